/*
 * Presenter for the account settings screen. Each click handler logs a selection event and/or a
 * navigation pair through the base presenter, then asks the view to navigate or open a dialog.
 * Data comes from the AccountData singleton for products and from the package manager for the
 * version. Logout runs in order: remove peripherals, stop the BLE service, set a shared home flag,
 * clear stored account data while carrying chosen settings across, show the main screen, then
 * clear the OTA managers. A device click either shows a recall view or posts a
 * SettingsPermissionEvent on the default EventBus.
 */
package com.wellevex.selnotra.ui.presenter;

import android.content.Context;

import com.norbeza.api.ble.FPManager;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.App;
import com.wellevex.selnotra.pojos.Region;
import com.wellevex.selnotra.pojos.ServerConfiguration;
import com.wellevex.selnotra.ui.fragments.interfaces.IAccountSettingsFragmentView;
import com.wellevex.selnotra.ui.presenter.interfaces.IAccountSettingsFrgPresenter;
import com.wellevex.selnotra.util.SharedPrefManager;
import com.ellalin.common.app.BaseApplication;
import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.managers.MagicOtaManager;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.pojos.events.SettingsPermissionEvent;
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AccountSettingsFrgPresenterImpl extends BaseFrgPresenterImpl implements IAccountSettingsFrgPresenter {
    private static final String TAG = "AccountSettingsFrgPresenterImpl";
    private IAccountSettingsFragmentView mAccountSettingsFragmentView;
    private WellevexRepositoryImpl mWellevexRepository;
    private static long mNavigationStartTimer;

    /**
     * The same view is kept twice: the base class gets it for shared behaviour, and this field
     * keeps the account-specific type.
     */
    public AccountSettingsFrgPresenterImpl(IAccountSettingsFragmentView baseFragmentView, WellevexRepositoryImpl wellevexRepository) {
        super(baseFragmentView);
        mAccountSettingsFragmentView = baseFragmentView;
        mWellevexRepository = wellevexRepository;
    }

    @Override
    public void loadAddedProducts() {
        // Passes the server device list held by AccountData directly to the view, so the screen
        // shows whatever that singleton holds at call time.
        mAccountSettingsFragmentView.setAddedProducts(AccountData.INSTANCE.getServerDevices());
    }

    @Override
    public void loadDataForAccountSettings() {
        // Each of these three steps pushes its own value to the view independently, so one step
        // does not depend on another.
        loadAddedProducts();
        getAppVersion();
        isPushNotificationEnabled();
    }

    @Override
    public void getAppVersion() {
        // With no application instance the version is never set, and the view keeps whatever it
        // showed before.
        if (BaseApplication.getSAppInstance() != null) {
            mAccountSettingsFragmentView.setAppVersion(getAppVersion(BaseApplication.getSAppInstance().getAppContext()));
        }
    }

    @Override
    public void isPushNotificationEnabled() {
        // Reports push notifications as enabled unconditionally; no stored setting is read.
        mAccountSettingsFragmentView.setPushNotificationEnabled(true);
    }

    @Override
    public void handleMyInformationClick() {
        logSelectionEvent("myinfo");
        logNavigation("accountsettingscreen", "myinfoscreen");
        mAccountSettingsFragmentView.showMyInformationScreen();
    }

    @Override
    public void handleChildProfileClick() {
        logSelectionEvent("accountsettingschildprofile");
        logNavigation("accountsettingscreen", "childprofilescreen");
        mAccountSettingsFragmentView.showChildProfileScreen();
    }

    @Override
    public void handleProductClick(String productId, FPConnectPeripheralType deviceType) {
        logSelectionEvent("accountsettingsdevicesettings");
        logNavigation("accountsettingscreen", "productsettingscreen");
        mAccountSettingsFragmentView.showProductSettingsScreen(productId, deviceType);
    }

    @Override
    public void handleAddProductClick() {
        // Offline, the view shows the offline message and no analytics are logged; the add-device
        // flow opens only with a network.
        if (Utils.isNetworkAvailable()) {
            logSelectionEvent("accountsettingsaddproduct");
            logNavigation("accountsettingscreen", "adddevicescreen");
            mAccountSettingsFragmentView.showAddDeviceView();
        } else {
            mAccountSettingsFragmentView.setNetworkOfflineMessageView();
        }
    }

    @Override
    public void handleHelpAndFaqClick() {
        // Only analytics are recorded here; the view is not called.
        logSelectionEvent("accountsettingsfaq");
        logNavigation("accountsettingscreen", "faqsupportscreen");
    }

    @Override
    public void handleTosClick(String url) {
        logSelectionEvent("accountsettingstostapped");
        logNavigation("accountsettingscreen", "termsofservicescreen");
        mAccountSettingsFragmentView.openUrlWithCustomTabs(url);
    }

    @Override
    public void handlePrivacyPolicyClick(String url) {
        logSelectionEvent("accoutsettingsprivacypolicy");
        logNavigation("accountsettingscreen", "privacypolicyscreen");
        mAccountSettingsFragmentView.openUrlWithCustomTabs(url);
    }

    @Override
    public void handleLogoutClick() {
        // This only asks for confirmation; the actual teardown is in doLogout.
        logSelectionEvent("accountsettingslogout");
        mAccountSettingsFragmentView.showLogoutConfirmationDialog();
    }

    @Override
    public void handleSupportClick() {
        // Uses the same selection event name as the help and FAQ click, so analytics cannot tell
        // the two apart.
        logSelectionEvent("accountsettingsfaq");
        // Region decides the support route: the China flag gets the contact dialog, and every
        // other region gets the knowledge support view.
        if (BaseApplication.getSAppInstance().mIsRegionChina) {
            mAccountSettingsFragmentView.displayContactSupportDialog();
        } else {
            mAccountSettingsFragmentView.displaySalesforceAccountKnowledgeSupport();
        }
    }

    @Override
    public void handleNotificationClick() {
        // Logs navigation only; no selection event is recorded for this click.
        logNavigation("accountsettingscreen", "notificationscreen");
        mAccountSettingsFragmentView.showNotificationsView();
    }

    @Override
    public void handlePushNotificationStateChange(boolean state) {
    }

    @Override
    public void doLogout() {
        // Peripherals are removed through FPManager while its service is still running, and the
        // service is stopped only afterwards.
        clearPairingKeys();
        LogUtil.debug(TAG, "Stopping BLE SDK Service...");
        FPManager.instance().stopService();
        // Writes a static field on HomeFragmentPresenterImpl, so this state is shared across
        // presenter instances rather than owned here.
        HomeFragmentPresenterImpl.mShowProgressBar = true;
        // This step also requests the main screen, so the OTA managers are cleared after that
        // navigation request.
        clearPreferenceForSignOut();
        MagicOtaManager.Companion.clearAllManagers();
    }

    @Override
    public void handleDeviceClick(DeviceParent deviceParent) {
        // Skip the recall warning when RNP is enabled
        if (((App)BaseApplication.getSAppInstance()).getMEnableRNP()) {
            // Posts the serial and peripheral type for an EventBus subscriber to handle; this
            // presenter does not call the view in this branch.
            EventBus.getDefault().post(new SettingsPermissionEvent(deviceParent.getDevice().getSerial(), deviceParent.getPeripheralType()));
        } else if ((deviceParent.getPeripheralType() == FPConnectPeripheralType.SLEEPER
                || deviceParent.getPeripheralType() == FPConnectPeripheralType.DELUXE_SLEEPER
                || deviceParent.getPeripheralType() == FPConnectPeripheralType.GDD39)) {
            // Reached only when the app flag is off and the type is one of the three listed. For
            // example, a DELUXE_SLEEPER shows the recall view and no event is posted.
            logSelectionEvent("accountsettingsrecallmoreinformationshownforDdevice");
            mAccountSettingsFragmentView.showRecallView(deviceParent.getPeripheralType());
        } else {
            // Any other peripheral type gets the same event as the flag-on branch.
            EventBus.getDefault().post(new SettingsPermissionEvent(deviceParent.getDevice().getSerial(), deviceParent.getPeripheralType()));
        }
    }

    private void clearPairingKeys() {
        FPManager
                .instance()
                .removeAllPeripherals();
    }

    private void clearPreferenceForSignOut() {
        // Without an application instance nothing is cleared and no navigation happens, although
        // doLogout has already stopped the BLE service.
        if (BaseApplication.getSAppInstance() != null) {
            mWellevexRepository.clearAllDeviceData();
            mWellevexRepository.deleteChild();
            // Each setting to keep across logout is read into a local variable before the account
            // and common preference stores are cleared below, and then written back afterwards.
            ArrayList<ServerConfiguration> savedServerConfigurations = SharedPrefManager.getServerConfigurations(BaseApplication.getSAppInstance());
            Region savedRegionSelection = SharedPrefManager.getRegionSelection(BaseApplication.getSAppInstance());
            boolean mOTADemoSelection = SharedPrefManager.getOtaFirmwareUpdatesEnabled(BaseApplication.getSAppInstance());
            boolean mLumaEnabled = SharedPrefManager.getLumaEnabled(BaseApplication.getSAppInstance());
            boolean isR2ROverBleEnabled = SharedPrefManager.getLumaR2REnabled(BaseApplication.getSAppInstance());
            boolean mIsAlarmEnabled = SharedPrefManager.getLumaAlarmEnabled(BaseApplication.getSAppInstance());
            boolean mIsAppreviewEnabled = SharedPrefManager.getInAppReviewEnabled(BaseApplication.getSAppInstance());
            boolean mIsGlobalReviewFlow = SharedPrefManager.getGlobalReviewFlowEnabled(BaseApplication.getSAppInstance());
            boolean mWhisper = SharedPrefManager.getWhisperEnabled(BaseApplication.getSAppInstance());
            boolean mOnBoarding = SharedPrefManager.getOnBoardingOTAEnabled(BaseApplication.getSAppInstance());
            // Clearing order matters: account management and the common preference store are wiped
            // first, then the log-off flag is reset, and the in-memory account data is cleared
            // last.
            AccountManagement.getInstance(BaseApplication.getSAppInstance().getAppContext()).clear();
            com.ellalin.common.utils.SharedPrefManager.clear(BaseApplication.getSAppInstance().getAppContext());
            /** Reset the user log-off flag after clearing account data**/
            AccountManagement.getInstance(BaseApplication.getSAppInstance().getAppContext()).saveUserLogOff(false);
            AccountData.INSTANCE.clearAccountData();
            /*Keeping server configuration list and selected region after logging out*/
            SharedPrefManager.saveServerConfiguration(BaseApplication.getSAppInstance(), savedServerConfigurations);
            SharedPrefManager.saveRegionSelection(BaseApplication.getSAppInstance(), savedRegionSelection);
            /*Retain the OTA firmware update setting and feature flags across logout*/
            SharedPrefManager.saveOtaFirmwareUpdatesEnabled(BaseApplication.getSAppInstance(), mOTADemoSelection);

            // Each restored value goes back through the save method that matches its getter above.
            // A new setting that must survive logout needs both a read above and a save here.
            SharedPrefManager.saveLumaEnabled(BaseApplication.getSAppInstance(), mLumaEnabled);
            SharedPrefManager.saveLumaR2REnabled(BaseApplication.getSAppInstance(), isR2ROverBleEnabled);
            SharedPrefManager.saveLumaAlarmEnabled(BaseApplication.getSAppInstance(), mIsAlarmEnabled);
            SharedPrefManager.saveWhisperEnabled(BaseApplication.getSAppInstance(), mWhisper);
            SharedPrefManager.saveOnBoardingOTAEnabled(BaseApplication.getSAppInstance(), mOnBoarding);
            SharedPrefManager.saveInAppReviewEnabled(BaseApplication.getSAppInstance(), mIsAppreviewEnabled);
            SharedPrefManager.saveIsGlobalReviewFlow(BaseApplication.getSAppInstance(), mIsGlobalReviewFlow);

            // Navigation comes last, after the clearing and restoring are finished.
            mAccountSettingsFragmentView.showMainScreen();
        }
    }

    /**
     * Falls back to "1.0" when the package lookup throws for any reason, because the catch
     * swallows every exception.
     */
    public String getAppVersion(Context context) {
        String result = "1.0";
        try {
            // Flag 0 asks the package manager for basic package info only, which is enough to read
            // the version name.
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return result;
    }
}
