package com.ellalin.common.ui.view.interfaces

/**
 * What every presenter of a fragment can ask of it.
 */
interface IBaseFragmentView {
    fun showProgressBar(show: Boolean)
    fun showGenericErrorDialog()
    fun makeSupportCall(callNumber: String)
    fun openUrlWithDefaultBrowser(url: String)
}
