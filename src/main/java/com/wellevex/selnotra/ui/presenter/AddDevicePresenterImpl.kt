/*
 * Builds the list of products the user can add, marks each entry as in range when the BLE manager
 * reports an unconnected, unpaired peripheral of that type, and pushes the list (in-range entries
 * first) to the device list fragment. createProducts fills the list and runs the first discovery
 * pass, and every BLE broadcast message repeats that pass. Until createProducts runs, the list is
 * null and discovery hands null to the fragment. Tap handlers send the user to offline, FAQ,
 * contact-support, recall, end-of-life or pairing screens.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.Bundle

import com.norbeza.api.ble.FPManager
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.App
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.Product
import com.wellevex.selnotra.ui.fragments.interfaces.IDeviceListFragment
import com.wellevex.selnotra.ui.presenter.interfaces.IAddDevicePresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.LogUtil

/**
 * The view argument is nullable in the signature but is force-unwrapped when passed to the base
 * class, so a null view throws during construction.
 */
class AddDevicePresenterImpl(private val mIDeviceListFragment: IDeviceListFragment, baseBLEPairingFragmentView: IBaseBLEPairingFragmentView?) : BaseBLEFragmentPresenterImpl(baseBLEPairingFragmentView!!), IAddDevicePresenter {
    /**
     * Elements are nullable because createProduct returns null for any type it does not map.
     */
    private var mProductsList: ArrayList<Product?>? = null

    /**
     * Rebuilds the list from scratch on each call. The add order is the display order within each
     * range group, because the later sort keeps equal items in place.
     */
    fun createProducts() {
        mProductsList = ArrayList()

        //Add Soother
        mProductsList!!.add(createProduct(FPConnectPeripheralType.LAMP_SOOTHER))

        //Add Seahorse
        mProductsList!!.add(createProduct(FPConnectPeripheralType.SEAHORSE))

        //Add 2in1 Swing
        mProductsList!!.add(createProduct(FPConnectPeripheralType.FLG83))

        //Add Bunny
        mProductsList!!.add(createProduct(FPConnectPeripheralType.GMN58))

        //Add Luma
        if ((BaseApplication.sAppInstance as App).isLumaEnabled) {
            mProductsList!!.add(createProduct(FPConnectPeripheralType.GLD09))
        }

        if ((BaseApplication.sAppInstance as App).isWhisperEnabled) {
            mProductsList!!.add(createProduct(FPConnectPeripheralType.GHP38))
        }


        //Discover available devices and notify result to view
        discoverAvailableDevices()
    }

    /**
     * Each mapped type gets its name string, icon, an initial in-range flag of false, an empty
     * string, and the type's own value. Any other type yields null.
     */
    private fun createProduct(peripheralType: FPConnectPeripheralType): Product? {
        var product: Product? = null
        when (peripheralType) {
            FPConnectPeripheralType.LAMP_SOOTHER -> product = Product(Utils.getString(R.string.add_product_soother_product_name), FPConnectPeripheralType.LAMP_SOOTHER, false,
                    R.drawable.ic_addproduct_soother, "", FPConnectPeripheralType.LAMP_SOOTHER.value)
            FPConnectPeripheralType.SEAHORSE -> product = Product(Utils.getString(R.string.add_product_seahorse_product_name), FPConnectPeripheralType.SEAHORSE, false,
                    R.drawable.ic_addproduct_seahorse, "", FPConnectPeripheralType.SEAHORSE.value)
            FPConnectPeripheralType.GMN58 -> product = Product(Utils.getString(R.string.add_product_bunny_product_name), FPConnectPeripheralType.GMN58, false,
                    R.drawable.ic_addproduct_bunny, "", FPConnectPeripheralType.GMN58.value)
            FPConnectPeripheralType.FLG83 -> product = Product(Utils.getString(R.string.add_product_cradle_swing_product_name), FPConnectPeripheralType.FLG83, false,
                    R.drawable.ic_addproduct_2in1swing, "", peripheralType.value)
            FPConnectPeripheralType.GLD09 -> product = Product(Utils.getString(R.string.lumalou), FPConnectPeripheralType.GLD09, false,
                    R.drawable.ic_add_product_lumalou, "", FPConnectPeripheralType.GLD09.value)
            FPConnectPeripheralType.GHP38 -> product = Product(Utils.getString(R.string.whisper_add_product_name), FPConnectPeripheralType.GHP38, false,
                    R.drawable.ic_addproduct_whisper, "", FPConnectPeripheralType.GHP38.value)

            else -> {
            }
        }

        return product
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        discoverAvailableDevices()
    }

