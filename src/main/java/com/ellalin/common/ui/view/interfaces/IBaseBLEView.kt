/*
 * A screen whose presenter reports a connection status as an integer code.
 */
package com.ellalin.common.ui.view.interfaces

interface IBaseBLEView : IBaseView {
    fun setConnectionStatus(connectionStatus: Int)
}
