/*
 * Declares what a screen for a routine in progress displays: the routine's name, start time, tasks
 * and volume, a waiting message, and the enabled state of its exit, next, previous and volume
 * controls. setNextButtonAction takes a NextAction of NEXT or FINISH. The nested
 * RoutineInProgressListener is a separate callback with onRoutineFinished and
 * onFinishedDialogShown.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

import java.util.ArrayList
import java.util.Date

interface ILumaHomeRoutineInProgressFragmentView : IBaseBLEFragmentView {

    fun showExitRoutineDialog()

    fun hideExitRoutineDialog()

    fun showRoutineTasks(taskList: ArrayList<LumaTaskListItem>, isMusicEnabled: Boolean)

    fun showTodayRoutineStartTime(startTime: Date?)

    fun setExitEnabled(enabled: Boolean)

    fun setNextEnabled(enabled: Boolean)

    fun setPreviousEnabled(enabled: Boolean)

    fun showRoutineVolume(routineVolume: Int)

    fun setVolumeEnabled(enabled: Boolean)

    fun showTodayRoutineName(name: String?)

    fun showRoutineWaitingMessage(show: Boolean)

    fun handleFinishedRoutine()

    fun setNextButtonAction(nextAction: NextAction)

    fun showVolumeControl(show: Boolean)

    enum class NextAction {
        NEXT, FINISH
    }

    interface RoutineInProgressListener {
        fun onRoutineFinished(finished: Boolean)

        fun onFinishedDialogShown()
    }
}
