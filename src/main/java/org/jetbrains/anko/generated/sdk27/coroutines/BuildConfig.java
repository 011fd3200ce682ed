package org.jetbrains.anko.generated.sdk27.coroutines;

public final class BuildConfig {
  /**
   * Constant false lets the compiler drop any code guarded by this flag.
   */
  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "0.10.8";

  public static final String LIBRARY_PACKAGE_NAME = "org.jetbrains.anko.generated.sdk27.coroutines";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 106;

  public static final String FLAVOR = "";
}
