/*
 * A screen whose presenter can send the user on to sign-up.
 */
package com.ellalin.common.ui.view.interfaces

interface IBaseLegalView : IBaseView {
    fun showSignUpUI()
}
