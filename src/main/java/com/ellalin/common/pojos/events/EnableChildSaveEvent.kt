/*
 * Carries one immutable boolean, enable, and nothing else.
 */
package com.ellalin.common.pojos.events

class EnableChildSaveEvent(val enable: Boolean)
