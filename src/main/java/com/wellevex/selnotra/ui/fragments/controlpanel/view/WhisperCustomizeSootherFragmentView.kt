/*
 * Shows a screen for adjusting a device's floor, internal and panel lights. Every widget event
 * goes to a presenter, and the presenter pushes state back through the setter methods. The
 * presenter sits in a lateinit field that only getBaseBLEFragmentPresenter assigns, so it must
 * have run before initViews or onResume touch that field. initViews reads the serial ID, wires the
 * listeners, hands the device model to the presenter and then asks it to load the controls. A
 * transparent overlay, toggled by setDisableControls, covers the screen and is kept at the root
 * layout's height. Back presses go to the presenter, which can close the activity through
 * finishActivity.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.selnotra.widgetlib.widgets.ControlFloorLightBrightness
import com.selnotra.widgetlib.widgets.ControlPanelLightBrightness
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.controls.ControlBassinetInternalLightBrightness
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperCustomizeSootherFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperCustomizeSootherFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomizeSootherFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.OnBackPressedListener
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor; a
 * fragment rebuilt that way has a null supportFragmentManager.
 */
class WhisperCustomizeSootherFragmentView(val supportFragmentManager: FragmentManager? = null) : BaseBLEFragmentView(), IWhisperCustomizeSootherFragmentView, OnBackPressedListener {

    /**
     * Assigned only in getBaseBLEFragmentPresenter, and only when BaseApplication.sAppInstance is
     * non-null; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mWhisperCustomizeSootherFrgPresenter: IWhisperCustomizeSootherFrgPresenter

    private var floorBrightnessControl: ControlFloorLightBrightness? = null

    private var internalLightsControl: ControlBassinetInternalLightBrightness? = null
    private var panelLightsControl: ControlPanelLightBrightness? = null
    /**
     * Filled from the fragment arguments in initViews; updateModelToPresenter reads it, so it must
     * not run before initViews.
     */
    private lateinit var mDeviceSerialID: String

    /**
     * Overlay whose visibility is switched by setDisableControls and whose height follows
     * rootLayout through the global layout listener below.
     */
    private var transparentLayout: RelativeLayout? = null

    private var rootLayout: RelativeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_whisper_customize_soother_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        // Both non-null assertions throw if the fragment has no arguments or lacks the key;
        // getInstance always puts the key in.
        mDeviceSerialID = arguments!!.getString(DEVICE_SERIAL_ID_KEY)!!

        transparentLayout = view.findViewById(com.fisher_price.android.R.id.transparent_layout)

        rootLayout = view.findViewById(com.fisher_price.android.R.id.rootLayout)

        floorBrightnessControl = view.findViewById(R.id.floorBrightnessControl)
        // Each of the three floor-light events is passed straight to a matching presenter handler,
        // with no filtering in this class.
        floorBrightnessControl?.setControlFloorLightsListener(object :
                ControlFloorLightBrightness.FloorLightsControlsListener {

            override fun onLightsActivationModeSelected(selectedMode: ControlFloorLightBrightness.LightsActivation) {
                mWhisperCustomizeSootherFrgPresenter.handleFloorLightsActivationMode(selectedMode)
            }

            override fun onLightsBrightnessControlModeSelected(selectedMode: ControlFloorLightBrightness.LightsBrightnessMode) {
                mWhisperCustomizeSootherFrgPresenter.handleFloorLightsBrightnessControlModeChanged(selectedMode)
            }

            override fun onBrightnessValueChanged(value: Int) {
                mWhisperCustomizeSootherFrgPresenter.handleFloorLightBrightnessValueChanged(value)
            }

        })

