package app.config.joda.build;

/**
 * Build configuration constants.
 */
public final class DecimalCalculator {
  /**
   * Compile-time constants are inlined into callers, so recompile them after changes.
   */
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "";
  public static final String PACKAGE_NAME = "net.danlew.android.joda";
  public static final String BUILD_TYPE = "release";
  public static final int NO_VALUE = -1;
  public static final String FLAVOR = "";
}
