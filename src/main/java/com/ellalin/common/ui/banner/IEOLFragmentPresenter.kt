/*
 * The presenter contract that the banner fragment calls, with one handler for each banner action.
 */
package com.ellalin.common.ui.banner

interface IEOLFragmentPresenter {
    fun handleShowEOLDialog()
    fun handleShowEOLInfoFrg()
    fun handleHideEOLBanner()
}
