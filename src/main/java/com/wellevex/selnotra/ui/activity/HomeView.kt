/*
 * Home dashboard screen that sends user actions to its presenter and shows whatever screen the
 * presenter asks for. Toolbar, menu and EventBus events all end up in calls on mHomePresenter, and
 * the presenter answers through the show* methods, which open other activities, dialogs or
 * fragments. The end-of-life flow chains several of these calls. The confirm button goes to the
 * info page, and closing that page goes on to pairing. The cancel button goes straight to pairing.
 * On each creation the stored account tokens are copied into EllalinApi if it has none.
 */
package com.wellevex.selnotra.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.IHomeView
import com.wellevex.selnotra.ui.presenter.HomePresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IHomePresenter
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.events.PairDeviceEvent
import com.ellalin.common.pojos.events.PermissionEvent
import com.ellalin.common.ui.dialogfragment.EndOfLifeDialog
import com.ellalin.common.ui.fragment.EOLDialogFragment
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeView : BaseView(), IHomeView {

    /**
     * Set only inside getBasePresenterImpl, so any handler that runs before that call would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHomePresenter: IHomePresenter

    /**
     * Keeps the presenter under its home-specific interface so the handlers below can call its
     * handle* methods, and returns the same object as the base presenter.
     */
    override fun getBasePresenterImpl(): IBasePresenter {
        mHomePresenter = HomePresenterImpl(this)
        return mHomePresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_view)
        // Runs on every creation but changes nothing when EllalinApi already holds a token.
        resetAuthToken()
    }

    override fun initActionBar() {
        // The layout's home_toolbar is the action bar, whose home button is the add-products button.
        if (mToolbar != null) {
            mActionBar = supportActionBar
            // Relies on supportActionBar being set whenever mToolbar is, because each !! here
            // throws on null.
            mActionBar!!.setDisplayHomeAsUpEnabled(true)
            mActionBar!!.setHomeButtonEnabled(true)
            mActionBar!!.setDisplayShowHomeEnabled(true)
            mActionBar!!.setDisplayShowTitleEnabled(false)
            // The add-products icon replaces the up arrow, which is why android.R.id.home is
            // treated as the add action below.
            mActionBar!!.setHomeAsUpIndicator(getDrawable(R.drawable.ic_add_products))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        // Home and settings taps are consumed and return true, and any other id falls through to
        // the default handling.
        val returnValue = when (itemId) {
            android.R.id.home -> {
                // the home icon in the action bar is hooked up to adding products
                mHomePresenter.handleAddButtonClick()
                true
            }
            // Settings taps go through the presenter instead of opening AccountSettingsView
            // directly.
            R.id.menuItemSettings -> {
                mHomePresenter.handleSettingsButtonClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return returnValue
    }

    override fun showAddProductView() {
        openActivity(AddDeviceView::class.java, null, false)
    }

    override fun showAccountSettingsView() {
        openActivity(AccountSettingsView::class.java, null, false)
    }

    override fun showOfflineNetworkDialog() {
        super.showOfflineNetworkDialog()
    }

    override fun showControlPanelView(deviceSerialID: String, peripheralType: FPConnectPeripheralType) {
        // The analytics event is logged before navigation, so it is recorded even if the control
        // panel fails to open.
        Utils.logEvent("dashboardproductcardtappedfordevice")
        ControlPanelView.showActivity(this, deviceSerialID, peripheralType)
    }

    override fun showPairingView(peripheralType: FPConnectPeripheralType) {
        Utils.logEvent("dashboardpairnewdevice")

        PairingView.showPairingView(peripheralType, this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, because the
     * presenter calls can lead to UI changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPermissionEvent(checkPermissionEvent: PermissionEvent) {
        // A true isAddButtonClick repeats the add-button flow, and otherwise the whole event goes
        // to handleAddProductClick.
        if (checkPermissionEvent.isAddButtonClick) {
            mHomePresenter.handleAddButtonClick()
        } else {
            mHomePresenter.handleAddProductClick(checkPermissionEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPairDeviceEvent(pairDeviceEvent: PairDeviceEvent) {
        // Only the event's peripheral type is passed on for re-pairing.
        mHomePresenter.handleRePairButtonClick(pairDeviceEvent.peripheralType)
    }

    override fun showEndOfLifeMessageDialog(peripheralType: FPConnectPeripheralType) {
        // When no message exists for the type, a single space is shown instead.
        val message = EOLUtils.getEndOfLifePopoverMessage(peripheralType) ?: " "

        // Declared before assignment so the click lambdas can capture the dialog and dismiss it.
        lateinit var endOfLifeDialog: EndOfLifeDialog
        endOfLifeDialog = EndOfLifeDialog(this, R.string.end_of_life_popover_continue, message)
        // Each button first calls the presenter and then dismisses the dialog. Confirm leads to
        // the info page and cancel leads to pairing.
        endOfLifeDialog.setOnPositiveBtnClickListener {
            mHomePresenter.handleShowEOLInfoPage(peripheralType)
            endOfLifeDialog.dismiss()
        }
        endOfLifeDialog.setOnNegativeBtnClickListener {
            mHomePresenter.handleShowPairingView(peripheralType)
            endOfLifeDialog.dismiss()
        }
        endOfLifeDialog.show()
    }

    override fun showEOLInfoPage(peripheralType: FPConnectPeripheralType) {
        // Closing the info fragment hands the same peripheral type to handleShowPairingView, so
        // that branch also continues to pairing.
        EOLDialogFragment(object : EOLDialogFragment.DialogListener {
            override fun onClose() {
                mHomePresenter.handleShowPairingView(peripheralType)
            }
        }, peripheralType).show(supportFragmentManager, "TAG")

    }

    // restores the tokens in EllalinApi from the stored user account when no auth token is set
    private fun resetAuthToken() {
        // Nothing is overwritten when a token is already set.
        if (EllalinApi.getAuthToken() == null) {
            val userAccount = AccountManagement.getInstance(BaseApplication.sAppInstance?.applicationContext).userAccount
            // The refresh token is copied together with the access token, but only when a stored
            // access token exists.
            if (userAccount.accessToken != null) {
                EllalinApi.setAuthToken(userAccount.accessToken)
                EllalinApi.setRefreshToken(userAccount.refreshToken)
            }
        }
    }
}
