/*
 * Account settings screen that turns bus events into navigation: product-click and add-product
 * events go to the presenter, which calls back into showProductSettingsView, showAddDeviceView or
 * showEOLProductInfo to open the matching screen or dialog. The presenter field is filled only by
 * getBasePresenterImpl, so that method must run before any event arrives. A GoControlPanelEvent
 * closes the screen.
 */
package com.wellevex.selnotra.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.pojos.GoControlPanelEvent;
import com.wellevex.selnotra.ui.activity.interfaces.IAccountSettingsView;
import com.wellevex.selnotra.ui.presenter.AccountSettingsPresenter;
import com.wellevex.selnotra.ui.presenter.interfaces.IAccountSettingsPresenter;
import com.ellalin.common.pojos.events.SettingsAddProductPermissionEvent;
import com.ellalin.common.pojos.events.SettingsPermissionEvent;
import com.ellalin.common.ui.fragment.EOLDialogFragment;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSettingsView extends BaseView implements IAccountSettingsView {

    private IAccountSettingsPresenter mAccountSettingsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
    }

    /**
     * Runs on the posting thread, the EventBus default mode. The presenter uses the serial ID and
     * peripheral type to decide which view callback follows.
     */
    @Subscribe
    public void onEvent(SettingsPermissionEvent settingsPermissionEvent) {
        mAccountSettingsPresenter.handleProductClick(settingsPermissionEvent.getDeviceSerialID(), settingsPermissionEvent.getPeripheralType());
    }

    /**
     * Also delivered on the posting thread. The presenter decides whether the add-device screen
     * opens.
     */
    @Subscribe
    public void onAddProductEvent(SettingsAddProductPermissionEvent addProductEvent) {
        mAccountSettingsPresenter.handleAddProductClick();
    }

    @Override
    public void showProductSettingsView(String deviceSerialId, FPConnectPeripheralType fpConnectPeripheralType) {
        // The receiving screen must read these exact keys. The peripheral type travels as a
        // Serializable, so it must be read back with getSerializable and cast.
        Bundle extra = new Bundle();
        extra.putString("DEVICE_SERIAL_ID", deviceSerialId);
        extra.putSerializable("DEVICE_TYPE", fpConnectPeripheralType);
        Intent intent = new Intent(AccountSettingsView.this, ProductSettingsView.class);
        intent.putExtras(extra);
        startActivity(intent);
    }

    @Override
    public void showAddDeviceView() {
        Intent intent = new Intent(AccountSettingsView.this, AddDeviceView.class);
        startActivity(intent);
    }

    @Override
    public IBasePresenter getBasePresenterImpl() {
        // Each call creates a new presenter and stores it in the field that the event handlers
        // use.
        mAccountSettingsPresenter = new AccountSettingsPresenter(this);
        return mAccountSettingsPresenter;
    }

    @Override
    public void showOfflineNetworkDialog() {
        super.showOfflineNetworkDialog();
    }

    /**
     * MAIN mode makes finish() run on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoControlPanelEvent goControlPanelEvent) {
        finish();
    }

    @Override
    public void showEOLProductInfo(FPConnectPeripheralType deviceType) {
        FragmentManager fm = getSupportFragmentManager();
        EOLDialogFragment editNameDialogFragment = new EOLDialogFragment(new EOLDialogFragment.DialogListener() {

            @Override
            public void onClose() {

            }
        }, deviceType);
        // The dialog is registered under the tag "TAG". Its close listener does no further work.
        editNameDialogFragment.show(fm, "TAG");
    }
}
