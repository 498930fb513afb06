/*
 * Presenter that stores the model and serial ID it is given and shows that model's connection
 * state on the BLE view. setModel derives the state and passes it to updateConnectionStatus, which
 * other code can also call directly with any state.
 */
package com.ellalin.common.ui.presenter

import com.norbeza.api.models.FPModel
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEView
import com.ellalin.common.utils.DeviceUtils

class BaseBLEPresenterImpl(baseBLEView: IBaseBLEView) : BasePresenterImpl(baseBLEView), IBaseBLEPresenter {

    private val mbaseBLEView: IBaseBLEView = baseBLEView

    var deviceParent: DeviceParent? = null
        set(value) {
            field = value
        }
    private var mSerialID: String? = null
    private var mFPModel: FPModel? = null

    override fun setModel(fpModel: FPModel?, serialID: String) {
        mFPModel = fpModel
        mSerialID = serialID
        // The state is computed from the model just stored, so a null model is handed to
        // DeviceUtils unchanged.
        updateConnectionStatus(DeviceUtils.getConnectionStateForModel(mFPModel))
    }


    fun updateConnectionStatus(connectionStatus: Int) {
        mbaseBLEView.setConnectionStatus(connectionStatus)
    }
}
