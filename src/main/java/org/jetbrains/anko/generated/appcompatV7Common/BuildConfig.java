package org.jetbrains.anko.generated.appcompatV7Common;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "0.10.8";

  public static final String LIBRARY_PACKAGE_NAME = "org.jetbrains.anko.generated.appcompatV7Common";

  public static final String BUILD_TYPE = "release";

  /**
   * Matches the other classes' value of 106; callers inline it when compiled.
   */
  public static final int VERSION_CODE = 106;

  public static final String FLAVOR = "";
}