        internalLightsControl = view.findViewById(R.id.internalLightsControl)
        // The internal lights widget reports its on/off switch and its brightness slider through
        // two separate listeners.
        internalLightsControl?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(enabled: Boolean) {
                mWhisperCustomizeSootherFrgPresenter.handleInternalLightsSwitchToggled(enabled)
            }
        })
        internalLightsControl?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(i: Int) {
                mWhisperCustomizeSootherFrgPresenter.handleInternalLightsBrightnessValueChanged(i)
            }
        })

        panelLightsControl = view.findViewById(R.id.panelLightsControl)
        // The panel control reports only an activation mode and a brightness value; the floor
        // control also reports a brightness mode.
        panelLightsControl?.setControlPanelLightsListener(object :
                ControlPanelLightBrightness.PanelLightsControlsListener {

            override fun onPanelLightsModeSelected(selectedMode: ControlPanelLightBrightness.PanelLightsActivation) {
                mWhisperCustomizeSootherFrgPresenter.handlePanelLightsActivationChanged(selectedMode)
            }


            override fun onBrightnessValueChanged(value: Int) {
                mWhisperCustomizeSootherFrgPresenter.handlePanelLightsBrightnessValueChanged(value)
            }

        })


        // The model and serial ID are handed over before loadDeviceControls, so the presenter has
        // them when it loads the controls.
        updateModelToPresenter()

        mWhisperCustomizeSootherFrgPresenter.loadDeviceControls()

        // Keep the blocking overlay as tall as the root layout
        rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Set only when the height changed: new params lay the screen out again, which calls
            // this again. If rootLayout is null, the height becomes 0.
            override fun onGlobalLayout() {
                val params = transparentLayout?.layoutParams
                if (params == null || params.height == (rootLayout?.height ?: 0)) return
                params.height = rootLayout?.height ?: 0
                transparentLayout?.layoutParams = params
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so that the presenter receives a freshly fetched model each time
        // the screen comes back.
        updateModelToPresenter()
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Every call builds a new presenter and replaces the earlier one; if sAppInstance is null,
        // the field keeps whatever it held before.
        BaseApplication.sAppInstance?.let { appInstance ->
            mWhisperCustomizeSootherFrgPresenter = WhisperCustomizeSootherFrgPresenter(
                    this,
                    WellevexRepositoryImpl.getInstance(
                            appInstance.getAppContext(),
                            SelnotraSharedPrefManager(
                                    appInstance.getAppContext()
                            )
                    )
            )
        }
        return mWhisperCustomizeSootherFrgPresenter
    }

    override fun updateModelToPresenter() {
        // The safe cast yields null when getFPModel returns null or a model of another type, and
        // in that case the presenter receives null.
        mWhisperCustomizeSootherFrgPresenter.setWhisperModel(
                getFPModel(mDeviceSerialID) as? FPWhisperModel,
                mDeviceSerialID
        )
    }

    override fun setFloorLightsActivationMode(floorLightsActivation: ControlFloorLightBrightness.LightsActivation) {
        floorBrightnessControl?.setLightsActivationMode(floorLightsActivation)
    }

    override fun setFloorLightsBrightness(brightnessMode: ControlFloorLightBrightness.LightsBrightnessMode) {
        floorBrightnessControl?.setLightsBrightnessMode(brightnessMode)
    }

    /**
     * This overload takes a numeric brightness; the overload above, with the same name, takes a
     * brightness mode.
     */
    override fun setFloorLightsBrightness(brightness: Int) {
        floorBrightnessControl?.setLightsBrightnessValue(brightness)
    }

    override fun setPanelLightsBrightness(brightness: Int) {
        panelLightsControl?.setLightsBrightnessValue(brightness)
    }

    override fun setBassinetLightsOn(ambientLightStatus: Boolean) {
        internalLightsControl?.setWidgetToggleState(ambientLightStatus)
    }

    override fun setBassinetLightsBrightness(brightness: Int) {
        internalLightsControl?.setLightControlValue(brightness)
    }

    /**
     * true maps to AUTO_OFF and false to ALWAYS_ON; no other activation value is ever set from
     * here.
     */
    override fun setPanelLightsMode(nightModeIsIOn: Boolean) {
        if (nightModeIsIOn) {
            panelLightsControl?.setPanelLightsActivationMode(ControlPanelLightBrightness.PanelLightsActivation.AUTO_OFF)
        } else {
            panelLightsControl?.setPanelLightsActivationMode(ControlPanelLightBrightness.PanelLightsActivation.ALWAYS_ON)
        }
    }

    override fun setDisableControls(disabled: Boolean) {
        // true shows the overlay and false sets it to GONE, which removes it from layout.
        transparentLayout?.visibility = if (disabled) View.VISIBLE else View.GONE
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun onBackPressed(): Boolean {
        mWhisperCustomizeSootherFrgPresenter.onUserBackPressed()
        // Always reports the press as handled, so closing the screen is left to the presenter,
        // which can call finishActivity.
        return true
    }


    companion object {

        private const val DEVICE_SERIAL_ID_KEY = "DEVICE_SERIAL_ID"

        const val TAG = "whisperControlHomeFragmentView"

        /**
         * The serial ID goes into the arguments Bundle, and initViews reads it from there; the
         * fragment manager is passed only through the constructor.
         */
        fun getInstance(fragmentManager: FragmentManager, deviceSerialID: String): WhisperCustomizeSootherFragmentView {
            val whisperControlHomeFragment = WhisperCustomizeSootherFragmentView(fragmentManager)
            val bundle = Bundle()
            bundle.putString(DEVICE_SERIAL_ID_KEY, deviceSerialID)
            whisperControlHomeFragment.arguments = bundle
            return whisperControlHomeFragment
        }
    }
}
