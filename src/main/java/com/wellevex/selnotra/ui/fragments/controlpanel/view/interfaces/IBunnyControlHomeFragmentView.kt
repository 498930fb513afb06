/*
 * View contract for a home dashboard that a presenter switches between DashboardState modes. The
 * presenter fills it with the date, nap and night-sleep times and schedules, and uses it to open
 * tutorials, dialogs and other views.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.utils.DateComponents
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView
import java.util.Date

interface IBunnyControlHomeFragmentView : IBaseControlFragmentView {
    fun openControlPanel()
    fun setDashBoardState(dashboardState: DashboardState)
    fun displayCurrentDateTimeOnBunny(date: DateComponents)
    /**
     * Unlike setUIForNightSleep, both nap times are nullable, so an implementation must handle a
     * missing start or end.
     */
    fun setUIForNappingState(show: Boolean, napStartTime: Date?, napEndTime: Date?)
    fun setUIForNightSleep(r2rStartTime: Date, r2rEndTime: Date)
    fun setActionButtonState(action: Action)
    fun setR2RSchedules(r2RSchedules: R2RSchedules)
    fun setUIForAfterR2RSetup()
    fun setUIForBeforeR2RSetup()
    fun setBackgroundDark(dark: Boolean)
    fun showWelcomeDialog()
    fun showWarningDialog()
    fun hideAllDialogs()
    fun showBunnyTutorial()
    fun showTimeMachine(shouldShow: Boolean)
    fun showR2RSchedule(show: Boolean)
    fun showNapTimeDurationView()
    fun showR2RCustomizeView()
    fun showR2REditView()
    fun showLowBatteryIndicator(isShow: Boolean)
    fun showBunnyToolTip(show: Boolean)
    /**
     * The four modes passed to setDashBoardState.
     */
    enum class DashboardState {
        SOOTHE,
        NIGHT_SLEEP,
        NAP_TIME,
        AWAKE
    }

    /**
     * Values passed to setActionButtonState.
     */
    enum class Action {
        SOOTH_NOW,
        STOP_SOOTH,
        START_NAP
    }
}
