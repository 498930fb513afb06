/*
 * Has no fields, so only this class type distinguishes it.
 */
package com.ellalin.common.pojos.events

class WhisperTutorialCanceledEvent
