/*
 * Declares the calls an account settings screen makes on its presenter, on top of
 * IBaseFrgPresenter. They cover profile and policy navigation, push notification state, the
 * added-products list and logout. Every method returns void, so none hands a result back to its
 * caller.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter;

public interface IAccountSettingsFrgPresenter extends IBaseFrgPresenter {

    void handleChildProfileClick();

    void handleMyInformationClick();

    void handleNotificationClick();

    void handlePrivacyPolicyClick(String linkUrl);

    void handleTosClick(String linkUrl);

    void isPushNotificationEnabled();

    void handlePushNotificationStateChange(boolean enable);

    void handleSupportClick();

    void getAppVersion();

    void handleHelpAndFaqClick();

    void handleLogoutClick();

    void loadDataForAccountSettings();

    void handleCallClick(String sphone);

    void loadAddedProducts();

    void handleDeviceClick(DeviceParent deviceItem);

    /**
     * Takes a String item plus a peripheral type, unlike handleDeviceClick, which takes a whole
     * DeviceParent.
     */
    void handleProductClick(String numItem, FPConnectPeripheralType type);

    void handleAddProductClick();

    void doLogout();
}
