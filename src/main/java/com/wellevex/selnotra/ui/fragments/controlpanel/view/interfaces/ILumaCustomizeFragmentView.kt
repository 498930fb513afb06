/*
 * Declares the customise screen's dialog, banner and disabled-controls operations on top of
 * IBaseBLEAlarmFragmentView, plus a TabSelected enum with values ROUTINES and R2R.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView

interface ILumaCustomizeFragmentView : IBaseBLEAlarmFragmentView {

    enum class TabSelected {
        ROUTINES, R2R
    }

    fun showChangesCannotBeMadeDialog(shouldShow: Boolean)

    fun hideAllDialogs( )

    fun showRoutineInProgressBanner(shouldShow: Boolean)

    override fun setDisabledControls(disable: Boolean)
}
