/*
 * Presenter for the bunny customize view with no behaviour of its own; everything comes from
 * BasePresenterImpl.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.activity.interfaces.IBunnyCustomizeView
import com.wellevex.selnotra.ui.presenter.interfaces.IBunnyCustomizePresenter
import com.ellalin.common.ui.presenter.BasePresenterImpl

class BunnyCustomizePresenterImpl(mBunnyCustomizeView: IBunnyCustomizeView) : BasePresenterImpl(mBunnyCustomizeView), IBunnyCustomizePresenter{

}
