package org.jetbrains.anko.generated.coroutines;

public final class BuildConfig {
  /**
   * Being a constant false, any branch testing this is removed at compile time.
   */
  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "0.10.8";

  public static final String LIBRARY_PACKAGE_NAME = "org.jetbrains.anko.generated.coroutines";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 106;

  public static final String FLAVOR = "";
}
