package com.ellalin.common;

public final class BuildConfig {

    public final static String LIBRARY_PACKAGE_NAME = "com.ellalin.common";

    public final static String KEY_COMMUNITY_URL = "https://support-community.example/";
    public final static String SENTRY_API_DSN = "https://SENTRY_PUBLIC_KEY@sentry.io/SENTRY_PROJECT_ID";
    public final static String KEY_LIVE_AGENT_POD = "d.la2-c1-ph2." + "salesforceliveagent.com";

    public final static String KEY_ORG_ID = "YOUR_ORG_ID";
    public final static String KEY_BUTTON_ID = "YOUR_BUTTON_ID";

    public final static String KEY_DEPLOYMENT_ID = "YOUR_DEPLOYMENT_ID";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
