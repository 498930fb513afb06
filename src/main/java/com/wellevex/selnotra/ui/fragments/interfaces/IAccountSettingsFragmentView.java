/*
 * Defines the view side of the account settings screen. AccountSettingsFrgPresenterImpl fills it
 * with the app version, push state and added products. The presenter also calls its show and open
 * methods to navigate, to open links in custom tabs, or to raise the support, logout, offline and
 * recall dialogs.
 */
package com.wellevex.selnotra.ui.fragments.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView;

import java.util.ArrayList;

/**
 * Interface class to handle view related stuff
 */
public interface IAccountSettingsFragmentView extends IBaseFragmentView {

    void setAppVersion(String version);

    void setPushNotificationEnabled(boolean prefs);

    void setAddedProducts(ArrayList<DeviceParent> deviceParents);

    void showMyInformationScreen();

    void showChildProfileScreen();

    void showNotificationsView();

    void showAddDeviceView();

    /**
     * Receives the URL exactly as it was passed to the presenter's terms or privacy click handler.
     */
    void openUrlWithCustomTabs(String toseUrl);

    void showMainScreen();

    void showLogoutConfirmationDialog();

    void showProductSettingsScreen(String deviceId, FPConnectPeripheralType deviceType);

    void displayContactSupportDialog();

    void displaySalesforceAccountKnowledgeSupport();

    void setNetworkOfflineMessageView();

    void showRecallView(FPConnectPeripheralType peripheralType);
}
