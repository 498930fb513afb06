/*
 * Carries a success flag together with a response and a throwable, and either of those may be
 * null.
 */
package com.ellalin.common.pojos.events

import com.ellalin.pojos.CreateHandheldResponse

class PushNotificationRegistrationEvent (val isSuccess: Boolean, val createHandheldResponse: CreateHandheldResponse?, val throwable: Throwable?)
