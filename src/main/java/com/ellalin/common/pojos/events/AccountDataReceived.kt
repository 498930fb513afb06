/*
 * Carries one immutable flag, isFromRefreshCache, and no other data.
 */
package com.ellalin.common.pojos.events

class AccountDataReceived(val isFromRefreshCache:Boolean) {
}
