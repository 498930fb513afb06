/*
 * Has no data at all, so only its type distinguishes it.
 */
package com.ellalin.common.pojos.events

class ResetAllSettingsEvent
