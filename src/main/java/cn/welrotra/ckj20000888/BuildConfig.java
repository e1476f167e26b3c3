package cn.welrotra.ckj20000888;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.welrotra.ckj20000888";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 140002;
  public static final String VERSION_NAME = "v3.0";
  public static final boolean LOG_DEBUG = false;
}
