package org.jetbrains.anko.generated.commons;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  /**
   * Same version string as every sibling class; callers copy it in at compilation.
   */
  public static final String VERSION_NAME = "0.10.8";

  public static final String LIBRARY_PACKAGE_NAME = "org.jetbrains.anko.generated.commons";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 106;

  public static final String FLAVOR = "";
}
