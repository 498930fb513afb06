/*
 * IBasePresenter contract that adds a setter for a nullable FPModel together with a serial ID.
 */
package com.ellalin.common.ui.presenter.interfaces

import com.norbeza.api.models.FPModel

interface IBaseBLEPresenter : IBasePresenter {
    fun setModel(fpModel: FPModel?, serialID: String)
}
