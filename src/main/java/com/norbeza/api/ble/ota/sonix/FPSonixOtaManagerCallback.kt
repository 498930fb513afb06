/*
 * Receives OTA progress in percent, completion, and failures as an McppError.
 */
package com.norbeza.api.ble.ota.sonix

import com.zalmefen.wellevex.blekit.error.McppError

interface FPSonixOtaManagerCallback {
    fun onProgress(progress: Float?)

    fun onSuccess()

    fun onError(error: McppError)
}
