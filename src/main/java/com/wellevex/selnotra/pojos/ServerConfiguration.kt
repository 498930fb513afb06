/*
 * Builds bundles of backend settings for the dev, prod and staging environments, each holding a
 * global and a cn variant of every endpoint, table name and client id, and turns a bundle into
 * JSON. The companion's factory methods pass constants to the constructor by position, so each
 * factory's argument order must match the order of the constructor parameters. After construction,
 * only the two firmware table names, selected and the three OTA channels can be changed.
 */
package com.wellevex.selnotra.pojos

import com.google.gson.Gson

/**
 * Holds one environment's settings. Every value pair is split into a global and a china field,
 * which leaves choosing between them to the caller. Only the var fields can change after
 * construction.
 */
class ServerConfiguration(
    val globalTdTableName: String,
    val chinaTdTableName: String,
    var globalTdFirmwareTableName: String,
    var chinaTdFirmwareTableName: String,
    val globalSignInUrl: String,
    val chinaSignInUrl: String,
    val globalWellevexLoginServerUrl: String,
    val chinaWellevexLoginServerUrl: String,
    val clientID: String,
    val kwsClientID: String,
    val globalRedirectUrl: String,
    val chinaRedirectUrl: String,
    val globalOTAServerUrl: String,
    val chinaOTAServerUrl: String,
    val globalServerUrl: String,
    val chinaServerUrl: String,
    val grpcPort: Int,
    val grpcPortSecured: Boolean,
    val configType: ConfigType,
    var selected: Boolean,
    var bunnyOTAChannel: String,
    var lumaOTAChannel: String,
    var whisperOTAChannel: String
) {
    /**
     * All constants are compile-time strings. The three factories below build a new instance on
     * every call, so changing a var field on one instance leaves later results untouched.
     */
    companion object {

        /**
         * The three device channels differ only in their last segment, which is staging or
         * production. getStagingServerConfig also uses these DEV_ channels.
         */
        const val DEV_BUNNY_OTA_CHANNEL = "smartconnect-package-gmn58-staging"
        const val DEV_LUMA_OTA_CHANNEL = "smartconnect-package-gld09-staging"
        const val DEV_WHISPER_OTA_CHANNEL = "smartconnect-package-ghp38-staging"

        const val PROD_BUNNY_OTA_CHANNEL = "smartconnect-package-gmn58-production"
        const val PROD_LUMA_OTA_CHANNEL = "smartconnect-package-gld09-production"
        const val PROD_WHISPER_OTA_CHANNEL = "smartconnect-package-ghp38-production"

        /**
         * Each table constant has a global and a _cn variant, and firmware events have tables
         * separate from all other events.
         */
        const val DEV_GLOBAL_TD_TABLE_NAME = "all_events_dev"
        const val DEV_CN_GLOBAL_TD_TABLE_NAME = "all_events_dev_cn"
        const val DEV_GLOBAL_TD_FIRMWARE_TABLE_NAME = "firmware_events_dev"
        const val DEV_CN_TD_FIRMWARE_TABLE_NAME = "firmware_events_dev_cn"
        const val PROD_GLOBAL_TD_TABLE_NAME = "all_events_live"
        const val PROD_CN_GLOBAL_TD_TABLE_NAME = "all_events_live_cn"
        const val PROD_GLOBAL_TD_FIRMWARE_TABLE_NAME = "firmware_events_live"
        const val PROD_CN_TD_FIRMWARE_TABLE_NAME = "firmware_events_live_cn"
        /**
         * These STG_ table values are the same strings as the DEV_ ones above, so staging and dev
         * write to the same table names.
         */
        const val STG_GLOBAL_TD_TABLE_NAME = "all_events_dev"
        const val STG_CN_GLOBAL_TD_TABLE_NAME = "all_events_dev_cn"
        const val STG_GLOBAL_TD_FIRMWARE_TABLE_NAME = "firmware_events_dev"
        const val STG_CN_TD_FIRMWARE_TABLE_NAME = "firmware_events_dev_cn"

        /**
         * Sign-in URLs end in "?" so that query parameters can be appended directly. The global
         * and cn forms differ in whether a slash comes before that "?".
         */
        const val DEV_GLOBAL_SIGN_IN_URL = "https://platform.example/oauth/mcpp/?"
        const val PROD_GLOBAL_SIGN_IN_URL = "https://platform.example/oauth/mcpp/?"
        const val STG_GLOBAL_SIGN_IN_URL = "https://staging.platform.example/oauth/mcpp/?"

        const val DEV_CN_SIGN_IN_URL = "https://mcpp-grpcs.cn.example/oauth/mcpp?"
        const val PROD_CN_SIGN_IN_URL = "https://mcpp-grpcs.cn.example/oauth/mcpp?"
        const val STG_CN_SIGN_IN_URL = "https://mcpp-grpcs-stg.cn.example/oauth/mcpp?"

        const val DEV_GLOBAL_WELLEVEX_LOGIN_SERVER_URL =
            "https://platform.example/"
        const val PROD_GLOBAL_WELLEVEX_LOGIN_SERVER_URL =
            "https://platform.example/"
        const val STG_GLOBAL_WELLEVEX_LOGIN_SERVER_URL =
            "https://staging.platform.example/"

        const val DEV_CN_WELLEVEX_LOGIN_SERVER_URL = "https://mcpp-grpcs.cn.example/"
        const val PROD_CN_WELLEVEX_LOGIN_SERVER_URL = "https://mcpp-grpcs.cn.example/"
        const val STG_CN_WELLEVEX_LOGIN_SERVER_URL = "https://mcpp-grpcs-stg.cn.example/"

        /**
         * DEV_ and PROD_ hold the same client id value, so here only staging differs.
         */
        const val DEV_CLIENT_ID = "PROD_CLIENT_ID_PLACEHOLDER"
        const val PROD_CLIENT_ID = "PROD_CLIENT_ID_PLACEHOLDER"
        const val STG_CLIENT_ID = "STAGING_CLIENT_ID_PLACEHOLDER"

        const val DEV_KWS_CLIENT_ID = "KWS_CLIENT_ID_PLACEHOLDER"
        const val PROD_KWS_CLIENT_ID = "KWS_CLIENT_ID_PLACEHOLDER"
        const val STG_KWS_CLIENT_ID = "KWS_TEST_CLIENT_ID_PLACEHOLDER"

        const val DEV_GLOBAL_REDIRECT_URI = "https://login.platform.example/success"
        const val PROD_GLOBAL_REDIRECT_URI = "https://login.platform.example/success"
        const val STG_GLOBAL_REDIRECT_URI = "https://login-staging.platform.example/success"

        const val DEV_CN_REDIRECT_URI = "https://mcpp-login.cn.example/success"
        const val PROD_CN_REDIRECT_URI = "https://mcpp-login.cn.example/success"
        const val STG_CN_REDIRECT_URI = "https://mcpp-login-stg.cn.example/success"

        /**
         * OTA server values are bare host names with no scheme or trailing slash, unlike the URL
         * constants around them. All three environments share the same host for each region.
         */
        const val DEV_GLOBAL_OTA_SERVER_URL = "platform.example"
        const val PROD_GLOBAL_OTA_SERVER_URL = "platform.example"
        const val STG_GLOBAL_OTA_SERVER_URL = "platform.example"

        const val DEV_CN_OTA_SERVER_URL = "mcpp-grpcs.cn.example"
        const val PROD_CN_OTA_SERVER_URL = "mcpp-grpcs.cn.example"
        const val STG_CN_OTA_SERVER_URL = "mcpp-grpcs.cn.example"

        const val DEV_GLOBAL_SERVER_URL = "https://identity-prod-us.platform.example"
        const val PROD_GLOBAL_SERVER_URL = "https://identity-prod-us.platform.example"
        const val STG_GLOBAL_SERVER_URL = "https://identity-staging-us.platform.example"

        /**
         * CN server URLs end with a trailing slash, but the global server URLs above do not.
         */
        const val DEV_CN_SERVER_URL = "https://mcpp.cn.example/"
        const val PROD_CN_SERVER_URL = "https://mcpp.cn.example/"
        const val STG_CN_SERVER_URL = "https://mcpp-stg.cn.example/"

        /**
         * Arguments are matched by position. 700 is grpcPort, true is grpcPortSecured and false is
         * selected, so a new instance always starts unselected with a secured gRPC port.
         */
        fun getDevServerConfig(): ServerConfiguration {
            return ServerConfiguration(
                DEV_GLOBAL_TD_TABLE_NAME,
                DEV_CN_GLOBAL_TD_TABLE_NAME,
                DEV_GLOBAL_TD_FIRMWARE_TABLE_NAME,
                DEV_CN_TD_FIRMWARE_TABLE_NAME,
                DEV_GLOBAL_SIGN_IN_URL,
                DEV_CN_SIGN_IN_URL,
                DEV_GLOBAL_WELLEVEX_LOGIN_SERVER_URL,
                DEV_CN_WELLEVEX_LOGIN_SERVER_URL,
                DEV_CLIENT_ID,
                DEV_KWS_CLIENT_ID,
                DEV_GLOBAL_REDIRECT_URI,
                DEV_CN_REDIRECT_URI,
                DEV_GLOBAL_OTA_SERVER_URL,
                DEV_CN_OTA_SERVER_URL,
                DEV_GLOBAL_SERVER_URL,
                DEV_CN_SERVER_URL,
                700,
                true,
                ConfigType.ADHOC,
                false,
                DEV_BUNNY_OTA_CHANNEL,
                DEV_LUMA_OTA_CHANNEL,
                DEV_WHISPER_OTA_CHANNEL
            )
        }

        /**
         * This has the same shape as getDevServerConfig, with PROD_ constants and
         * ConfigType.RELEASE. The port 700 and the secured flag are the same in all three
         * factories.
         */
        fun getProdServerConfig(): ServerConfiguration {
            return ServerConfiguration(
                PROD_GLOBAL_TD_TABLE_NAME,
                PROD_CN_GLOBAL_TD_TABLE_NAME,
                PROD_GLOBAL_TD_FIRMWARE_TABLE_NAME,
                PROD_CN_TD_FIRMWARE_TABLE_NAME,
                PROD_GLOBAL_SIGN_IN_URL,
                PROD_CN_SIGN_IN_URL,
                PROD_GLOBAL_WELLEVEX_LOGIN_SERVER_URL,
                PROD_CN_WELLEVEX_LOGIN_SERVER_URL,
                PROD_CLIENT_ID,
                PROD_KWS_CLIENT_ID,
                PROD_GLOBAL_REDIRECT_URI,
                PROD_CN_REDIRECT_URI,
                PROD_GLOBAL_OTA_SERVER_URL,
                PROD_CN_OTA_SERVER_URL,
                PROD_GLOBAL_SERVER_URL,
                PROD_CN_SERVER_URL,
                700,
                true,
                ConfigType.RELEASE,
                false,
                PROD_BUNNY_OTA_CHANNEL,
                PROD_LUMA_OTA_CHANNEL,
                PROD_WHISPER_OTA_CHANNEL
            )
        }

        /**
         * Staging takes STG_ constants for every endpoint but passes the DEV_ OTA channel
         * constants, and its type is ConfigType.STAGING.
         */
        fun getStagingServerConfig(): ServerConfiguration {
            return ServerConfiguration(
                STG_GLOBAL_TD_TABLE_NAME,
                STG_CN_GLOBAL_TD_TABLE_NAME,
                STG_GLOBAL_TD_FIRMWARE_TABLE_NAME,
                STG_CN_TD_FIRMWARE_TABLE_NAME,
                STG_GLOBAL_SIGN_IN_URL,
                STG_CN_SIGN_IN_URL,
                STG_GLOBAL_WELLEVEX_LOGIN_SERVER_URL,
                STG_CN_WELLEVEX_LOGIN_SERVER_URL,
                STG_CLIENT_ID,
                STG_KWS_CLIENT_ID,
                STG_GLOBAL_REDIRECT_URI,
                STG_CN_REDIRECT_URI,
                STG_GLOBAL_OTA_SERVER_URL,
                STG_CN_OTA_SERVER_URL,
                STG_GLOBAL_SERVER_URL,
                STG_CN_SERVER_URL,
                700,
                true,
                ConfigType.STAGING,
                false,
                DEV_BUNNY_OTA_CHANNEL,
                DEV_LUMA_OTA_CHANNEL,
                DEV_WHISPER_OTA_CHANNEL
            )
        }
    }

    /**
     * Gson serializes the instance fields by reflection, so the JSON keys are the property names.
     * A new Gson is made on each call.
     */
    fun toJson(): String {
        val gson = Gson()
        // Companion constants are static and Gson leaves them out by default, so only the
        // constructor properties appear, with configType written as its enum name. Renaming a
        // property changes its JSON key.
        return gson.toJson(this)
    }
}
