/*
 * Carries a single channel ID string that is fixed at construction.
 */
package com.ellalin.common.pojos.events

class PushNotificationChannelEvent(val channelId: String)
