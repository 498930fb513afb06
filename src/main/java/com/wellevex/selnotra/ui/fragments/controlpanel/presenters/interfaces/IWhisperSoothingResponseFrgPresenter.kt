/*
 * Declares the presenter operations for a soothing-response fragment on top of the shared BLE
 * fragment presenter: setting the model, sending a command and skipping a song.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IWhisperSoothingResponseFrgPresenter : IBaseBLEFragmentPresenter {

    fun setWhisperModel(model: FPWhisperModel, serialID: String)

    fun handleSendCryCommand()

    fun skipSoothingResponseSong()
}
