package com.ellalin.common.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat

/**
 * Location for BLE scanning: the permission request and the system's location settings.
 */
object CWLocationManager {

    const val LOCATION_PERMISSION_REQUEST = 1

    /** Opens the system's location settings so the user can turn location on. */
    @JvmStatic
    fun enableLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /** Opens this app's settings, where a permanently refused permission can be granted. */
    @JvmStatic
    fun showLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)))
    }

    @JvmStatic
    fun requestLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST)
    }
}
