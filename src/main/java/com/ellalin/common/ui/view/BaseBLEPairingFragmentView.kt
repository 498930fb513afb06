package com.ellalin.common.ui.view

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellalin.common.R
import com.ellalin.common.ui.presenter.BaseBLEPairingFragmentPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPairingFragmentPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

/**
 * The pairing instructions of one product type. While it is shown the phone scans, and a
 * connection that timed out is told on the screen; when the product has connected, the hosting screen goes on to the
 * firmware step, or to the pairing success once the product is registered on the account.
 */
abstract class BaseBLEPairingFragmentView : BaseBLEFragmentView(), IBaseBLEPairingFragmentView {

    /** The hosting screen of the pairing flow. */
    interface BLEPairingListener {
        fun onFirmwareStartClicked(fpModel: FPSmartModel)
        fun onPeripheralConnected(peripheralType: FPConnectPeripheralType, deviceSerialID: String)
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
        presenter.setPairingAgain(arguments?.getBoolean("PAIRING_AGAIN") ?: false)
        mPairingPresenter = presenter
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /** The product's connection broadcasts, and the SDK's word of a connection that timed out. */
    override fun getBLEFilters(): IntentFilter = super<BaseBLEFragmentView>.getBLEFilters().apply { addAction(FPBLEConstants.BT_FAILURE) }

    override fun onResume() {
        super.onResume()
        mPairingPresenter.startBLEScanning()
    }

    override fun onProductConnected(fpModel: FPSmartModel) {
        (activity as? BLEPairingListener)?.onFirmwareStartClicked(fpModel)
    }

    override fun onDeviceCreated(peripheralType: FPConnectPeripheralType, deviceSerialID: String) {
        (activity as? BLEPairingListener)?.onPeripheralConnected(peripheralType, deviceSerialID)
    }

    override fun showPairingStatus(message: String) {
        view?.findViewById<TextView>(R.id.pairing_status)?.text = message
    }
}
