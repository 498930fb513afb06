/*
 * View contract extending the base fragment view with a dialog call.
 */
package com.wellevex.selnotra.ui.mog.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseFragmentView

interface IMusicOnGoFragment : IBaseFragmentView {
    fun showMogDialog()
}
