/*
 * Contract for models that can send a volume level given as an FPVolume.
 */
package com.norbeza.smartconnect.api.models.interfaces

import com.norbeza.smartconnect.api.constants.FPVolume

interface FPAudioSupport {
    fun sendVolumeLevel(volumeLevel: FPVolume)
}
