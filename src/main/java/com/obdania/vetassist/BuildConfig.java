package com.obdania.vetassist;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obdania.vetassist";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "21.09.10-Release";
  public static final int VERSION_CODE = 248;
}
