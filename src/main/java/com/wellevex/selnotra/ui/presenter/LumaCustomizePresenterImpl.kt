/*
 * Declares a presenter for the Luma customize screen that passes its view to BasePresenterImpl and
 * implements ILumaCustomizePresenter.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.activity.interfaces.ILumaCustomizeView
import com.wellevex.selnotra.ui.presenter.interfaces.ILumaCustomizePresenter
import com.ellalin.common.ui.presenter.BasePresenterImpl

class LumaCustomizePresenterImpl(mLumaCustomizeView: ILumaCustomizeView) : BasePresenterImpl(mLumaCustomizeView), ILumaCustomizePresenter {

}
