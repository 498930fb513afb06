/*
 * Shows a customizable playlist screen whose logic lives in a presenter, which toggles a
 * routine-in-progress banner and a changes-cannot-be-made dialog here. The base class asks for the
 * presenter, which is built with a repository taken from the application context. The banner view
 * is looked up once the layout exists, and each resume pushes the model to the presenter again.
 * The factory packs the serial ID and playlist data into fragment arguments.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaCustomPlaylistFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomPlaylistFragmentView
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.dialogfragment.ChangesCannotBeMadeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

class LumaCustomPlaylistFragmentView : CustomPlaylistFragmentView(), ILumaCustomPlaylistFragmentView {

    private var mRoutineInProgressBanner: RelativeLayout? = null
    private var mChangesCannotBeMadeDialog: ChangesCannotBeMadeDialog? = null

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val appContext = BaseApplication.sAppInstance?.appContext
        val db: IWellevexRepository = WellevexRepositoryImpl.getInstance(appContext!!)
        // The inherited field is assigned before the cast, so the object returned and the one kept
        // on the fragment are the same instance.
        mCustomPlaylistFrgPresenter = LumaCustomPlaylistFrgPresenterImpl(this, db)
        return mCustomPlaylistFrgPresenter as IBaseBLEFragmentPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRoutineInProgressBanner = view.findViewById<RelativeLayout>(R.id.lumaHomeRoutineInProgressBanner)
    }

    override fun onResume() {
        super.onResume()
        updateModelToPresenter()
    }

    override fun showRoutineInProgressBanner(shouldShow: Boolean) {
        if (shouldShow) {
            mRoutineInProgressBanner?.visibility = View.VISIBLE
            // A running routine also closes any open reset-selection prompt, so that prompt is not
            // left open behind the banner.
            mResetSelection?.dismiss()
        } else {
            mRoutineInProgressBanner?.visibility = View.GONE
        }
    }

    override fun showChangesCannotBeMadeDialog(shouldShow: Boolean) {
        if (shouldShow) {
            // The dialog is created on first show and reused after that; with no attached context
            // it stays null and the show call does nothing.
            if (null == mChangesCannotBeMadeDialog) {
                mChangesCannotBeMadeDialog = context?.let { ChangesCannotBeMadeDialog(it) }
            }
            mChangesCannotBeMadeDialog?.show()
        } else {
            mChangesCannotBeMadeDialog?.dismiss()
            // Unlike hideChangesCannotBeMadeDialog, this path also calls the class-level cleanup
            // after dismissing.
            ChangesCannotBeMadeDialog.cleanup()
        }
    }

    override fun hideChangesCannotBeMadeDialog() {
        mChangesCannotBeMadeDialog?.dismiss()
    }

    companion object {

        const val TAG = "LumaCustomizeFragmentView"

        fun getInstance(serialID: String, itemList: CustomPlaylistItems, songNames: Int, totalSongs: Int): LumaCustomPlaylistFragmentView {
            val fragment = LumaCustomPlaylistFragmentView()
            fragment.arguments = playlistArguments(serialID, itemList, songNames, totalSongs)
            return fragment
        }
    }
}
