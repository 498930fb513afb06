/*
 * Add-device screen that only inflates its device-list layout, uses the generic base presenter,
 * and closes itself when a GoControlPanelEvent is posted.
 */
package com.wellevex.selnotra.ui.activity;

import android.os.Bundle;

import com.wellevex.selnotra.R;
import com.wellevex.selnotra.pojos.GoControlPanelEvent;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddDeviceView extends BaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
    }

    /**
     * MAIN mode makes finish() run on the UI thread even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoControlPanelEvent goControlPanelEvent) {
        finish();
    }

    @Override
    public IBasePresenter getBasePresenterImpl(){
        return new BasePresenterImpl(this);
    }
}
