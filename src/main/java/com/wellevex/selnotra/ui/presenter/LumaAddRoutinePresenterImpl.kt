/*
 * Declares a presenter for the add-routine screen that passes its view to BasePresenterImpl.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.activity.interfaces.ILumaAddRoutineView
import com.ellalin.common.ui.presenter.BasePresenterImpl

class LumaAddRoutinePresenterImpl(mlumaAddRoutineView: ILumaAddRoutineView) : BasePresenterImpl(mlumaAddRoutineView) {

}
