/*
 * Gathers helpers used across the common layer, several of which resolve resources or system
 * services through the application instance when no context is given. Analytics helpers build
 * org.json objects keyed by "eventname" and either return them or pass them to
 * LogUtil.logTDEvents. Product lookups run both ways between a product ID and an
 * FPConnectPeripheralType through the device type name, with EMPTY_PROD_ID as their shared
 * no-result value. The only mutable state is an override DateComponents held for the process by
 * its setter and getter.
 */
package com.ellalin.common.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ellalin.common.R
import com.ellalin.common.app.BaseApplication
import com.ellalin.pojos.DeviceType
import com.google.gson.Gson
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.utils.DateComponents
import com.ellalin.common.pojos.PresetItem
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * Helpers of the common layer: resources, JSON, analytics events, connectivity and permission
 * checks, product images and names by type, and the child's photo file.
 */
object Utils {

    /**
     * Returned by getIDFromPeripheralValue when no ID is found and treated by
     * getPeripheralTypeById as no product, so both lookups agree on the no-result value.
     */
    private const val EMPTY_PROD_ID = "00000000-0000-0000-0000-000000000000"
    /**
     * Process-wide and not persisted; only the setter and getter below touch it, and null means no
     * override.
     */
    private var mOverrideDateComponents: DateComponents? = null

    /**
     * Works without a context, but needs BaseApplication.instance() to be available.
     */
    @JvmStatic
    fun getString(id: Int): String = BaseApplication.instance().getString(id)

    /**
     * The arguments fill the resource string's format placeholders, e.g. a %1$d placeholder with 3
     * gives "3".
     */
    @JvmStatic
    fun getString(id: Int, vararg args: Any?): String = BaseApplication.instance().getString(id, *args)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(BaseApplication.instance(), id)

    @JvmStatic
    fun toJsonString(value: Any?): String = Gson().toJson(value)

    /**
     * Builds a new Gson on each call; a null json gives null, and malformed JSON makes Gson throw.
     */
    @JvmStatic
    fun <T> toObjectFromJson(type: Class<T>, json: String?): T = Gson().fromJson(json, type)

    /** Logs a plain analytics event by name. */
    @JvmStatic
    fun logEvent(eventName: String?) {
        val json = JSONObject()
        // JSONObject.put with a null value removes the key, so a null name leaves "eventname" out
        // of the payload while LogUtil still gets an empty event name.
        json.put("eventname", eventName)
        LogUtil.logTDEvents(eventName ?: "", json)
    }

    @JvmStatic
    fun getJsonObject(eventName: String, button: String, state: String): JSONObject {
        val json = JSONObject()
        json.put("eventname", eventName)
        json.put("button", button)
        json.put("state", state)
        return json
    }

    @JvmStatic
    fun getScreenNavigationJsonObject(from: String?, to: String?, startTime: Long, endTime: Long): JSONObject? {
        // Both screen names are required; a null on either side gives null rather than a partial
        // event.
        if (from == null || to == null) return null
        val json = JSONObject()
        json.put("eventname", "navigation")
        json.put("from", from)
        json.put("to", to)
        // Whole seconds only, since getTimeDifInSeconds truncates.
        json.put("secondsonscreen", getTimeDifInSeconds(startTime, endTime))
        return json
    }

    @JvmStatic
    fun getFirmwareJsonObject(eventName: String, startTime: Long, endTime: Long): JSONObject {
        val json = JSONObject()
        json.put("eventname", eventName)
        json.put("secondssincelaststep", getTimeDifInSeconds(startTime, endTime))
        return json
    }

    @JvmStatic
    fun logNotificationSettingEvent(key: String, isChecked: Boolean) {
        val json = JSONObject()
        json.put("eventname", "notificationsetting")
        json.put("notification", key)
        json.put("enabled", isChecked)
        LogUtil.logTDEvents("notificationsetting", json)
    }

    @JvmStatic
    fun logNotificationEvent(notificationType: String, presetItem: PresetItem) {
        // The preset's own fields, serialised by Gson and parsed back, form the base of the
        // payload; the two keys put after them overwrite any preset field with the same name.
        val json = JSONObject(toJsonString(presetItem))
        json.put("eventname", "smartmessage")
        json.put("notificationtype", notificationType)
        LogUtil.logTDEvents("smartmessage", json)
    }

    /**
     * Long division truncates toward zero: 1000 to 3999 ms gives 2, and an end before the start
     * gives a negative count.
     */
    @JvmStatic
    fun getTimeDifInSeconds(startMillis: Long, endMillis: Long): Long = (endMillis - startMillis) / 1000

    @JvmStatic
    @JvmOverloads
    fun isNetworkAvailable(context: Context? = BaseApplication.sAppInstance): Boolean {
        // A missing context or service gives false instead of throwing.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = cm.activeNetworkInfo
        // This reports a connection, not reachability, so a connected network without internet
        // access still counts as available.
        return info != null && info.isConnected
    }

