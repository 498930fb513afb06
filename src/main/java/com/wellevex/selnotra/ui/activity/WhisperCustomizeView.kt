/*
 * Opens the Whisper customization screen as a BLE-backed activity. The overrides give the
 * BaseBLEView base class a BaseBLEPresenterImpl, the fragment to show and its tag, and the device
 * model for the presenter. Each of these uses mSerialID.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent

import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.activity.interfaces.IWhisperCustomizeView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperCustomizeFragmentView
import com.ellalin.common.ui.presenter.BaseBLEPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.ui.view.BaseBLEView
import com.ellalin.common.ui.view.interfaces.IBaseBLEView

class WhisperCustomizeView : BaseBLEView(), IWhisperCustomizeView {

    private lateinit var mWhisperCustomizePresenter: IBaseBLEPresenter

    companion object {
        /**
         * Shows the activity; the device serial id is passed through the intent
         */
        fun showView(context: Context, serialID: String) {
            val intent = Intent(context, WhisperCustomizeView::class.java)
            // Stores the serial ID under the same "DEVICE_SERIAL_ID" key that the other Whisper
            // activities use.
            intent.putExtra("DEVICE_SERIAL_ID", serialID)
            context.startActivity(intent)

        }
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        mWhisperCustomizePresenter = BaseBLEPresenterImpl(this@WhisperCustomizeView)
        return mWhisperCustomizePresenter
    }

    override fun updateModelToPresenter() {
        // The as? cast gives null when the model that Utils returns for this serial isn't an
        // FPWhisperModel, and that null is passed to setModel as it is.
        val spamModel = Utils.getFPModel(mSerialID) as? FPWhisperModel
        mWhisperCustomizePresenter.setModel(spamModel, mSerialID)
    }

    /**
     * The getter runs on every access, so each read calls getInstance again with the current
     * serial ID and fragment manager.
     */
    override val fragment: BaseBLEFragmentView get() {
        return WhisperCustomizeFragmentView.getInstance(mSerialID, supportFragmentManager)
    }

    override val tag: String get() {
        return "WhisperCustomizeFragmentView"
    }

    override fun init() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        logNavigation("whisperCustomizeSSS", "whisperControlScreen");
    }
}
