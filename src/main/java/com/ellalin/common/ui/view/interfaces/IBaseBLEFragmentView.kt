package com.ellalin.common.ui.view.interfaces

import android.content.IntentFilter

/**
 * A fragment that shows a BLE product and follows its broadcasts.
 */
interface IBaseBLEFragmentView : IBaseFragmentView {
    fun getBLEFilters(): IntentFilter
    fun setNetworkMessageView()
    fun setNetworkOfflineMessageView()
    fun hideNetworkOfflineMessageView()
    fun hideKeyboard()
    fun updateDeviceControls()
    fun displaySalesforceAccountKnowledgeSupport()
    fun displayContactSupportDialog()
    fun setDisabledScreen(disabled: Boolean)
}
