/*
 * Declares the presenter operations for a paged tutorial fragment on top of the shared BLE
 * fragment presenter: loading, page changes, model and page setup, and completion.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.model.WhisperTutorialPageModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IWhisperTutorialFrgmtPresenter : IBaseBLEFragmentPresenter {

    fun loadValues()

    fun onPageSelected(position: Int)

    /**
     * The whisper model is nullable here, so callers may pass the serial ID without a model.
     */
    fun setModel(mSerialId: String, fpWhisperModel: FPWhisperModel?)

    fun handleTutorialDone()

    fun setPages(pages: ArrayList<WhisperTutorialPageModel>)
}
