/*
 * Lists the products that can be added and forwards taps to AddDevicePresenterImpl, which chooses
 * between pairing, a recall page and an end-of-life path and calls back here to show the result.
 * The presenter receives this fragment both as its list view and as its pairing view.
 * onViewCreated prepares the list before asking the presenter to create the products, which arrive
 * through setAdapterValues. Both buttons of the end-of-life dialog end at the presenter's
 * handleShowPairingView, one of them after the information page closes.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.wellevex.selnotra.R
import com.wellevex.selnotra.adapters.AddDeviceAdapter
import com.wellevex.selnotra.pojos.Product
import com.wellevex.selnotra.ui.activity.PairingView
import com.wellevex.selnotra.ui.fragments.interfaces.IDeviceListFragment
import com.wellevex.selnotra.ui.presenter.AddDevicePresenterImpl
import com.wellevex.selnotra.ui.recall.RecallView
import com.ellalin.common.ui.dialogfragment.EndOfLifeDialog
import com.ellalin.common.ui.fragment.EOLDialogFragment
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.ellalin.common.utils.EOLUtils

/**
 * The products that can be added, one card each, those in range of the phone first. A tap starts
 * pairing that product type, or shows its recall or end-of-life notice.
 */
class DeviceListFragmentView : BaseBLEFragmentView(), IDeviceListFragment, IBaseBLEPairingFragmentView {

    /**
     * The lateinit field must be set by getBaseBLEFragmentPresenter before onViewCreated uses it.
     */
    private lateinit var mAddDevicePresenter: AddDevicePresenterImpl
    private var mDevicesListRV: RecyclerView? = null

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Passed twice because this fragment fills both view roles the presenter takes.
        mAddDevicePresenter = AddDevicePresenterImpl(this, this)
        return mAddDevicePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_device_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDevicesListRV = view.findViewById(R.id.devicesList)
        mDevicesListRV?.layoutManager = LinearLayoutManager(context)
        view.findViewById<View>(R.id.deviceNotFound).setOnClickListener { mAddDevicePresenter.handleFAQClick() }
        // The products come back through setAdapterValues.
        mAddDevicePresenter.createProducts()
    }

    override fun setAdapterValues(ellalinDevices: ArrayList<Product>?) {
        // A null list leaves any earlier adapter in place.
        val adapter = AddDeviceAdapter(ellalinDevices ?: return)
        // The adapter reports the tapped product's type, and that type is all the presenter
        // receives.
        adapter.addOnItemClickListener { peripheralType -> mAddDevicePresenter.handleDeviceClick(peripheralType) }
        mDevicesListRV?.adapter = adapter
    }

    override fun showPairingView(deviceType: FPConnectPeripheralType?) {
        deviceType?.let { PairingView.showPairingView(it, requireContext()) }
    }

    override fun displayFAQDialog() {
        val dialog = MessageDialog(requireContext())
        dialog.setDialogValues(getString(R.string.add_device_faq_title), getString(R.string.add_device_faq_message),
            getString(R.string.got_it), "")
        dialog.show()
    }

    override fun showOfflineNetworkDialog() {
        (activity as? BaseView)?.showOfflineNetworkDialog()
    }

    override fun showRecallView(peripheralType: FPConnectPeripheralType) {
        RecallView.showRecallView(peripheralType.value, context)
    }

    override fun showEndOfLifeMessageDialog(deviceType: FPConnectPeripheralType) {
        // A type with no message gets a single space instead of null.
        val message = EOLUtils.getEndOfLifePopoverMessage(deviceType) ?: " "
        val endOfLifeDialog = EndOfLifeDialog(requireContext(), R.string.end_of_life_popover_continue, message)
        endOfLifeDialog.setOnPositiveBtnClickListener {
            // The continue button shows the information page first, and the other button goes
            // straight to pairing; both dismiss the dialog after calling the presenter.
            mAddDevicePresenter.handleShowEOLInfoPage(deviceType)
            endOfLifeDialog.dismiss()
        }
        endOfLifeDialog.setOnNegativeBtnClickListener {
            mAddDevicePresenter.handleShowPairingView(deviceType)
            endOfLifeDialog.dismiss()
        }
        endOfLifeDialog.show()
    }

    override fun showEOLInfoPage(peripheralType: FPConnectPeripheralType?) {
        val type = peripheralType ?: return
        // Closing the information page resumes pairing for the same type, which was made non-null
        // above.
        EOLDialogFragment(object : EOLDialogFragment.DialogListener {
            override fun onClose() {
                mAddDevicePresenter.handleShowPairingView(type)
            }
        }, type).show(parentFragmentManager, TAG)
    }

    /** The list shows products that are not paired yet; a connection changes nothing here. */
    override fun onProductConnected(fpModel: FPSmartModel) {
    }

    companion object {
        const val TAG = "DeviceListFragmentView"
    }
}
