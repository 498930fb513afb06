/*
 * Callbacks through which an over-the-air update flow reports its stages, from file download
 * through transfer progress to completion or failure.
 */
package com.ellalin.common.managers

import com.norbeza.api.ble.ota.OtaPackage

interface MBOtaManagerDelegate {
    fun downloadingFile(version: String, channel: String)
    fun startingFileTransfer(packages: Array<OtaPackage>)
    fun fileTransferProgress(progress: Int)
    fun didCompleteTransfer()
    fun didReceiveError(error: MagicOtaManager.OtaError)
    fun noUpdateNeeded()
}
