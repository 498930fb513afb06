/*
 * Adds an alarm banner to a BLE fragment view. Once the base view is created, it finds the banner,
 * takes the presenter as an alarm presenter and routes banner taps to its turnOffAlarm. The
 * presenter then shows or hides the banner through showLumaAlarmBanner.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.View
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetLumaAlarmBanner
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.utils.LogUtil

abstract class BaseBLEAlarmFragmentView: BaseBLEFragmentView(), IBaseBLEAlarmFragmentView {
    private var mTurnOffAlarmBanner: WidgetLumaAlarmBanner? = null

    private var mBaseBLEFragmentPresenter: IBaseBLEAlarmFragmentPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nullable cast: a layout without this id leaves the banner null, and every later banner
        // call does nothing.
        mTurnOffAlarmBanner = view.findViewById(R.id.turnOffAlarmBanner) as WidgetLumaAlarmBanner?
        mBaseBLEFragmentPresenter = getBaseBLEFragmentPresenter() as IBaseBLEAlarmFragmentPresenter
        mTurnOffAlarmBanner?.setTurnOffListener(object : WidgetLumaAlarmBanner.TurnOffAlarmListener {
            override fun onTurnOffAlarm() {
                LogUtil.debug("BaseBLEFragmentView", "Tap on banner")
                mBaseBLEFragmentPresenter?.turnOffAlarm()
            }
        })
    }

    override fun showLumaAlarmBanner(show: Boolean) {
        if (show) {
            mTurnOffAlarmBanner?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
            mTurnOffAlarmBanner?.visibility = View.GONE
        }
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Unchecked cast: the stored presenter must be a BaseBLEAlarmFragmentPresenterImpl, or
        // this throws.
        return mBaseBLEFragmentPresenter as BaseBLEAlarmFragmentPresenterImpl
    }

    override fun setDisabledControls(disable: Boolean) {
        setDisabledScreen(disable)
    }
}
