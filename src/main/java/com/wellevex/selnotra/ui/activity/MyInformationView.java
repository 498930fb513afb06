/*
 * Account-information screen that hosts AccountFragmentView in its info mode, ignores the
 * account-created callback, and logs a "backmenu" event after each back press.
 */
package com.wellevex.selnotra.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.wellevex.selnotra.R;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.AccountFragmentView;
import com.ellalin.common.ui.view.BaseView;
import com.ellalin.common.utils.Utils;

public class MyInformationView extends BaseView implements AccountFragmentView.AccountCreationListener {

    private static final String TAG = MyInformationView.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's contents out of screenshots and off displays that are not
        // secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_my_information);

        AccountFragmentView accountFragmentView = AccountFragmentView.Companion.getInstance("VIEW_TYPE_INFO");
        replaceFragmentView(accountFragmentView, AccountFragmentView.class.getSimpleName(), false);

        // Rebuilds the options menu after the fragment has been added.
        invalidateOptionsMenu();
    }

    @Override
    public void onAccountCreated() {
        // do nothing
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the base back handling, so it is recorded even when super has already
        // started finishing the activity.
        Utils.logEvent("backmenu");
    }

    @Override
    public IBasePresenter getBasePresenterImpl() {
        return new BasePresenterImpl(this);
    }
}
