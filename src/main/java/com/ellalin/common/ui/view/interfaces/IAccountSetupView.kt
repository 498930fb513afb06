/*
 * Lets the setup screen's presenter choose which fragment to load.
 */
package com.ellalin.common.ui.view.interfaces

interface IAccountSetupView : IBaseView {
    fun loadAddChildFragment()
    fun loadAccountCreationFragment()
}
