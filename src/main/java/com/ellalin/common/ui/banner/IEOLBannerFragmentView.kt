/*
 * The view contract that the EOL presenter calls to show the dialog or info page, or to hide the
 * banner.
 */
package com.ellalin.common.ui.banner

interface IEOLBannerFragmentView {
    fun showEOLInfoPage()
    fun showEOLDialog()
    fun hideEOLBanner()
}
