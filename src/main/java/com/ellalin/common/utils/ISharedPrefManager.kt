package com.ellalin.common.utils

import com.ellalin.common.pojos.DeviceSerialUUID
import com.ellalin.common.pojos.DeviceUUID

/**
 * Stores app settings and device records. Each setter and getter has two forms: one takes only a
 * key, the other also takes the name of the preference store.
 */
interface ISharedPrefManager {
    //    Set function
    fun put(key: String, value: String): Boolean
    fun put(key: String, intValue: Int): Boolean
    fun put(key: String, longValue: Long): Boolean
    fun put(key: String, floatValue: Float): Boolean
    fun put(key: String, boolValue: Boolean): Boolean
    fun put(key: String, stringSet: Set<String>): Boolean
    fun removeKey(sharedPreferenceName: String, key: String)

    //    Base set
    fun put(sharedPreferenceName: String, key: String, value: String): Boolean
    fun put(sharedPreferenceName: String, key: String, intValue: Int): Boolean
    /**
     * Unlike the key-only form, this overload and the float and string-set ones return nothing, so
     * callers cannot check whether the write succeeded.
     */
    fun put(sharedPreferenceName: String, key: String, longValue: Long)
    fun put(sharedPreferenceName: String, key: String, floatValue: Float)
    fun put(sharedPreferenceName: String, key: String, boolValue: Boolean): Boolean
    fun put(sharedPreferenceName: String, key: String, stringSet: Set<String>)

    //    Get function
    fun getString(key: String, defaultValue: String): String
    fun getUniqueIdentifier(): String
    fun getPushNotificationTokenId(): String
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getFloat(key: String, defaultValue: Float): Float
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    /**
     * The default is passed as a MutableSet, but the result is a read-only Set.
     */
    fun getStringSet(key: String, defaultValue: Set<String>): Set<String>

    fun getString(sharedPreferenceName: String, key: String, defaultValue: String): String
    fun getBoolean(sharedPreferenceName: String, key: String, defaultValue: Boolean): Boolean
    fun getFloat(sharedPreferenceName: String, key: String, defaultValue: Float): Float
    fun getInt(sharedPreferenceName: String, key: String, defaultValue: Int): Int
    fun getLong(sharedPreferenceName: String, key: String, defaultValue: Long): Long
    fun getStringSet(
        sharedPreferenceName: String, key: String,
        defaultValue: Set<String>
    ): Set<String>

    fun clearDevice()
    /**
     * The uuid may be null, yet a non-null serial string is always returned.
     */
    fun getDeviceSerial(uuid: String?): String
    fun deleteDeviceUUIDList()

    fun getDeviceUUIDs(): ArrayList<DeviceUUID>
    fun getDeviceSerialUUIDs(): ArrayList<DeviceSerialUUID>

    fun getHandHeldId(): String
    fun saveNewDeviceSerialUUID(deviceSerialUUID: DeviceSerialUUID): Boolean
    fun removeDeviceSerialUUIDFromList(uuid: String): Boolean

    fun clear()

    // region first time experience
    fun saveRatingsBannerTapped(shouldShow: Boolean?)
    fun saveFeedbackSent(shouldShow: Boolean?)
    fun saveIsAppLiked(shouldShow: Boolean?)
    fun getShouldShowWelcomeDialog(): Boolean
    fun updateShouldShowWelcomeDialog(shouldShow: Boolean)
    fun updateFirstTimeExperience()
    fun getIsFirstTimeExperience(): Boolean
    fun updateShouldShowMogDialog()
    fun getShouldShowMogDialog(): Boolean
    fun getSignUpUpdatesShown(): Boolean
    fun saveSignUpUpdatesShown(shouldShow: Boolean?)
    fun getShouldShowFeedbackBanner(): Boolean
    fun saveShouldShowFeedbackBanner(shouldShow: Boolean?)
    fun getRatingsBannerTapped(): Boolean
    fun getFeedbackSent(): Boolean
    fun getIsAppLiked(): Boolean

    fun getShowNotificationsEnableDialog(): Boolean
    fun saveShowNotificationsEnableDialog(shouldShow: Boolean?)
    /**
     * The version may be null.
     */
    fun savePreviousVersion(version: Int?)

    // endregion

}
