/*
 * Declares the home screen presenter contract on top of IBaseBLEFragmentPresenter: device
 * discovery, account and child data loading, pause and resume hooks, product removal and list
 * expansion. All methods return void.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter;

public interface IHomeFragmentPresenter extends IBaseBLEFragmentPresenter {
    void discoverAvailableDevices();

    void getAccountData();

    void loadFeedbackBanner();

    void handleMogCardClick();

    void handleChildPhotoClick();

    void onMogSwitchChange(boolean isChecked);

    void onRefreshAccountData();

    void loadChildInfo();

    void onChildUpdated();

    void refreshUIFromCache();

    void handleOnPause();

    void handleOnResume();

	void logNavigation(String screenName, String action);

    void removeProduct(String productId);

    void handleExpandableList(boolean expanded, String deviceId);

	void handleAppSupportedEnded(FPConnectPeripheralType type);

	/**
	 * Takes a boxed Boolean, so isApplied may also be null.
	 */
	void handleRemoveRecallProduct(String removeProductId, Boolean isApplied);
}
