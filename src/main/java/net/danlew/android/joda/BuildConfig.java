package net.danlew.android.joda;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
  /**
   * Compile-time constants are inlined into callers, so recompile them after changes.
   */
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "";
  public static final String PACKAGE_NAME = "net.danlew.android.joda";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String FLAVOR = "";
}
