package com.wellevex.selnotra.ui.fragments.interfaces

import com.ellalin.common.ui.view.BaseFragmentView

/**
 * Adds connection-state and toolbar callbacks to BaseFragmentView.BaseFragmentListener.
 */
interface IBaseControlPanelListener : BaseFragmentView.BaseFragmentListener {
    /**
     * Called to set the connection state of the device
     */
    fun setConnectionState(connectionState: Int)

    /**
     * Called to set the toolbar of the fragment from activity
     */
    fun findFragmentAndUpdateToolbar()
}
