package com.ellalin.common.utils

import android.content.Context

import com.ellalin.common.pojos.DeviceSerialUUID
import com.ellalin.common.pojos.DeviceUUID

/**
 * An [ISharedPrefManager] that holds a [Context] reference and delegates to [SharedPrefManager].
 *
 */
open class CommonSharedPrefManager(
        open val context: Context
) : ISharedPrefManager {

    /**
     * Calls that take a file name pass it first and the context second, which is the reverse of
     * this interface's order. Key and value keep their relative order.
     */
    override fun removeKey(sharedPreferenceName: String, key: String) = SharedPrefManager.removeKey(
            sharedPreferenceName,
            context,
            key)


    /**
     * The overloads without a file name pass only the context. The file they touch is whatever
     * SharedPrefManager uses for its context-only variants, which may differ from any named file.
     */
    override fun put(key: String, value: String) = SharedPrefManager.put(context, key, value)

    override fun getString(key: String, defaultValue: String) = SharedPrefManager.getString(
            context,
            key,
            defaultValue)

    /**
     * Key and value are both Strings here, so swapping them in the forwarded call would still
     * compile and would silently store the key as the value.
     */
    override fun put(sharedPreferenceName: String, key: String, value: String) = SharedPrefManager.put(
            sharedPreferenceName,
            context,
            key,
            value)

    override fun getString(sharedPreferenceName: String, key: String, defaultValue: String) = SharedPrefManager.getString(
            sharedPreferenceName,
            context,
            key,
            defaultValue)

    override fun put(key: String, boolValue: Boolean) = SharedPrefManager.put(context, key,
            boolValue)

    override fun getBoolean(key: String, defaultValue: Boolean) = SharedPrefManager.getBoolean(
            context,
            key,
            defaultValue)

    override fun put(sharedPreferenceName: String, key: String, boolValue: Boolean) = SharedPrefManager.put(
            sharedPreferenceName,
            context,
            key,
            boolValue)

    override fun getBoolean(sharedPreferenceName: String, key: String, defaultValue: Boolean) = SharedPrefManager.getBoolean(
            sharedPreferenceName,
            context,
            key,
            defaultValue)

    override fun put(key: String, intValue: Int) = SharedPrefManager.put(context, key, intValue)

    override fun getInt(key: String, defaultValue: Int) = SharedPrefManager.getInt(
            context,
            key,
            defaultValue)

    override fun put(sharedPreferenceName: String, key: String, intValue: Int)
            = SharedPrefManager.put(sharedPreferenceName, context, key, intValue)


    override fun getInt(sharedPreferenceName: String, key: String, defaultValue: Int)
            = SharedPrefManager.getInt(sharedPreferenceName, context, key, defaultValue)

    override fun put(key: String, longValue: Long) = SharedPrefManager.put(context, key,
            longValue)

    override fun getLong(key: String, defaultValue: Long) = SharedPrefManager.getLong(
            context,
            key,
            defaultValue)

    override fun put(sharedPreferenceName: String, key: String, longValue: Long) = SharedPrefManager.put(
            sharedPreferenceName,
            context,
            key,
            longValue)

    override fun getLong(sharedPreferenceName: String, key: String, defaultValue: Long) = SharedPrefManager.getLong(
            sharedPreferenceName,
            context,
            key,
            defaultValue)

    override fun put(key: String, floatValue: Float) = SharedPrefManager.put(context, key,
            floatValue)

    override fun getFloat(key: String, defaultValue: Float) = SharedPrefManager.getFloat(
            context,
            key,
            defaultValue)

    override fun put(sharedPreferenceName: String, key: String, floatValue: Float) = SharedPrefManager.put(
            sharedPreferenceName,
            context,
            key,
            floatValue)

    override fun getFloat(sharedPreferenceName: String, key: String, defaultValue: Float) = SharedPrefManager.getFloat(
            sharedPreferenceName,
            context,
            key,
            defaultValue)

    override fun put(key: String, stringSet: Set<String>) = SharedPrefManager.put(context, key,
            stringSet)

    override fun getStringSet(key: String, defaultValue: Set<String>) = SharedPrefManager.getStringSet(
            context,
            key,
            defaultValue)

    override fun put(sharedPreferenceName: String, key: String, stringSet: Set<String>) = SharedPrefManager.put(
            sharedPreferenceName,
            context,
            key,
            stringSet)

    override fun getStringSet(sharedPreferenceName: String, key: String, defaultValue: Set<String>) = SharedPrefManager.getStringSet(
            sharedPreferenceName,
            context,
            key,
            defaultValue)

    override fun clear() = SharedPrefManager.clear(context)

    override fun clearDevice() = SharedPrefManager.clearDevice(context)

    /**
     * Identifier getters declare String explicitly, so this override fixes its result type here
     * rather than inferring it from SharedPrefManager.
     */
    override fun getHandHeldId(): String = SharedPrefManager.getHandHeldId(context)

    override fun getPushNotificationTokenId(): String = SharedPrefManager.getPushNotificationTokenId(context)

    override fun getUniqueIdentifier(): String = SharedPrefManager.getUniqueIdentifier(context)

    override fun deleteDeviceUUIDList() = SharedPrefManager.deleteDeviceUUIDList(context)

    /**
     * The list is returned exactly as SharedPrefManager gives it. No copy or filtering is done
     * here.
     */
    override fun getDeviceUUIDs(): ArrayList<DeviceUUID> = SharedPrefManager.getDeviceUUIDs(context)

    override fun saveNewDeviceSerialUUID(deviceSerialUUID: DeviceSerialUUID) = SharedPrefManager.saveNewDeviceSerialUUID(context, deviceSerialUUID)

    override fun removeDeviceSerialUUIDFromList(uuid: String) = SharedPrefManager.removeDeviceSerialUUIDFromList(context, uuid)

    override fun getDeviceSerialUUIDs(): ArrayList<DeviceSerialUUID> = SharedPrefManager.getDeviceSerialUUIDs(context)

    /**
     * The uuid is forwarded unchanged. An empty or unknown uuid yields whatever String
     * SharedPrefManager returns for it.
     */
    override fun getDeviceSerial(uuid: String?): String = SharedPrefManager.getDeviceSerial(context, uuid)

    /**
     * From here on, calls pass no context. The stored context plays no part, and SharedPrefManager
     * alone decides which store they reach.
     */
    override fun savePreviousVersion(version: Int?) = SharedPrefManager.savePreviousVersion(version)

    override fun getFeedbackSent() = SharedPrefManager.getFeedbackSent()

    /**
     * A null Boolean is forwarded as-is. This wrapper neither rejects nor defaults it.
     */
    override fun saveFeedbackSent(shouldShow: Boolean?) = SharedPrefManager.saveFeedbackSent(shouldShow)

    override  fun getShouldShowFeedbackBanner() = SharedPrefManager.getShouldShowFeedbackBanner()

    override fun saveShouldShowFeedbackBanner(shouldShow: Boolean?) = SharedPrefManager.saveShouldShowFeedbackBanner(shouldShow)

    override fun getShowNotificationsEnableDialog() = SharedPrefManager.getShowNotificationsEnableDialog()

    override fun saveShowNotificationsEnableDialog(shouldShow: Boolean?) = SharedPrefManager.saveShowNotificationsEnableDialog(shouldShow)

    override fun getSignUpUpdatesShown() = SharedPrefManager.getSignUpUpdatesShown()

    override fun saveSignUpUpdatesShown(shouldShow: Boolean?) = SharedPrefManager.saveSignUpUpdatesShown(shouldShow)

    override fun getIsAppLiked() = SharedPrefManager.getIsAppLiked()

    override fun saveIsAppLiked(shouldShow: Boolean?) = SharedPrefManager.saveIsAppLiked(shouldShow)

    override fun getRatingsBannerTapped() = SharedPrefManager.getRatingsBannerTapped()

    override fun saveRatingsBannerTapped(shouldShow: Boolean?) = SharedPrefManager.saveRatingsBannerTapped(shouldShow)

    override fun getShouldShowMogDialog() = SharedPrefManager.getShouldShowMogDialog()

    override fun updateShouldShowMogDialog() = SharedPrefManager.updateShouldShowMogDialog()

    override fun getShouldShowWelcomeDialog() = SharedPrefManager.getShouldShowWelcomeDialog()

    /**
     * Unlike the other save methods, this one takes a non-null Boolean, so callers must choose a
     * value.
     */
    override fun updateShouldShowWelcomeDialog(shouldShow: Boolean) = SharedPrefManager.updateShouldShowWelcomeDialog(shouldShow)

    override fun getIsFirstTimeExperience(): Boolean = SharedPrefManager.getIsFirstTimeExperience()

    override fun updateFirstTimeExperience() = SharedPrefManager.updateFirstTimeExperience()

}
