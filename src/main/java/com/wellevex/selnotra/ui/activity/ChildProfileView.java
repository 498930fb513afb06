/*
 * Child-profile editing screen that hosts an AddChildFragmentView in settings mode and supplies
 * its save action from the toolbar menu. The fragment drives the button through enableActionBtn,
 * which stores the flag and rebuilds the menu. It reports completion through
 * onChildProfileCreatedOrUpdated, which closes the screen.
 */
package com.wellevex.selnotra.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.wellevex.selnotra.R;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.AddChildFragmentView;
import com.ellalin.common.ui.view.BaseView;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.Utils;

public class ChildProfileView extends BaseView implements AddChildFragmentView.AddChildListener {

    private static final String TAG = ChildProfileView.class.getSimpleName();

    /**
     * Read whenever the menu is built. It starts true, so Save is usable until the fragment says
     * otherwise.
     */
    private boolean mIsActionBtnEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);

        AddChildFragmentView addChildFragmentView = AddChildFragmentView.Companion.instance("mode_settings");
        replaceFragmentView(addChildFragmentView, AddChildFragmentView.class.getSimpleName(), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_action, menu);
        MenuItem menuItem = menu.getItem(0);
        menuItem.setTitle(getString(R.string.child_profile_bar_button_save));
        // The menu is rebuilt after each invalidateOptionsMenu call, so the enabled state always
        // follows the latest enableActionBtn value.
        menuItem.setEnabled(mIsActionBtnEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any chosen item is treated as a save. The cast assumes that the fragment in
        // R.id.fragment is the AddChildFragmentView added in onCreate.
        AddChildFragmentView addChildFragmentView = (AddChildFragmentView) getSupportFragmentManager().findFragmentById(R.id.fragment);
        addChildFragmentView.onSaveBtnClick();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public IBasePresenter getBasePresenterImpl() {
        return new BasePresenterImpl(this);
    }

    @Override
    public void onChildProfileCreatedOrUpdated() {
        finish();
    }

    @Override
    public void enableActionBtn(boolean enable) {
        LogUtil.debug(TAG, "enableActionBtn :" + enable);
        mIsActionBtnEnabled = enable;
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runtime permissions exist only from API 23 (M). Below that level the result is not
        // forwarded to the fragment that asked for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSupportFragmentManager().findFragmentById(R.id.fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.logEvent("childprofileback");
    }
}
