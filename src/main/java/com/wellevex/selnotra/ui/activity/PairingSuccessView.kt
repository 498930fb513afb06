/*
 * Shows a product-specific "pairing connected" screen after a device has been paired, then moves
 * on to its control panel. showPairingSuccessView puts the peripheral type and serial into the
 * intent. onStart reads them back into fields and gives the type to the presenter built in
 * getBasePresenterImpl. Each load…Screen method swaps one product's fragment into the activity.
 * When the fragment reports Next through ConnectionNextListener, onConnectedNextClicked posts
 * GoControlPanelEvent, closes this activity and opens ControlPanelView with the stored serial and
 * type, so onStart must have set those fields first.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.GoControlPanelEvent
import com.wellevex.selnotra.ui.activity.interfaces.IPairingSuccessView
import com.wellevex.selnotra.ui.fragments.DeluxeSootherPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.PremiumRockNPlayPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.RockNPlayPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.SeahorsePairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.BassinetPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.BunnyPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.GliderPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.LumaPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.MobilePairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.RevolveSwingPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.Swing2in1PairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.SwingPairingConnectedFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.WhisperPairingConnectedFragmentView
import com.wellevex.selnotra.ui.presenter.PairingSuccessPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IPairingSuccessPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus

class PairingSuccessView : BaseView(), IPairingSuccessView, BaseBLEPairingConnectedFragmentView
.ConnectionNextListener {

    // Set only in onStart when the intent has extras. onConnectedNextClicked reads both, and
    // reading an unset lateinit throws UninitializedPropertyAccessException.
    private lateinit var mPeripheralType: FPConnectPeripheralType
    private lateinit var mDeviceSerialID: String
    private lateinit var mPairingSuccessPresenterImpl: IPairingSuccessPresenter

    // onStart calls handleOnLoad on this field, so this method must already have run by then.
    override fun getBasePresenterImpl(): IBasePresenter {
        mPairingSuccessPresenterImpl = PairingSuccessPresenterImpl(this)
        return mPairingSuccessPresenterImpl
    }

    // Every load…Screen method passes a fresh instance(), a tag equal to the fragment's class name
    // and the same false flag; a new product screen should follow this pattern.
    public override fun loadGliderConnectionSuccessScreen() {
        replaceFragmentView(GliderPairingConnectedFragmentView.instance(),
                "GliderPairingConnectedFragmentView", false)
    }

    public override fun loadBunnyConnectionSuccessScreen() {
        replaceFragmentView(BunnyPairingConnectedFragmentView.instance(),
                "BunnyPairingConnectedFragmentView", false)

    }

    public override fun loadLumaConnectionSuccessScreen() {
        replaceFragmentView(LumaPairingConnectedFragmentView.instance(),
                "LumaPairingConnectedFragmentView", false)

    }

    public override fun loadWhisperConnectionSuccessScreen() {
        replaceFragmentView(WhisperPairingConnectedFragmentView.instance(),
                "WhisperPairingConnectedFragmentView", false)
    }

    public override fun loadRevolveSwingConnectionSuccessScreen() {
        replaceFragmentView(RevolveSwingPairingConnectedFragmentView.instance(),
                "RevolveSwingPairingConnectedFragmentView", false)
    }

    // finish() does not stop this method, so ControlPanelView is still started after the event is
    // posted and this activity is marked to close.
    public override fun onConnectedNextClicked() {
        EventBus.getDefault().post(GoControlPanelEvent())
        finish()
        ControlPanelView.showActivity(this, mDeviceSerialID, mPeripheralType)
    }

    public override fun loadRockNPlaySuccessScreen() {
        replaceFragmentView(RockNPlayPairingConnectedFragmentView.instance(),
                "RockNPlayPairingConnectedFragmentView", false)
    }

    public override fun loadPremiumRockNPlaySuccessScreen() {
        replaceFragmentView(PremiumRockNPlayPairingConnectedFragmentView.instance(),
                "PremiumRockNPlayPairingConnectedFragmentView", false)
    }

    public override fun loadDeluxeSootherConnectionSuccessScreen() {
        replaceFragmentView(DeluxeSootherPairingConnectedFragmentView.instance(),
                "DeluxeSootherPairingConnectedFragmentView", false)
    }

    public override fun loadSeahorseConnectionSuccessScreen() {
        replaceFragmentView(SeahorsePairingConnectedFragmentView.instance(),
                "SeahorsePairingConnectedFragmentView", false)
    }

    public override fun loadSwingConnectionSuccessScreen() {
        replaceFragmentView(SwingPairingConnectedFragmentView.instance(),
                "SwingPairingConnectedFragmentView", false)
    }

    public override fun loadBassinetConnectionSuccessScreen() {
        replaceFragmentView(BassinetPairingConnectedFragmentView.instance(),
                "BassinetPairingConnectedFragmentView", false)
    }

    public override fun loadMobileConnectionSuccessScreen() {
        replaceFragmentView(MobilePairingConnectedFragmentView.instance(),
                "MobilePairingConnectedFragmentView", false)
    }

    public override fun load2in1SwingConnectionSuccessScreen() {
        replaceFragmentView(Swing2in1PairingConnectedFragmentView.instance(),
                "Swing2in1PairingConnectedFragmentView", false)

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing_success_layout)
    }

    public override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible again, so the fields are re-read and
        // handleOnLoad runs again on every return.
        if (intent.extras != null) {
            // If extras exist but PERIPHERAL_TYPE is absent, the null result cast to a non-null
            // type throws.
            mPeripheralType = intent.getSerializableExtra("PERIPHERAL_TYPE") as FPConnectPeripheralType
            // A missing serial becomes an empty string rather than leaving the field unset.
            mDeviceSerialID = intent.getStringExtra("DEVICE_SERIAL_ID") ?: ""
            mPairingSuccessPresenterImpl.handleOnLoad(mPeripheralType)
        }
    }

    companion object {

        /**
         * The extra keys written here must match the ones onStart reads; the serial is stored as
         * given, and the type travels as a Serializable extra.
         */
        fun showPairingSuccessView(peripheralType: FPConnectPeripheralType, deviceSerialID: String, context: Context) {
            LogUtil.debug("ControlPanelView", "start activity two : $PairingSuccessView")
            val intent = Intent(context, PairingSuccessView::class.java)
            intent.putExtra("PERIPHERAL_TYPE", peripheralType)
            intent.putExtra("DEVICE_SERIAL_ID", deviceSerialID)
            context.startActivity(intent)
        }
    }
}
