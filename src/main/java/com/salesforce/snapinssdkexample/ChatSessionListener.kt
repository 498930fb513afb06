/*
 * Reacts to the end of a chat session by closing the shared knowledge UI client, if one exists.
 * When the end reason's text is "NetworkError", it also posts ServiceNetworkEvent(true) on
 * EventBus; other state changes are only logged.
 */
package com.salesforce.snapinssdkexample

import android.content.Context
import android.util.Log
import com.salesforce.android.chat.core.SessionStateListener
import com.salesforce.android.chat.core.model.ChatEndReason
import com.salesforce.android.chat.core.model.ChatSessionState
import com.ellalin.common.salesforce.utils.SalesForceSDKManager
import com.ellalin.events.ServiceNetworkEvent
import org.greenrobot.eventbus.EventBus

class ChatSessionListener(private val context: Context) : SessionStateListener {
    val tag = ChatSessionListener::class.java.simpleName
    override fun onSessionEnded(endReason: ChatEndReason?) {
        Log.i(tag, "Chat state: $endReason")
        if(SalesForceSDKManager.mKnowledgeUIClient!= null)
            SalesForceSDKManager.mKnowledgeUIClient?.close()
        // The match uses the reason's toString text, and a null endReason throws here because of
        // the !!.
        if(endReason?.toString()!!.contentEquals("NetworkError")) {
            Log.i(tag, "Network error")
            EventBus.getDefault().post(ServiceNetworkEvent(true))
        }
    }

    override fun onSessionStateChange(state: ChatSessionState?) {
        Log.i(tag, "onSessionStateChange $state")
    }
}
