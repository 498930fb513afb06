/*
 * Hosts the Whisper soother customization screen, a single WhisperCustomizeSootherFragmentView
 * placed in the whisperCustomizeSoother container. Callers start it through showActivity, which
 * puts the device serial ID into the intent extras; onCreate sets the layout and then reads that
 * ID to build and add the fragment. onStart sets the toolbar title each time the screen becomes
 * visible. On back press the fragment gets the first chance to act, and the activity then finishes
 * through the base class and logs the navigation.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperCustomizeSootherViewPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperCustomizeSootherViewPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperCustomizeSootherFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomizeSootherView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.OnBackPressedListener
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class WhisperCustomizeSootherView : BaseView(), IWhisperCustomizeSootherView {

    companion object {

        const val TAG = "whisperControlHomeFragmentView"

        /**
         * Packs the serial ID under the "DEVICE_SERIAL_ID" key that initViews reads, so this is
         * the launch path that satisfies its non-null assertion.
         */
        fun showActivity(context: Context, deviceSerialID: String) {
            val intent = Intent(context, WhisperCustomizeSootherView::class.java)
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var mWhisperCustomizeSootherFrgPresenter: IWhisperCustomizeSootherViewPresenter
    private lateinit var mDeviceSerialID: String
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * The layout must be set before initViews, because initViews adds the fragment into a
     * container that the layout defines.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_whisper_customize_soother_view)
        initViews()
    }


    /*
     * Initializing the Views
     */
    private fun initViews() {
        // The !! throws NullPointerException if the activity is started without the extra, for
        // example through an intent not built by showActivity.
        mDeviceSerialID = intent.getStringExtra("DEVICE_SERIAL_ID")!!
        val whisperCustomizeSootherFragmentView
                = WhisperCustomizeSootherFragmentView.getInstance(supportFragmentManager, mDeviceSerialID)
        // add puts the fragment into the container without removing anything already there, and
        // onBackPressed later finds it again by this same container ID.
        supportFragmentManager.beginTransaction().add(R.id.whisperCustomizeSoother, whisperCustomizeSootherFragmentView).commit()
    }

    override fun onStart() {
        super.onStart()
        val titleStr = getString(R.string.whisper_settings_title)
        setToolBarTitle(titleStr)
        // Invalidating the menu makes the options menu be rebuilt each time the activity starts.
        invalidateOptionsMenu()
    }

    /**
     * The presenter is built only when BaseApplication.sAppInstance is non-null; otherwise the
     * lateinit field is read without having been set.
     */
    override fun getBasePresenterImpl(): IBasePresenter {
        if (BaseApplication.sAppInstance != null) {
            mWhisperCustomizeSootherFrgPresenter = WhisperCustomizeSootherViewPresenter(this@WhisperCustomizeSootherView)
        }
        return mWhisperCustomizeSootherFrgPresenter
    }

    /**
     * The fragment's onBackPressed runs before super.onBackPressed, so it can do its work before
     * the activity finishes. Fragments that don't implement OnBackPressedListener are skipped.
     */
    override fun onBackPressed() {
        val topFragment = supportFragmentManager.findFragmentById(R.id.whisperCustomizeSoother)
        if (topFragment != null) {
            if (topFragment is OnBackPressedListener) {
                (topFragment as OnBackPressedListener).onBackPressed()    //This callback for the where user want make any action before fragment finish.
            }
        }
        super.onBackPressed()
        logNavigation("whisperCustomizeYourBassinet", "whisperControlScreen")
    }


}
