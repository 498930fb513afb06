/*
 * Adds what a BLE fragment's presenter needs: network messages, keyboard, support, and a default
 * broadcast filter.
 */
package com.ellalin.common.ui.view.interfaces

import android.content.IntentFilter
import com.ellalin.common.ble.Constants

/**
 * A fragment that shows a BLE product and follows its broadcasts.
 */
interface IBaseBLEFragmentView : IBaseFragmentView {
    /**
     * Each call builds a new filter, so an override can add actions to the filter it gets from
     * super without affecting other fragments.
     */
    fun getBLEFilters(): IntentFilter {
        val filters = IntentFilter()
        filters.addAction(Constants.Filter.BLE_CONNECTION_CHANGED)
        filters.addAction(Constants.Filter.BLE_MODEL_UPDATED)
        return filters
    }
    fun setNetworkMessageView()
    fun setNetworkOfflineMessageView()
    fun hideNetworkOfflineMessageView()
    fun hideKeyboard()
    fun updateDeviceControls() {}
    fun displaySalesforceAccountKnowledgeSupport()
    fun displayContactSupportDialog()
}
