/*
 * Has no fields or behavior, so only its class identifies it.
 */
package com.ellalin.common.pojos.events

class DummyEvent
