package org.jetbrains.anko.generated.appcompatV7;

/**
 * These constants are inlined into calling classes, so edits need those classes rebuilt.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "0.10.8";

  public static final String LIBRARY_PACKAGE_NAME = "org.jetbrains.anko.generated.appcompatV7";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 106;

  public static final String FLAVOR = "";
}
