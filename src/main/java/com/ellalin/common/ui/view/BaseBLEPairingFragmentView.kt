package com.ellalin.common.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellalin.common.ui.presenter.BaseBLEPairingFragmentPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPairingFragmentPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

/**
 * The pairing instructions of one product type. While it is shown the phone scans; when the
 * product has connected, the hosting screen goes on to the firmware step.
 */
abstract class BaseBLEPairingFragmentView : BaseBLEFragmentView(), IBaseBLEPairingFragmentView {

    /** The hosting screen of the pairing flow. */
    interface BLEPairingListener {
        fun onFirmwareStartClicked(fpModel: FPSmartModel)
    }

    protected lateinit var mPairingPresenter: IBaseBLEPairingFragmentPresenter

    abstract fun getPeripheralType(): FPConnectPeripheralType

    protected abstract fun getLayout(): Int

    /** Sets the instruction views up; the view is created by then. */
    protected open fun initViews(view: View) {
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val presenter = BaseBLEPairingFragmentPresenterImpl(this)
        presenter.setPeripheralType(getPeripheralType())
        mPairingPresenter = presenter
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        mPairingPresenter.startBLEScanning()
    }

    override fun onProductConnected(fpModel: FPSmartModel) {
        (activity as? BLEPairingListener)?.onFirmwareStartClicked(fpModel)
    }
}