    private fun discoverAvailableDevices() {
        // Rebuilds the in-range lookup from the manager's current models on every call, so
        // products whose peripheral is no longer reported drop out of range.
        val models = FPManager.instance().getModelsArray()
        var availablePeripheralTypes: HashMap<FPConnectPeripheralType, FPModel> = HashMap()

        // Only models in this exact connection status count as available; models in any other
        // status are ignored.
        val filtered = models.filter { it.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE }

        for (model: FPModel in filtered) {
            // Keyed by peripheral type, so several models of one type collapse into one entry and
            // the last one wins. The cast throws if a model's base type is not an
            // FPConnectPeripheralType.
            availablePeripheralTypes.put(model.basePeripheralType as FPConnectPeripheralType, model)
        }

        mProductsList?.forEach {
            // An entry is in range only if some filtered model has its type, and GDD39 entries are
            // never marked in range.
            it?.isInRange = (availablePeripheralTypes.get(it?.peripheralType) != null) && (it?.peripheralType !== FPConnectPeripheralType.GDD39)
        }

        sortListByRange()
        mIDeviceListFragment.setAdapterValues(mProductsList)
    }

    // Products in range come first
    private fun sortListByRange() {
        if (mProductsList != null && mProductsList!!.size > 1) {
            // Sorting on the negated flag puts false (in range) before true, so [A out, B in, C
            // out] becomes [B, A, C]. The force-unwrap throws if the list holds a null entry.
            mProductsList!!.sortBy { !it!!.isInRange }
        }
    }

    override fun handleFAQClick() {
        logSelectionEvent("popoverturnyourproductonshown")
        // Both regions log the same event, but China-region builds show contact support instead of
        // the FAQ.
        if (BaseApplication.sAppInstance!!.mIsRegionChina)
            mIDeviceListFragment.displayContactSupportDialog()
        else
            mIDeviceListFragment.displayFAQDialog()
    }

    override fun handleContactSupportClick() {
        mIDeviceListFragment.displayContactSupportDialog()
    }

    /**
     * The checks run in a fixed order: no network shows the offline dialog, then the mEnableRNP
     * flag goes straight to pairing and skips the recall and end-of-life checks. After that,
     * SLEEPER, DELUXE_SLEEPER and GDD39 (compared by value) open the recall view, and any other
     * type opens either the end-of-life dialog or pairing.
     */
    override fun handleDeviceClick(peripheralType: FPConnectPeripheralType) {
        LogUtil.debug(TAG, "Network Available" + com.ellalin.common.utils.Utils.isNetworkAvailable(BaseApplication.sAppInstance?.appContext))
        if (!com.ellalin.common.utils.Utils.isNetworkAvailable(BaseApplication.sAppInstance?.applicationContext)) {
            mIDeviceListFragment.showOfflineNetworkDialog()
        } else if ((BaseApplication.sAppInstance as App?)!!.mEnableRNP) {
            logSelectionEvent("pairdevice" + peripheralType.toString())
            logNavigation("adddevicescreen", "pairingscreen")
            mIDeviceListFragment.showPairingView(peripheralType)
        } else if (peripheralType.getValue() == FPConnectPeripheralType.SLEEPER.getValue() || peripheralType.getValue() == FPConnectPeripheralType.DELUXE_SLEEPER.getValue() || peripheralType.getValue() == FPConnectPeripheralType.GDD39.getValue()) {
            logSelectionEvent("allproductsrecalldevicetapped")
            mIDeviceListFragment.showRecallView(peripheralType)
        } else {
            val isEOL = EOLUtils.isProductTypeEndOfLife(peripheralType)
            if (isEOL) {
                mIDeviceListFragment.showEndOfLifeMessageDialog(peripheralType)
            } else {
                mIDeviceListFragment.showPairingView(peripheralType)
            }
        }
    }

    override fun handleShowEOLInfoPage(peripheralType: FPConnectPeripheralType?) {
        mIDeviceListFragment.showEOLInfoPage(peripheralType)
    }

    override fun handleShowPairingView(peripheralType: FPConnectPeripheralType?) {
        mIDeviceListFragment.showPairingView(peripheralType)
    }

    companion object {
        private val TAG = AddDevicePresenterImpl::class.java.simpleName
        private val mNavigationStartTimer = 0L
    }
}
