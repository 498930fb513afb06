package com.ellalin.common.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * Location for BLE scanning: the permission request and the system's location settings.
 */
object CWLocationManager {

    const val LOCATION_PERMISSION_REQUEST = 16

    /** Opens the system's location settings so the user can turn location on. */
    @JvmStatic
    fun enableLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /** Opens the system's location settings, on phones without Play services. */
    @JvmStatic
    fun showLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    @JvmStatic
    fun requestLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST)
    }

    /** Asks from the fragment, whose onRequestPermissionsResult gets the answer. */
    @JvmStatic
    fun requestLocationPermission(fragment: Fragment) {
        fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST)
    }
}
