/*
 * Presenter for a Whisper soothe-response screen: it sets the model, handles the soothe-response
 * button and its info dialog, logs events, and reacts when the SSS first-time info dialog is
 * dismissed.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IWhisperControlHomeSootherResponseFrgPresenter : IBaseBLEFragmentPresenter {
    fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String)
    fun handleClickSootheResponseButton()
    fun handleSootheResponseInfoDialog()
    fun logEventToDataTreasure(event: String, button: String)
    fun onSSSFirstTimeInfoDialogDismissed()
}
