/*
 * Fragment presenter contract that receives BLE broadcasts, each as an action string plus a Bundle
 * of data.
 */
package com.ellalin.common.ui.presenter.interfaces

import android.os.Bundle

interface IBaseBLEFragmentPresenter : IBaseFrgPresenter {
    fun processBLEBroadcastMessage(action: String, data: Bundle)
    fun logBLEErrorNotifications(action: String, data: Bundle)
}
