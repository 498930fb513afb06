/*
 * Shows the soothe-response control for one device and hands its taps to a presenter, which calls
 * back into this fragment to refresh the widget, open info dialogs or launch the customize screen.
 * The device serial comes in through the arguments set by getInstance and is read in initViews.
 * getBaseBLEFragmentPresenter builds the presenter, and onResume passes it the model that
 * getFPModel returns for that serial. A flag set by the customize button ties that tap to the
 * first-time info dialog, so closing the dialog can lead on to the customize screen. Both dialogs
 * are kept in fields so hideAllDialogs can close them.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.selnotra.widgetlib.widgets.WhisperSootheResponse
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.WhisperCustomizeView
import com.wellevex.selnotra.ui.dialog.SSSFirstTimeInfoDialog
import com.wellevex.selnotra.ui.dialog.SSSInfoDialog
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperControlHomeSootherResponseFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeSootherResponseFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeSootherResponseFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

class WhisperControlHomeSootherResponseFragmentView : BaseBLEFragmentView(), IWhisperControlHomeSootherResponseFragmentView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_whisper_home_soother_response_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Assigned only in getBaseBLEFragmentPresenter, and only when BaseApplication.sAppInstance is
     * non-null. The click listeners and dialog callbacks use it directly, so that method must have
     * run before any of them fire.
     */
    private lateinit var mWhisperControlHomeSootherFrgPresenter: IWhisperControlHomeSootherResponseFrgPresenter
    private var sootheResponseControl: WhisperSootheResponse? = null
    private lateinit var mDeviceSerialID: String
    private var mSSSInfoDialog: SSSInfoDialog? = null
    private var mSSSFirstTimeInfoDialog: SSSFirstTimeInfoDialog? = null
    /**
     * Set to true after a customize-button tap and reset when the first-time dialog is dismissed.
     * It decides whether that dismissal is reported to the presenter.
     */
    private var mCustomizeButtonClicked = false

    private fun initViews() {
        // Both !! throw if the arguments or the key are missing. getInstance always stores the
        // key, so a fragment built through it has the value.
        mDeviceSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!
        sootheResponseControl = view?.findViewById(R.id.sootheResponseControl)
        val soothingResponseLearnMore: TextView? = view?.findViewById(R.id.soothingResponseLearnMore)
        soothingResponseLearnMore?.setOnClickListener { showSSSFirstTimeInfoDialog() }
        sootheResponseControl?.let {
            it.setListener(object : WhisperSootheResponse.WhisperResponseClickListener {
                override fun onClickSootheResponseButton() {
                    // When the fragment is detached, the tap does nothing: no presenter call, no
                    // logging and no flag change.
                    if (activity != null) {
                        mWhisperControlHomeSootherFrgPresenter.handleClickSootheResponseButton()
                        mWhisperControlHomeSootherFrgPresenter.logEventToDataTreasure("dashboardbutton", "whisperSSSCustomize")
                        mWhisperControlHomeSootherFrgPresenter.logNavigation("whisperControlScreen", "whisperCustomizeSSS")
                        mCustomizeButtonClicked = true
                    }
                }

                override fun onClickSootheResponseInfo() {
                    mWhisperControlHomeSootherFrgPresenter.handleSootheResponseInfoDialog()
                    mWhisperControlHomeSootherFrgPresenter.logEventToDataTreasure("dashboardbutton", "whisperWhatIsSSS")
                }
            })
        }
    }

    override fun showSoothingResponseInfoDialog() {
        activity?.let {
            // The Callback opens the about-video URL in the browser. The trailing lambda only logs
            // the close event.
            mSSSInfoDialog = SSSInfoDialog(it, object : SSSInfoDialog.Callback {
                override fun onWatchVideoClicked() {
                    openUrlWithDefaultBrowser(getString(R.string.whisper_sss_about_url))
                }
            }, {
                mWhisperControlHomeSootherFrgPresenter.logEventToDataTreasure("dashboardbutton", "whisperCloseWhatIsSSS")
            })
            mSSSInfoDialog!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter is given the current model again each time the
        // screen comes back to the front.
        updateModelToPresenter()
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val context: BaseApplication? = BaseApplication.sAppInstance
        context?.let {
            // If sAppInstance is null, the lateinit field stays unset and the return below throws
            // UninitializedPropertyAccessException.
            mWhisperControlHomeSootherFrgPresenter = WhisperControlHomeSootherResponseFrgPresenterImpl(this, WellevexRepositoryImpl.getInstance(it.appContext, SelnotraSharedPrefManager(it.appContext)))
        }
        return mWhisperControlHomeSootherFrgPresenter
    }

    override fun updateModelToPresenter() {
        val fpModel = getFPModel(mDeviceSerialID)
        // The safe cast turns a model of another type, or a null one, into null, and the presenter
        // receives that null along with the serial.
        mWhisperControlHomeSootherFrgPresenter.setWhisperModel(fpModel as? FPWhisperModel, mDeviceSerialID)
    }

    /**
     * Each setter is skipped when the widget was not found in the layout. The values are applied
     * in the order sound, vibe, then mode.
     */
    override fun updateSoothingResponseSettings(srMode: String, sound: String, vibe: ControlVibrationSpeed.VibrateMode?) {
        sootheResponseControl?.setSoundSelection(sound)
        sootheResponseControl?.setVibeSelection(vibe)
        sootheResponseControl?.setSRModeSelection(srMode)
    }

    override fun hideAllDialogs() {
        // Dialogs are dismissed only while the fragment is attached to an activity.
        activity?.let {
            mSSSFirstTimeInfoDialog?.dismiss()
            mSSSInfoDialog?.dismiss()
        }
    }

    override fun showCustomizeView() {
        activity?.let {
            WhisperCustomizeView.showView(it, mDeviceSerialID)
        }
    }

    override fun showSSSFirstTimeInfoDialog() {
        activity?.let {
            // Each call creates a new dialog and overwrites the field. An earlier instance is not
            // dismissed here.
            mSSSFirstTimeInfoDialog = SSSFirstTimeInfoDialog(it)
            // Back presses and outside taps cannot close it, so it ends only through its own
            // dismissal.
            mSSSFirstTimeInfoDialog?.setCancelable(false)
            // Opens the customize screen only if the dialog was shown from the customize button
            mSSSFirstTimeInfoDialog?.setOnDismissListener {
                if (mCustomizeButtonClicked) {
                    mWhisperControlHomeSootherFrgPresenter.onSSSFirstTimeInfoDialogDismissed()
                    // Resetting the flag keeps a later dismissal, opened from the Learn more link,
                    // from reaching the presenter.
                    mCustomizeButtonClicked = false
                }
            }
            mSSSFirstTimeInfoDialog?.show()
        }
    }

    companion object {

        const val TAG = "whisperControlHomeFragmentView"

        /**
         * Stores the serial under the same key that initViews reads.
         */
        fun getInstance(deviceSerialID: String): WhisperControlHomeSootherResponseFragmentView {
            val bleFragmentView = WhisperControlHomeSootherResponseFragmentView()
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)
            bleFragmentView.arguments = bundle
            return bleFragmentView
        }
    }
}
