package com.zalbetra.goldparty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalbetra.goldparty";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.37";
  public static final int VERSION_CODE = 1052;
}
