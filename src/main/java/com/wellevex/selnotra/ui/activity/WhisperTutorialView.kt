/*
 * Shows the Whisper tutorial as a single WhisperTutorialFragment and passes it the launch extras.
 * The screen can close in two ways. When the fragment reports that the tutorial is done, the
 * listener finishes the activity with no event. Pressing back instead posts
 * WhisperTutorialCanceledEvent on the default EventBus, so subscribers can tell a cancel from a
 * completion.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.IWhisperTutorialView
import com.wellevex.selnotra.ui.controls.WhisperTutorialFragment
import com.wellevex.selnotra.ui.presenter.WhisperTutorialPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IWhisperTutorialPresenter
import com.ellalin.common.pojos.events.WhisperTutorialCanceledEvent
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

import org.greenrobot.eventbus.EventBus

class WhisperTutorialView : BaseView(), IWhisperTutorialView {

    private lateinit var mWhisperTutorialPresenterImpl: IWhisperTutorialPresenter

    /**
     * Kept as a field so the same listener object is handed to the fragment, which calls
     * onTutorialDone to close this activity.
     */
    private val fragmentListener = object : WhisperTutorialFragment.WhisperTutorialFragmentListener {
        override
        fun onTutorialDone() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whisper_tutorial_view)
        // The !! throws if the intent has no extras. showWhisperTutorialView always attaches a
        // bundle holding the serial ID, which the fragment receives whole.
        replaceFragmentView(WhisperTutorialFragment.instance(fragmentListener, intent?.extras!!), "WhisperTutorialFragment", false)
    }

    companion object {
        fun showWhisperTutorialView(serialID: String, context: Context) {
            val intent = Intent(context, WhisperTutorialView::class.java)
            var bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", serialID)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        mWhisperTutorialPresenterImpl = WhisperTutorialPresenterImpl(this@WhisperTutorialView)
        return mWhisperTutorialPresenterImpl
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The cancel event is posted only from here, after the base back handling, so finishing
        // through onTutorialDone never sends it.
        EventBus.getDefault().post(WhisperTutorialCanceledEvent())
    }
}
