/*
 * View side of the end-of-life dialog; the presenter calls dismissDialog.
 */
package com.ellalin.common.ui.fragment

interface IEOLFragmentView {


    fun dismissDialog()
}
