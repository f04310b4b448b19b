package app.zaldebex.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.uhdplus.tv";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.14";
  public static final String VERSION_DATE = "2026-10-18";
  public static final int VERSION_CODE = 20;

  public static final boolean HOME_V2 = false;
  public static final boolean MOBILE_EDITION = false;
  public static final boolean TV5_EDITION = false;
  public static final boolean TV_STREAM_PROXY_ENABLED = true;
  public static final boolean TV_TOP_HOME = true;
}
