/*
 * Extends the BLE fragment presenter contract with firmware work: setting the FPSmartModel,
 * handling file-transfer broadcasts by action, a timer, starting or retrying download and update,
 * and logging events by name.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.file_transfer.FPFileTransferInfo
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IBaseFirmwareFragmentPresenter : IBaseBLEFragmentPresenter {

    fun setFPSmartModel(fpModel: FPSmartModel)

    fun processFirmwareBroadcastMessage(action: String, fileTransferInfo: FPFileTransferInfo)

    fun startTimer()

    fun retryFirmwareDownloadAndUpdate()

    fun startFirmwareDownloadAndUpdate()

    fun logFirmwareUpdates(eventName: String)
}
