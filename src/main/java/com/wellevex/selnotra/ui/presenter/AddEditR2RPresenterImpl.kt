package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.activity.interfaces.IAddEditR2RView
import com.wellevex.selnotra.ui.presenter.interfaces.IAddEditR2RPresenter
import com.ellalin.common.ui.presenter.BasePresenterImpl

/**
 * This class is the implementation of the r2r add edit page presenter
 */
class AddEditR2RPresenterImpl(mAddEditR2RView: IAddEditR2RView) : BasePresenterImpl(mAddEditR2RView), IAddEditR2RPresenter
