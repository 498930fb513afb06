/*
 * Presenter for a whisper device's custom playlist screen. It reuses the base playlist presenter
 * and adds one check: each time a model is set, it closes the hosting activity whenever the
 * soothing-response dialog condition holds.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.norbeza.smartconnect.api.models.FPMagicModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperSoothingResponsePresenterImpl.Companion.shouldShowSoothingResponseDialog
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomPlaylistFragmentView

class WhisperCustomPlaylistFrgPresenterImpl(var mWhisperCustomPlaylistFragmentView : IWhisperCustomPlaylistFragmentView) : CustomPlaylistFrgmtPresenterImpl(mWhisperCustomPlaylistFragmentView) {

    /**
     * Set only in setModel, so updateUI must not run before it.
     */
    private lateinit var mFPWhisperModel : FPWhisperModel

    override fun setModel(model: FPMagicModel, serialID: String) {
        super.setModel(model, serialID)
        // The base setModel runs first; the cast throws if the model passed in is not an
        // FPWhisperModel.
        mFPWhisperModel = model as FPWhisperModel
        updateUI()
    }

    private fun updateUI(){
        if (shouldShowSoothingResponseDialog(mFPWhisperModel)) {
            mWhisperCustomPlaylistFragmentView.finishActivity()
        }
    }
}
