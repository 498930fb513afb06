package com.norbeza.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.norbeza.api";
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int LOG_LEVEL = 2;

  public static final boolean ALLOW_UPDATE_SAME_VERSION = false;
}
