/*
 * Runs the device pairing flow as an activity. A caller starts it through showPairingView with a
 * peripheral type in the intent, and onCreate hands that type to the presenter. The presenter then
 * calls back one of the load...Pairing methods, which swaps in the matching pairing fragment.
 * Fragments report back through the BLE pairing, connection-next and firmware-update listener
 * methods, and the activity forwards each of these to the presenter. onCreate reads
 * mPairingPresenter right after super.onCreate, so it relies on getBasePresenterImpl having
 * already run. The flow leaves through the success screen, the control panel or, from the offline
 * dialog, the home screen.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.GoControlPanelEvent
import com.wellevex.selnotra.ui.activity.interfaces.IPairingView
import com.wellevex.selnotra.ui.fragments.DeluxeSootherPairingFragmentView
import com.wellevex.selnotra.ui.fragments.OnBoardingFirmwareUpdateFragmentView
import com.wellevex.selnotra.ui.fragments.RockNPlayPairingFragmentView
import com.wellevex.selnotra.ui.fragments.SeahorseBLEPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.BassinetPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.BunnyPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.GliderPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.LumaPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.MobilePairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.RevolveSwingPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.Swing2in1PairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.SwingPairingFragmentView
import com.wellevex.selnotra.ui.fragments.onboarding.WhisperPairingFragmentView
import com.wellevex.selnotra.ui.presenter.PairingPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IPairingPresenter
import com.ellalin.common.ui.dialogfragment.OfflineDialog
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus

class PairingView : BaseView(), IPairingView, BaseBLEPairingFragmentView.BLEPairingListener,
    BaseBLEPairingConnectedFragmentView.ConnectionNextListener,
    OnBoardingFirmwareUpdateFragmentView.FirmwareUpdateListener {
    companion object {
        /**
         * Intent extra key. Its value is the peripheral enum, stored as a Serializable and cast
         * back to FPConnectPeripheralType in onCreate.
         */
        const val PERIPHERAL_TYPE = "PERIPHERAL_TYPE"
        fun showPairingView(peripheralType: FPConnectPeripheralType, context: Context) {
            LogUtil.info(BaseView.TAG, "LOG MENU show pair called")
            val intent = Intent(context, PairingView::class.java)
            intent.putExtra(PERIPHERAL_TYPE, peripheralType)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only in getBasePresenterImpl. Any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPairingPresenter: IPairingPresenter
    /**
     * Set to true in onPeripheralConnected. Nothing in this class resets it, so it stays true for
     * the rest of the activity's life.
     */
    private var mPeripheralConnected = false
    /**
     * Guards showOfflineNetworkDialog so that at most one OfflineDialog is shown at a time. It is
     * cleared only when the dialog's positive button is tapped.
     */
    var offlineDialogIsVisible = false
    /**
     * While this is false, onBackPressed swallows the back key. The presenter changes it through
     * enableBackNavigation.
     */
    private var mEnableBackNavigation = true
    /**
     * Holds the name of the enum constant from the launch intent. It stays empty if the intent
     * carried no extras.
     */
    private var mPeripheralType = ""

    override fun getBasePresenterImpl(): IBasePresenter {
        // The presenter is kept in a field so the listener callbacks can forward to it, and it is
        // also returned to the base class.
        mPairingPresenter = PairingPresenterImpl(this)
        return mPairingPresenter
    }

    override fun enableBackNavigation(enable: Boolean) {
        mEnableBackNavigation = enable
    }

    override fun enableActionBtn(enabled: Boolean) {

    }

    override fun onFirmwareStartClicked(fpModel: FPSmartModel) {
        loadFirmwareUpdateScreen(fpModel)
    }

    /**
     * Replaces the current fragment with the firmware update screen for the given model. It uses
     * the same tag string as loadSeahorsePairing.
     */
    private fun loadFirmwareUpdateScreen(fpModel: FPSmartModel) {
        val firmwareUpdateView = OnBoardingFirmwareUpdateFragmentView.instance(fpModel)
        replaceFragmentView(
            firmwareUpdateView,
            "SeahorseBLEPairingFragmentView", false
        )
    }

    override fun onFirmwareUpdateNextClicked() {
        // Brings back the action bar's up arrow, then asks the presenter to run pairing again
        // through handleOnPairAgain.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mPairingPresenter.handleOnPairAgain()
    }

    override fun onConnectedNextClicked() {
        mPairingPresenter.handleOnNextClicked()
    }

    override fun loadControlPanelView(
        deviceSerialID: String,
        peripheralType: FPConnectPeripheralType
    ) {
        // Posts GoControlPanelEvent so subscribers can react first. The activity is then finished
        // and the control panel is started with the same serial ID and type. Calling finish()
        // before startActivity still works, because finish only schedules the teardown.
        EventBus.getDefault().post(GoControlPanelEvent())
        finish()
        ControlPanelView.showActivity(this, deviceSerialID, peripheralType)
    }

    override fun loadSwingPairing(isPairAgain: Boolean) {
        // Every load...Pairing method follows the same pattern. It builds the fragment with
        // isPairAgain and passes it to replaceFragmentView. The tag is the fragment's class name,
        // and the third argument is always false.
        val swingPairingView = SwingPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(swingPairingView, "SwingPairingFragmentView", false)
    }

    override fun loadSeahorsePairing(isPairAgain: Boolean) {
        val seahorsePairingView = SeahorseBLEPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            seahorsePairingView,
            "SeahorseBLEPairingFragmentView", false
        )
    }

    override fun loadRockNPlayPairing(isPairAgain: Boolean) {
        val rocknPlayPairingView = RockNPlayPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            rocknPlayPairingView,
            "RockNPlayPairingFragmentView", false
        )
    }

    override fun loadBassinetPairing(isPairAgain: Boolean) {
        val bassinetPairingView = BassinetPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            bassinetPairingView,
            "BassinetPairingFragmentView", false
        )
    }

    override fun loadDeluxeSootherPairing(isPairAgain: Boolean) {
        // DeluxeSootherPairingFragmentView.instance returns a nullable value, so the !! below
        // throws NullPointerException if it yields null.
        val deluxeSootherPairingView = DeluxeSootherPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            deluxeSootherPairingView!!,
            "DeluxeSootherPairingFragmentView", false
        )
    }

    override fun loadMobilePairing(isPairAgain: Boolean) {
        val mobilePairingView = MobilePairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "MobilePairingFragmentView", false
        )
    }

    override fun loadRevolveSwingPairing(isPairAgain: Boolean) {
        val mobilePairingView = RevolveSwingPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "RevolveSwingPairingFragmentView", false
        )
    }

    override fun load2in1SwingPairing(isPairAgain: Boolean) {
        val mobilePairingView = Swing2in1PairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "Swing2in1PairingFragmentView", false
        )
    }

    override fun loadGliderPairing(isPairAgain: Boolean) {
        val mobilePairingView = GliderPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "GliderPairingFragmentView", false
        )
    }

    override fun loadBunnyPairing(isPairAgain: Boolean) {
        val mobilePairingView = BunnyPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "BunnyPairingFragmentView", false
        )
    }

    override fun loadLumaPairing(isPairAgain: Boolean) {
        val mobilePairingView = LumaPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "LumaPairingFragmentView", false
        )
    }

    override fun loadWhisperPairing(isPairAgain: Boolean) {
        val mobilePairingView = WhisperPairingFragmentView.instance(isPairAgain)
        replaceFragmentView(
            mobilePairingView,
            "WhisperPairingFragmentView", false
        )
    }

    override fun loadLumaUI() {
        openActivity(LumaControlPanelView::class.java, null, false)
    }

    override fun loadConnectionSuccessScreen(
        peripheralType: FPConnectPeripheralType,
        deviceSerialID: String
    ) {
        // Opens the success screen, then finishes this activity so that it is removed from the
        // back stack.
        PairingSuccessView.showPairingSuccessView(peripheralType, deviceSerialID, this)
        finish()
    }

    override fun onPeripheralConnected(
        peripheralType: FPConnectPeripheralType,
        deviceSerialID: String
    ) {
        // Records the connection before forwarding the type and serial ID to the presenter.
        mPeripheralConnected = true
        mPairingPresenter.handleOnPeripheralConnected(peripheralType, deviceSerialID)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing_layout)
        val intent = intent
        // If the intent has no extras, the presenter never receives a type, so no pairing fragment
        // is loaded from here.
        if (intent.extras != null) {
            LogUtil.info(TAG, "LOG MENU show pair on create called")
            // This is an unchecked as-cast. If extras exist but this key is missing or holds
            // another type, the cast throws.
            val peripheralType = getIntent().getSerializableExtra(PERIPHERAL_TYPE) as FPConnectPeripheralType
            mPeripheralType=peripheralType.name
            mPairingPresenter.processPeripheralType(peripheralType)
        }
    }


    override fun onBackPressed() {
        LogUtil.debug(TAG, "Back Navigation Enabled :$mEnableBackNavigation")
        // While navigation is disabled, the press is dropped without calling super, so the
        // activity stays open.
        if (mEnableBackNavigation)
            super.onBackPressed()
    }

    /**
     * Displays the network unavailable dialog
     */
    override fun showOfflineNetworkDialog() {
        // The flag prevents stacking dialogs. The positive button dismisses the dialog, clears the
        // flag and opens HomeView.
        if (!offlineDialogIsVisible) {
            val networkMessageDialog = OfflineDialog(this)
            networkMessageDialog.setOnPositiveBtnClickListener(View.OnClickListener {
                networkMessageDialog.dismiss()
                offlineDialogIsVisible = false
                openActivity(HomeView::class.java, null, true)
            })
            networkMessageDialog.show()
            offlineDialogIsVisible = true
        }
    }

}
