/*
 * Its constructor takes no arguments, so it holds no data and only its type is meaningful.
 */
package com.ellalin.common.pojos.events

class SettingsAddProductPermissionEvent()
