package com.wellevex.selnotra.ui.fragments.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

/**
 * Same as [IBaseBLEFragmentView] with extra functionality for alarm related UI
 */
interface IBaseBLEAlarmFragmentView : IBaseBLEFragmentView {

    /**
     * Used by a child fragment view to notify fragment that alarm controls should or should not be disabled
     */
    fun setDisabledControls(disable: Boolean)

    /**
     * Used by a child fragment view to notify fragment that an alarm alert should be shown
     */
    fun showLumaAlarmBanner(showAlert: Boolean)
}
