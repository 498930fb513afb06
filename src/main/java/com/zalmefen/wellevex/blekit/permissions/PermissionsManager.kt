/*
 * Keeps the current Activity in a process-wide singleton so Bluetooth and location permission
 * checks and requests need no Context argument. Callers must call attachActivity before use and
 * detachActivity when the activity goes away. With nothing attached, every check returns false and
 * a request throws. Bluetooth permissions are checked through the package manager for the app's
 * own package, while fine location uses checkSelfPermission.
 */
package com.zalmefen.wellevex.blekit.permissions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

@SuppressLint("StaticFieldLeak")
object PermissionsManager {
    @SuppressLint("StaticFieldLeak")
    var context: Context? = null

    @SuppressLint("StaticFieldLeak")
    var activity: Activity? = null

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult gets it
     * back to tell the fine-location request apart.
     */
    const val ACCESS_FINE_LOCATION_PERMISSION_CODE = 16

    fun attachActivity(activity: Activity) {
        this.activity = activity
        // An Activity is a Context, so both fields hold the same object and are cleared together.
        this.context = activity
    }

    fun detachActivity() {
        this.context = null
        this.activity = null
    }

    private fun requestPermissions(requestCode: Int, permissions: Array<String>) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity!!, permissions, requestCode)
        }
        else
            throw Exception("No activity to request permissions")
    }

    private fun isPermissionEnabled(permission: String): Boolean {
        return if (context != null)
            checkPermissionFromManifest(context!!, permission)
        else
            false
    }

    fun isBluetoothPermissionGranted(): Boolean {
        return isPermissionEnabled(Manifest.permission.BLUETOOTH)
    }

    fun isBluetoothAdminPermissionGranted(): Boolean {
        return isPermissionEnabled(Manifest.permission.BLUETOOTH_ADMIN)
    }

    fun isAccessFineLocationPermissionGranted(): Boolean {
        return checkIfSelfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun requestAccessFineLocationPermission() {
        requestPermissions(ACCESS_FINE_LOCATION_PERMISSION_CODE, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    private fun checkPermissionFromManifest(context: Context, permission: String): Boolean {
        return context.packageManager.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED
    }

    private fun checkIfSelfPermissionGranted(permission: String): Boolean {
        return if (context != null) ContextCompat.checkSelfPermission(context!!, permission) == PackageManager.PERMISSION_GRANTED else false
    }
}
