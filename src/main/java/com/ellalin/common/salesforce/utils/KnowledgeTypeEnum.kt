/*
 * Maps each constant to fixed lookup strings: a root category, a data category, two article ids, a
 * product code and a display name. Each mapping is a when over the constants, and every mapping
 * except getArticleId lists them all with no else branch, so adding a constant forces a new entry
 * in those. The three mobile variants get the same value in every mapping. Nothing is stored, so
 * each value is worked out again on every call.
 */
package com.ellalin.common.salesforce.utils

import com.ellalin.common.R
import com.ellalin.common.utils.Utils

enum class KnowledgeTypeEnum {
    SEAHORSE,
    SOOTHER,
    SLEEPER,
    PREMIUM_SLEEPER,
    BASSINET,
    MOBILE,
    MOBILE_BABY,
    MOBILE_BABY2,
    SWING,
    REVOLVE_SWING,
    SWING_2IN1,
    GLIDER,
    BUNNY,
    LUMA,
    WHISPER,
    ADD_PRODUCT,
    ACCOUNT_SETTINGS;


    /**
     * Most constants get a root category of their own, but the three mobile variants collapse to
     * one value, and ACCOUNT_SETTINGS and ADD_PRODUCT share another.
     */
    fun getRootCategory(): String {
        return when (this) {
            SEAHORSE -> "Seahorse"
            SOOTHER -> "Soother"
            SLEEPER -> "musicExpiring"
            PREMIUM_SLEEPER -> "sfxExpiring"
            BASSINET -> "Bassinet"
            MOBILE,
            MOBILE_BABY,
            MOBILE_BABY2 -> "Mobile"
            SWING -> "Swing"
            REVOLVE_SWING -> "Revolve_Swing"
            SWING_2IN1 -> "projectorExpiring"
            GLIDER -> "Glider"
            BUNNY -> "Bunny"
            LUMA -> "Lumalou"
            WHISPER -> "Whisper"
            ACCOUNT_SETTINGS,
            ADD_PRODUCT -> "Product"
        }
    }

    /**
     * Only BUNNY, LUMA and WHISPER get distinct data categories; every other constant shares one
     * value, so SWING and GLIDER, for example, return the same string.
     */
    fun getDataCategory(): String {
        return when (this) {
            SEAHORSE,
            SOOTHER,
            SLEEPER,
            PREMIUM_SLEEPER,
            BASSINET,
            MOBILE,
            MOBILE_BABY,
            MOBILE_BABY2,
            SWING,
            REVOLVE_SWING,
            SWING_2IN1,
            GLIDER,
            ACCOUNT_SETTINGS,
            ADD_PRODUCT -> "democat"
            BUNNY -> "Bunny"
            LUMA -> "Lumalou"
            WHISPER -> "Whisper"
        }
    }

    /**
     * The else branch catches BUNNY, LUMA and WHISPER, so an empty result means that constant has
     * no article id here.
     */
    fun getArticleId(): String {
        return when (this) {
            SEAHORSE,
            SOOTHER,
            SLEEPER,
            PREMIUM_SLEEPER,
            BASSINET,
            MOBILE,
            MOBILE_BABY,
            MOBILE_BABY2,
            SWING,
            REVOLVE_SWING,
            SWING_2IN1,
            GLIDER,
            ACCOUNT_SETTINGS,
            ADD_PRODUCT -> "kA01b00000094NUCAY"
            else -> ""
        }
    }

    /**
     * Ids are mostly per constant, but SLEEPER, PREMIUM_SLEEPER and ACCOUNT_SETTINGS reuse the id
     * that getArticleId returns for its shared group. BUNNY, LUMA and WHISPER get an empty string,
     * matching getArticleId.
     */
    fun getProductPairingArticleId(): String {
        return when (this) {
            SEAHORSE -> "kA01U0000023C2ASAU"
            SOOTHER -> "kA01U0000023C26SAE"
            SLEEPER,
            PREMIUM_SLEEPER,
            ACCOUNT_SETTINGS -> "kA01b00000094NUCAY"
            BASSINET -> "kA01U0000023C2HSAU"
            MOBILE,
            MOBILE_BABY,
            MOBILE_BABY2 -> "kA01U0000023C2DSAU"
            SWING -> "kA01U0000023C2PSAU"
            REVOLVE_SWING -> "kA01U0000023C2LSAU"
            SWING_2IN1 -> "kA01U0000023C2TSAU"
            GLIDER -> "kA01U0000023C1rSAE"
            ADD_PRODUCT -> "kA01U0000023C1YSAU"
            BUNNY,
            LUMA,
            WHISPER -> ""
        }
    }

    /**
     * ACCOUNT_SETTINGS and ADD_PRODUCT have no code and return an empty string.
     */
    val productCode: String
        get() = when (this) {
            SEAHORSE -> "FHC95"
            SOOTHER -> "DYW47"
            SLEEPER -> "CMP94"
            PREMIUM_SLEEPER -> "DPV51"
            BASSINET -> "DPV70"
            MOBILE,
            MOBILE_BABY,
            MOBILE_BABY2 -> "CMK04"
            SWING -> "CBV76"
            REVOLVE_SWING -> "FFH99"
            SWING_2IN1 -> "FLG83"
            GLIDER -> "GDD39"
            BUNNY -> "GMN58"
            LUMA -> "GLD09"
            WHISPER -> "GHP38"
            ACCOUNT_SETTINGS,
            ADD_PRODUCT -> ""
        }

    /**
     * Each access calls Utils.getString with a string resource, and the three mobile variants pass
     * the same one. ACCOUNT_SETTINGS and ADD_PRODUCT return an empty string without any lookup.
     */
    val productName: String
        get() = when (this) {
            SEAHORSE -> Utils.getString(R.string.seahorse)
            SOOTHER -> Utils.getString(R.string.deluxe_soother)
            SLEEPER -> Utils.getString(R.string.rock_n_play)
            PREMIUM_SLEEPER -> Utils.getString(R.string.premium_rock_n_play_sleeper)
            BASSINET -> Utils.getString(R.string.bassinet)
            MOBILE -> Utils.getString(R.string.mobile)
            MOBILE_BABY -> Utils.getString(R.string.mobile)
            MOBILE_BABY2 -> Utils.getString(R.string.mobile)
            SWING -> Utils.getString(R.string.swing)
            REVOLVE_SWING -> Utils.getString(R.string.revolve_swing)
            SWING_2IN1 -> Utils.getString(R.string.swing_2in1)
            GLIDER -> Utils.getString(R.string.glider)
            BUNNY -> Utils.getString(R.string.bunny_default_device_name)
            LUMA -> Utils.getString(R.string.lumalou)
            WHISPER -> Utils.getString(R.string.whisper_add_product_name)
            ACCOUNT_SETTINGS,
            ADD_PRODUCT -> ""
        }

}
