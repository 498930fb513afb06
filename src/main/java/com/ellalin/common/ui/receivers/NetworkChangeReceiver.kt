/*
 * Listens for connectivity-change broadcasts and republishes each one on the default EventBus as a
 * ServiceNetworkEvent, ignoring null intents and any other action.
 */
package com.ellalin.common.ui.receivers

import android.content.BroadcastReceiver
import android.net.ConnectivityManager

import com.ellalin.common.utils.Utils
import com.ellalin.events.ServiceNetworkEvent

import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver: BroadcastReceiver(){
    override fun onReceive(context: android.content.Context?, intent:  android.content.Intent?) {
        if (null != intent) {
            if(ConnectivityManager.
                    CONNECTIVITY_ACTION == intent.action){
                // The availability check is negated, so the event carries true when no network is
                // available.
                EventBus.getDefault().post(ServiceNetworkEvent(!Utils.isNetworkAvailable(context)))
            }
        }
    }
}
