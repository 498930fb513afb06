/*
 * Carries one integer, selectedAvatar, with no range check here.
 */
package com.ellalin.common.pojos.events

class EnableSaveEvent(val selectedAvatar: Int)
