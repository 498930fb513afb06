/*
 * Declares what the home control screen shows: dashboard and routine state, tabs, tutorials, toast
 * cards, banners, dialogs and alarm-related changes. It extends IBaseControlFragmentView. It also
 * carries three enums shared with callers, and one default method, getActionState, that turns an
 * action label's text back into a LumaAction.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView
import com.ellalin.common.pojos.events.AccountDataReceived

interface ILumaControlHomeFragmentView : IBaseControlFragmentView {

    fun setDashBoardState(dashboardState: DashboardState)

    /**
     * routineName defaults to null, so callers can pass only the state.
     */
    fun setLumaStateInDashboard(lumaDashboardState: LumaDashboardState, routineName: String? = null)

    fun selectSleepTrainerTab( )

    fun selectRoutinesTab( )

    fun showNapTimeDurationView( )

    fun showLumaSleepTrainerTutorial( )

    fun showTimeMachine(shouldShow: Boolean)

    fun showLumaRoutinesTutorial( )

    fun displayCurrentDateTimeOnLuma(date: DateComponents)

    fun openControlPanel( )

    fun showWarningDialog( )

    fun hideAllDialogs(shouldHide: Boolean, isDisconnected: Boolean)

    fun showSleepTrainerToastCard(shouldShow: Boolean)

    fun showRoutinesToastCard(shouldShow: Boolean)

    /**
     * Compares actionString with the text Utils.getString gives for five string resources, top to
     * bottom, and returns the first match; for example, the text of R.string.start_nap yields
     * START_NAP. Any other text, including an empty string, falls through to STOP_SOOTH, so a
     * label matching none of the five counts as a stop-soothe action. If two resources share the
     * same text, the earlier branch wins.
     */
    fun getActionState(actionString: String): LumaAction {
        return when {
            actionString == Utils.getString(R.string.soothe_now) -> LumaAction.SOOTH_NOW
            actionString == Utils.getString(R.string.start_nap) -> LumaAction.START_NAP
            actionString == Utils.getString(R.string.luma_start_routine) -> LumaAction.START_ROUTINE
            actionString == Utils.getString(R.string.luma_stop_routine) -> LumaAction.STOP_ROUTINE
            actionString == Utils.getString(R.string.luma_alarm_stop) -> LumaAction.FINISH_ALARM
            else -> LumaAction.STOP_SOOTH
        }
    }
    fun setBackgroundDark(dark: Boolean)
    fun showSleepResumeBanner(show: Boolean)

    fun showFinishedRoutineDialog()

    fun showExitRoutineDialog()

    fun showRoutineInProgress(show: Boolean)
    fun hideFinishedRoutineDialog()

    fun hideExitRoutineDialog()
    fun showWelcomeDialog()
    fun beforeAlarmArrived(mode: FPLumaModel.OperationMode)
    fun alarmArrived(isInRoutineProgress: Boolean)
    fun enableControlButton(enabled: Boolean)
    fun setActionButtonState(action: LumaAction)
    fun disableUIForAlarm(disable : Boolean)
    fun showLumaAlarmBanner(show : Boolean)
    fun showLumaRoutineInProgress(shouldShow: Boolean)
    fun onAccountDataReceived(event: AccountDataReceived)
    fun noAlarm()

    /**
     * Values returned by getActionState and taken by setActionButtonState.
     */
    enum class LumaAction {
        SOOTH_NOW, STOP_SOOTH, START_NAP, START_ROUTINE, STOP_ROUTINE, FINISH_ALARM
    }
    enum class DashboardState {
        SOOTHE, NIGHT_SLEEP, NAP_TIME, AWAKE, ALARM
    }

    enum class LumaDashboardState {
        NO_ROUTINE, ROUTINE_EXISTS, ROUTINE_IN_PROGRESS
    }
}
