/*
 * Product-settings screen whose layout holds the settings fragment. Back presses are routed to
 * that fragment instead of going through the default handling.
 */
package com.wellevex.selnotra.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.BackPressListener;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;

public class ProductSettingsView extends BaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_settings);
    }

    @Override
    public IBasePresenter getBasePresenterImpl() {
        return new BasePresenterImpl(this);
    }

    @Override
    public void onBackPressed() {
        // The base back handling is never called. Back does nothing unless the fragment in
        // productSettingsFragment implements BackPressListener, and in that case the fragment
        // decides whether to leave.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.productSettingsFragment);
        if (fragment != null && fragment instanceof BackPressListener) {
            ((BackPressListener) fragment).onBackPressed();
        }
    }
}
