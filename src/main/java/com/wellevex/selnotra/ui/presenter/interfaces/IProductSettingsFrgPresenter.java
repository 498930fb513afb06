/*
 * Declares the product settings presenter contract on top of IBaseBLEFragmentPresenter. It covers
 * naming, removal, notification switches, clock settings, reset, firmware logs and support calls.
 * Most methods identify the product by a String id, and setModel binds an FPModel to such an id.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

import com.norbeza.api.models.FPModel;
import com.wellevex.selnotra.ui.presenter.ProductSettingsFrgPresenterImpl;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter;
import com.ellalin.common.utils.AccountManagement;

public interface IProductSettingsFrgPresenter extends IBaseBLEFragmentPresenter {

    /**
     * Unlike the other methods, receives an AccountManagement from the caller as well as the id
     * and the new name.
     */
    void updateDeviceName(AccountManagement mgmt, String productId, String deviceName);

    void validateProductName(String customName, DeviceParent deviceItem);

    void loadDataForProductSettings();

    void removeProduct(String productId);

    void handleCallClick(String number);

    void handleSupportClick();

    void handleNotificationsSwitchChange(String productid, Boolean state);

    void handleRemoveProductClick(String productId);

    void handleCustomProductName(String deviceName);

    void handleLicenceInfoClick(String action);

    void unregisterSignalStrengthListener();

    void onBackButtonPressed();

    void setModel(FPModel model, String productId);

    void handleShowBunnyTimeMachineSwitchChange(Boolean state);

    void getFwLogs();

    /**
     * The listener type is nested in ProductSettingsFrgPresenterImpl, so this interface imports
     * that implementation class and depends on it.
     */
    void setSaveChangesListener(ProductSettingsFrgPresenterImpl.SaveChangesAndFinishActivity saveChangesListener);

    void handleClockSettings(Boolean timeVisible, int month, int date);

    void handleResetAllSettings();

    void handleShowResetAllSettingsDialog();

    void handleGlobalNotificationsSwitchChange(Boolean state);

    void enableAllNotifications(Boolean state);

    void handleConnectionStatusClick(String productId, String deviceName);

}
