/*
 * Callbacks through which an OTA update reports its stages, from file download through transfer
 * progress to completion, or an error.
 */
package com.ellalin.common.managers

import com.norbeza.api.ble.ota.OtaPackage

interface MagicOtaManagerDelegate {
    fun noUpdateNeeded()
    fun downloadingFile(version: String, channel: String)
    fun startingFileTransfer(packages: Array<OtaPackage>)
    fun fileTransferProgress(progress: Int)
    fun didCompleteTransfer()
    fun didReceiveError(error: MagicOtaManager.OtaError)
}
