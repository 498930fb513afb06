package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

/**
 * Presenter for the Whisper control home screen.
 */
interface IWhisperControlHomeFrgPresenter : IBaseControlFrgPresenter {
    fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String)
    fun handleControlPanelClick()
    fun handleSendCryCommand()
    /**
     * true starts the preset assigned to the favourite button; false stops any running preset.
     */
    fun handleStartFavorite(start: Boolean)
    fun skipSoothingResponseSong()
    fun showFirstTimeWelcomeTutorial()
    fun logEventToTreasureData(event: String, button: String)
}
