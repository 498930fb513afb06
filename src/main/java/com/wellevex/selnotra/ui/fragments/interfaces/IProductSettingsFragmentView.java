/*
 * Lists what a product settings view must support for one BLE peripheral: connection state and
 * signal strength, battery, firmware version, nickname checks with save enabling, clock and timer
 * settings, notifications, reset and removal dialogs, and debug log sharing. Connection quality
 * comes in two forms: an int level through setConnectionStatus and the SDK's SignalStrength
 * through setBLESignalStrength. Several setters take boxed Boolean values rather than primitives.
 */
package com.wellevex.selnotra.ui.fragments.interfaces;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView;

public interface IProductSettingsFragmentView extends IBaseBLEFragmentView {
    /**
     * Signal levels as plain ints, rising from 0 for unknown through weak and okay to 3 for good.
     * Interface fields are implicitly public static final, so implementers and callers share these
     * values.
     */
    int BLE_UNKNOWN = 0;
    int BLE_WEAK = 1;
    int BLE_OKAY = 2;
    int BLE_GOOD = 3;

    void setConnectionStatus(int connectionStatus);

    void setDeviceConnectionStatusText(String status);

    void setProductDetails(int icon, String productNickName, String aboutDeviceHeader, int batteryStatusLayout, int clockLayout, String productName);

    void setBatteryPercent(int batteryLevel);

    /**
     * Takes two separate results: whether the entered name passes validation, and whether it
     * duplicates an existing name.
     */
    void checkProductName(Boolean isValidProductName, Boolean isDuplicate);

    void showUnsavedChangedDialog();

    void setBatteryLabel(String batteryLabel);

    void showClockControlLayout(Boolean showClockControl);

    void showResetAllSettingsDialog();

    void setBLESignalStrength(FPPeripheral.SignalStrength signalStrength);

    void finishProductsSettingsView();

    void setTimersUI(FPConnectPeripheralType peripheralType);

    void showNotificationLayout(Boolean showNotifications);

    void setClockSettings(boolean enabled, int hour, int minute, boolean isUnknown);

    void openUrlWithCustomTabs(String url);

    void showBatteryInfo(String message);

    void setEnabledClockSettings(Boolean enabled);

    void showEnableNotificationDialog();

    void showRemoveConfirmationDialog();

    void hideAllDialogs();

    void setEnabledResetAllSettings(boolean isEnabled);

    void enableSaveButton(Boolean enabled);

    void enableNotificationLayout(Boolean isEnabled);

    void enableProductNameView(String productName);

    void hideClockSettings(boolean hide);

    void showNotificationConnectProductDialog();

    void showResetAllSettings(Boolean resetAllSettingsEnable);

    void setFirmwareVersion(String firmwareVersion);

    void hideResetAllDialog();

    void showDebugSectionForPeripheral(Boolean isDebugEnabled);

    void displayAccountKnowledgeSupport();

    void shareFwLogs(String logs);

    void hideConnectButton();

    void showOfflineNetworkDialog();

    void fetchAndLaunchArticle(String articleId);

    void showShareLogs(boolean showShareLogs);
}
