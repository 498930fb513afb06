/*
 * Base class for preset UI events, holding a device serial ID.
 */
package com.wellevex.selnotra.pojos.whisper

open class WhisperPresetUIEvent(val deviceSerialID: String)