    /**
     * Strictly above API 30 (R), so true from API 31 on.
     */
    @JvmStatic
    fun isGreaterThanAndroid11(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.R

    /** Whether the app was installed by the Play Store app. */
    @JvmStatic
    fun isInstalledFromPlayStore(): Boolean {
        // Without the application instance the answer is false; otherwise the recorded installer
        // package is compared with the store's package name.
        val context = BaseApplication.sAppInstance ?: return false
        @Suppress("DEPRECATION")
        return context.packageManager.getInstallerPackageName(context.packageName) == "com.android.vending"
    }

    /**
     * A phone without a Bluetooth adapter reads as disabled.
     */
    @JvmStatic
    fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    /** Turns Bluetooth on where the platform still allows an app to; false otherwise. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun enableBluetooth(): Boolean =
        !isGreaterThanAndroid11() && BluetoothAdapter.getDefaultAdapter()?.enable() == true

    /**
     * A null context counts as not granted, so callers need no null check of their own.
     */
    private fun granted(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Only fine location is checked, so a user who granted coarse location alone reads as not
     * granted here.
     */
    @JvmStatic
    fun isLocationPermissionGranted(context: Context?): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Bluetooth scan and connect are runtime permissions only from API 31, so on older versions
     * this check and the connect check below return true without asking the package manager.
     */
    @JvmStatic
    fun isBLEScanPermissionGranted(): Boolean =
        !isGreaterThanAndroid11() || granted(BaseApplication.sAppInstance, Manifest.permission.BLUETOOTH_SCAN)

    @JvmStatic
    fun isBLEConnectPermissionGranted(): Boolean =
        !isGreaterThanAndroid11() || granted(BaseApplication.sAppInstance, Manifest.permission.BLUETOOTH_CONNECT)

    @JvmStatic
    fun isGPSEnabled(context: Context?): Boolean {
        val lm = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // Only the GPS provider is checked; network-based location being on by itself gives false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * A null context or a missing service gives false.
     */
    @JvmStatic
    fun areNotificationsEnabled(context: Context?): Boolean =
        (context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.areNotificationsEnabled() == true

    /** Whether Google Play services are present; the location settings flow needs them. */
    @JvmStatic
    fun checkPlayServices(activity: Activity?): Boolean {
        if (activity == null) return false
        return try {
            // A lookup that throws NameNotFoundException means the package is absent; flags of 0
            // ask for no extra package details.
            activity.packageManager.getPackageInfo("com.google.android.gms", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The support SDK's screens need Android 5 or later. */
    @JvmStatic
    fun isSalesForceSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun openUrlWithCustomTabs(context: Context?, url: String?) {
        if (context == null || url == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which
        // Android otherwise rejects with an exception; the plain ACTION_VIEW intent goes to
        // whichever app handles the URL.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun displayCustomToast(activity: Activity?, message: String?) {
        // A null activity shows nothing.
        if (activity != null) Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    @JvmStatic
    fun getAppVersion(context: Context?): String {
        if (context == null) return ""
        return try {
            // A package without a versionName, or a failed lookup, gives an empty result like a
            // null context does.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Locale.toString joins language and country with an underscore, such as en_US.
     */
    @JvmStatic
    fun getCurrentLocale(): String = Locale.getDefault().toString()

    @JvmStatic
    fun byteArrayToHexWithNoSpaces(bytes: ByteArray?): String =
        bytes?.joinToString("") { String.format("%02X", it) } ?: ""

    @JvmStatic
    fun getChildPhotoFileName(): String = "child_photo.png"

    @JvmStatic
    fun getBitmapFromFile(file: File?): Bitmap? =
        if (file != null && file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null

    /** The avatar drawable a preset photo path names ("…avatar_icon_<colour>"); yellow by default. */
    @JvmStatic
    fun getAvatarDrawableFromUrl(url: String?): Int = when {
        url == null -> R.drawable.ic_avatar_icon_yellow
        // Matching is by suffix only, so a path such as ".../avatar_icon_green.png" falls through
        // to yellow.
        url.endsWith("avatar_icon_green") -> R.drawable.ic_avatar_icon_green
        url.endsWith("avatar_icon_orange") -> R.drawable.ic_avatar_icon_orange
        url.endsWith("avatar_icon_pink") -> R.drawable.ic_avatar_icon_pink
        url.endsWith("avatar_icon_purple") -> R.drawable.ic_avatar_icon_purple
        else -> R.drawable.ic_avatar_icon_yellow
    }

    @JvmStatic
    fun setOverrideDateComponents(dateComponents: DateComponents?) {
        // Replaces any earlier override; passing null clears it.
        mOverrideDateComponents = dateComponents
    }

    @JvmStatic
    fun getOverrideDateComponents(): DateComponents? = mOverrideDateComponents

    /**
     * The product type a product ID names: the device type with that ID, whose name is the type's.
     * Null for an unknown or empty ID.
     */
    @JvmStatic
    fun getPeripheralTypeById(productId: String?, deviceTypes: List<DeviceType>?): FPConnectPeripheralType? {
        if (productId == null || productId == EMPTY_PROD_ID) return null
        // The first device type whose ID equals the product ID supplies the name; a null list or
        // no match gives null.
        val name = deviceTypes?.firstOrNull { it.id == productId }?.name ?: return null
        // Names are compared ignoring case, so a device type named "Seahorse" maps to SEAHORSE; a
        // name with no matching constant gives null.
        return FPConnectPeripheralType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    /** The product ID of a product type (by its value), from the device types last read. */
    @JvmStatic
    fun getIDFromPeripheralValue(value: Int): String {
        // Reverse of getPeripheralTypeById: the value picks the enum constant, its name picks a
        // device type from AccountData.getDeviceTypes() ignoring case, and that type's ID is
        // returned; a miss at either step gives EMPTY_PROD_ID.
        val type = FPConnectPeripheralType.values().firstOrNull { it.value == value } ?: return EMPTY_PROD_ID
        return AccountData.getDeviceTypes().firstOrNull { it.name.equals(type.name, ignoreCase = true) }?.id
            ?: EMPTY_PROD_ID
    }

    /** Whether a model is the product with this serial. */
    @JvmStatic
    fun isAssociatedFpModel(model: FPModel?, serial: String?): Boolean {
        // Products that report no unique identifier never match; otherwise the identifier's hex
        // and the trimmed serial are compared ignoring case, so bytes [0x1A, 0x2B] match the
        // serial " 1a2b ".
        if (model == null || serial == null || !model.isUniqueIdentifierSupported) return false
        return byteArrayToHexWithNoSpaces(model.uniqueIdentifier).trim().equals(serial.trim(), ignoreCase = true)
    }

    @JvmStatic
    fun getImageByPeripheralType(type: FPBLEConstants.PERIPHERAL_TYPE?): Int = when (type) {
        // Null and every unlisted type fall through to the swing card image, and several types
        // share one image, e.g. SLEEPER and DELUXE_SLEEPER both get the rnp card.
        FPConnectPeripheralType.SEAHORSE, FPConnectPeripheralType.MOBILE_SEAHORSE -> R.drawable.ic_product_card_seahorse
        FPConnectPeripheralType.LAMP_SOOTHER, FPConnectPeripheralType.SOOTHER,
        FPConnectPeripheralType.LAMP -> R.drawable.ic_product_card_soother
        FPConnectPeripheralType.SLEEPER, FPConnectPeripheralType.DELUXE_SLEEPER -> R.drawable.ic_product_card_rnp
        FPConnectPeripheralType.BASSINET -> R.drawable.ic_product_card_bassinet
        FPConnectPeripheralType.MOBILE, FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2,
        FPConnectPeripheralType.MOBILE_AUDIO -> R.drawable.ic_product_card_mobile
        FPConnectPeripheralType.REVOLVE_SWING -> R.drawable.ic_product_card_revolve_swing
        FPConnectPeripheralType.FLG83 -> R.drawable.ic_product_card_2in1swing
        FPConnectPeripheralType.GDD39 -> R.drawable.ic_product_card_glider
        FPConnectPeripheralType.GMN58 -> R.drawable.ic_product_card_bunny
        FPConnectPeripheralType.GLD09 -> R.drawable.ic_product_card_lumalou
        FPConnectPeripheralType.GHP38 -> R.drawable.ic_product_card_whisper
        else -> R.drawable.ic_product_card_swing
    }

    /** The image of a product's add-device card: the product's own image. */
    @JvmStatic
    fun getAddDeviceImageByPeripheralType(type: FPBLEConstants.PERIPHERAL_TYPE?): Int = getImageByPeripheralType(type)

    @JvmStatic
    fun getDefaultDeviceName(type: FPBLEConstants.PERIPHERAL_TYPE?): String = getString(
        when (type) {
            // Names are finer-grained than images: LAMP_SOOTHER gets its own name though it shares
            // the soother image, and SLEEPER and DELUXE_SLEEPER get separate names; null or
            // unlisted types get the cradle swing name, all resolved through getString so the
            // application instance must exist.
            FPConnectPeripheralType.SEAHORSE, FPConnectPeripheralType.MOBILE_SEAHORSE -> R.string.seahorse
            FPConnectPeripheralType.LAMP_SOOTHER -> R.string.deluxe_soother
            FPConnectPeripheralType.SOOTHER, FPConnectPeripheralType.LAMP -> R.string.add_product_soother_product_name
            FPConnectPeripheralType.SLEEPER -> R.string.add_product_rnp_product_name
            FPConnectPeripheralType.DELUXE_SLEEPER -> R.string.add_product_deluxe_rnp_product_name
            FPConnectPeripheralType.BASSINET -> R.string.bassinet
            FPConnectPeripheralType.MOBILE, FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2,
            FPConnectPeripheralType.MOBILE_AUDIO -> R.string.mobile
            FPConnectPeripheralType.REVOLVE_SWING -> R.string.revolve_swing
            FPConnectPeripheralType.FLG83 -> R.string.swing_2in1
            FPConnectPeripheralType.GDD39 -> R.string.glider
            FPConnectPeripheralType.GMN58 -> R.string.bunny_default_device_name
            FPConnectPeripheralType.GLD09 -> R.string.lumalou
            FPConnectPeripheralType.GHP38 -> R.string.whisper
            else -> R.string.add_product_cradle_swing_product_name
        }
    )
}
