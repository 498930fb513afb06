/*
 * View contract for a custom playlist screen. Most members have empty default bodies, so an
 * implementing view overrides only the ones it needs. Only showDisabledControls, enableResetButton
 * and onBackPressed must be implemented.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView

interface ICustomPlaylistFragmentView : IBaseBLEAlarmFragmentView {
    fun showDisabledControls(disabled: Boolean)

    fun enableResetButton(enable: Boolean)

    fun sendValues(customPlayLists: ArrayList<CustomPlaylistItem>) {
        //nop
    }

    fun setToolBarTitle( toolBarTitle: String) {
        //nop
    }

    fun setCheckSelectAll() {
        //nop
    }

    fun dismissView() {
        //nop
    }

    fun onBackPressed()

    fun showMessageDialog() {
        //nop
    }

    fun showResetAllSettingsDialog() {
        //nop
    }

    fun openResetAllSettingsDialog() {
        //nop
    }

}
