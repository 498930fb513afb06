/*
 * Carries no data, so only this class type tells it apart.
 */
package com.ellalin.common.pojos.events

class ChildUpdateEvent
