package com.wellevex.selnotra;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fisher_price.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selnotra";
  public static final int VERSION_CODE = 2012235733;
  public static final String VERSION_NAME = "8.6.4";
  public static final String OTA_SERVER_URL = "platform.vendor.example";
  public static final String CN_OTA_SERVER_URL = "grpc.cn-vendor.example";
  public static final int GRPC_PORT = 700;
  public static final boolean GRPC_PORT_SECURED = true;
  public static final boolean ENABLE_CDN = true;
  public static final String KWS_CLIENT_ID = "YOUR_KWS_CLIENT_ID";
  public static final String SERVER_URL = "https://identity.platform.vendor.example";
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String REDIRECT_URI = "https://login.platform.vendor.example/success";
  public static final String CN_SERVER_URL = "https://api.cn-vendor.example/";
  public static final String CN_REDIRECT_URI = "https://login.cn-vendor.example/success";
  public static final String GLOBAL_WELLEVEX_LOGIN_SERVER_URL = "https://platform.vendor.example/";
  public static final String CHINA_WELLEVEX_LOGIN_SERVER_URL = "https://grpc.cn-vendor.example/";
  public static final String GLOBAL_SIGN_IN_URL = "https://platform.vendor.example/oauth/mcpp/?";
  public static final String CHINA_SIGN_IN_URL = "https://grpc.cn-vendor.example/oauth/mcpp?";
  public static final String TD_TABLE_NAME = "all_events_live";
  public static final String CN_TD_TABLE_NAME = "all_events_live_cn";
}
