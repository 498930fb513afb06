/*
 * Wraps any number of chat user data values, even none, in a new mutable list.
 */
package com.ellalin.common.salesforce.utils

import com.salesforce.android.chat.core.model.ChatUserData

/**
 * Helpers of the support screens.
 */
object Utils {
    fun asMutableList(vararg chatUserData: ChatUserData): MutableList<ChatUserData> = chatUserData.toMutableList()
}
