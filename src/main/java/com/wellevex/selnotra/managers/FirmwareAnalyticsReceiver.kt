/*
 * Brings the firmware analytics managers in line with the device list whenever a connection-change
 * local broadcast arrives. Each model that converts to FirmwareAnalyticsCapable gets a manager
 * whose timer runs only while that model is connected, and managers for every other uuid are then
 * dropped.
 */
package com.wellevex.selnotra.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.norbeza.api.ble.FPManager
import com.wellevex.selnotra.extensions.models.asFirmwareAnalyticsCapable
import com.ellalin.common.app.BaseApplication

import java.util.LinkedHashSet

object FirmwareAnalyticsReceiver : BroadcastReceiver() {

    private fun handleConnectionChanged() {
        val models = FPManager.instance().modelsArray
        val currentModels = LinkedHashSet<String>()

        models.forEach { model ->
            val firmwareAnalyticsCapableModel = model.asFirmwareAnalyticsCapable()
            if (firmwareAnalyticsCapableModel != null) {
                currentModels.add(model.uuid)
                var manager = FirmwareAnalyticsManager.getOrCreateInstance(firmwareAnalyticsCapableModel)
                // Start and stop do nothing when the timer is already in that state, so repeated
                // broadcasts for an unchanged connection are harmless.
                if (model.isConnected) {
                    manager.startFirmwareAnalyticsTimer()
                } else {
                    manager.stopFirmwareAnalyticsTimer()
                }
            }
        }
        // Runs after the loop so currentModels holds every capable uuid; a device that is gone or
        // no longer capable has its timer stopped and its manager removed.
        FirmwareAnalyticsManager.cleanInstancesWithUpdatedList(currentModels)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        handleConnectionChanged()
    }

    // Registers for connection changes and for received flash data
    fun init() {
        val localBroadcastMgr = LocalBroadcastManager.getInstance(BaseApplication.sAppInstance!!.appContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction("FP_CONNECTION_CHANGED_NOTIF_NOTIF")
        localBroadcastMgr.registerReceiver(this, intentFilter)
        FirmwareAnalyticsManager.init()
    }
}
