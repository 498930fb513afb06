/*
 * Drives a paged tutorial screen for one device serial. It keeps the page list handed in by the
 * view, and restores and stores the current page and a completion flag in a per-serial
 * WhisperPresetGlobalItem through the shared-preference manager. It also logs page-to-page
 * navigation through a TreasureDataManager. setModel must run before loadValues, because
 * loadValues reads the lateinit mSerialID and only builds the TreasureDataManager when a model was
 * already set. Each page change and the done action write the item back at once, but only after
 * loadValues has created it.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle

import com.selnotra.widgetlib.widgets.model.WhisperTutorialPageModel
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperTutorialFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperTutorialFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl

class WhisperTutorialFragmentPresenterImpl(private val mWhisperITutorialFragmentView: IWhisperTutorialFragmentView,
                                           mIWellevexRepository: IWellevexRepository) : BaseBLEFragmentPresenterImpl(mWhisperITutorialFragmentView), IWhisperTutorialFrgmtPresenter {

    private val mSelnotraSharedPrefManager: SelnotraSharedPrefManager
    private var mTutorialPageModels: ArrayList<WhisperTutorialPageModel>? = null
    private lateinit var mSerialID: String
    private var mWhisperPresetGlobalItem: WhisperPresetGlobalItem? = null
    /**
     * Index of the page shown before the new selection. It starts at 0, so the first
     * onPageSelected logs navigation from page 0.
     */
    private var mLastPageShownIndex: Int = 0
    private var mFPWhisperModel: FPWhisperModel? = null
    private var mTreasureDataManager: TreasureDataManager? = null

    init {
        // Throws ClassCastException if the repository's sharedPrefManager is not a
        // SelnotraSharedPrefManager.
        mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    }

    override fun setPages(pages: ArrayList<WhisperTutorialPageModel>) {
        mTutorialPageModels = pages
    }

    override fun onPageSelected(position: Int) {
        // get throws IndexOutOfBoundsException when position is outside the list given to
        // setPages. If setPages was never called, both lookups are null and logging is skipped.
        val current = mTutorialPageModels?.get(position)
        val previous = mTutorialPageModels?.get(mLastPageShownIndex)
        if (previous != null && current != null) {
            mTreasureDataManager?.logNavigation(previous.treasureDataPageName, current.treasureDataPageName)
        }
        mLastPageShownIndex = position
        // Storing the page lets a later loadValues reopen the tutorial on this page.
        mWhisperPresetGlobalItem?.mCurrentTutorialPage = position
        saveGlobalPresetItem()
        mWhisperITutorialFragmentView.showDoneButtonForPageModel(current?.showDoneButton ?: false)
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }


    override fun loadValues() {
        // Falls back to a new item for this serial with no completion when nothing is stored yet.
        mWhisperPresetGlobalItem = mSelnotraSharedPrefManager.getWhisperControlSetting(mSerialID) ?: WhisperPresetGlobalItem(mSerialID, false, null)
        val firstPageToShow = mWhisperPresetGlobalItem?.mCurrentTutorialPage ?: 0
        // Reopening the tutorial clears the completed flag and saves it before the view is moved
        // to the stored page.
        mWhisperPresetGlobalItem?.mCompletedTutorial = false
        saveGlobalPresetItem()
        mWhisperITutorialFragmentView.setCurrentPage(firstPageToShow)
        mFPWhisperModel?.let {
            // Built only when a model was set before loading. Until then, onPageSelected logs
            // nothing.
            mTreasureDataManager = TreasureDataManager(mSerialID, "Whisper", mFPWhisperModel as FPSmartModel)
        }
    }

    override fun handleTutorialDone() {
        mWhisperPresetGlobalItem?.mCompletedTutorial = true
        saveGlobalPresetItem()
        mWhisperITutorialFragmentView.notifyTutorialDone()
    }

    private fun saveGlobalPresetItem() {
        mWhisperPresetGlobalItem?.let { item -> mSelnotraSharedPrefManager.saveWhisperControlSetting(mSerialID, item) }
    }

    override fun setModel(mSerialId: String, fpWhisperModel: FPWhisperModel?) {
        mSerialID = mSerialId
        mFPWhisperModel = fpWhisperModel
        updateUI()
    }

    private fun updateUI() {
        // Whenever the soothing-response check holds for the model, the view is told at once that
        // the tutorial is done. This runs on every setModel call.
        if (WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPWhisperModel)) {
            mWhisperITutorialFragmentView.notifyTutorialDone()
        }
    }
}
