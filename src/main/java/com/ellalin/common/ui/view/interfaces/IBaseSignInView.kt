/*
 * A sign-in screen driven by its presenter: error views, a URL page, a server dialog, and the push
 * registration result, which may be null.
 */
package com.ellalin.common.ui.view.interfaces

import com.ellalin.pojos.CreateHandheldResponse

interface IBaseSignInView : IBaseView {
    fun showNoInternetView()
    fun showGenericErrorView()
    fun hideErrorView()
    fun loadWebViewWithUrl(url: String)
    fun showUpdateServerUrlDialog()
    fun onPushNotificationRegistrationSuccess(createHandheldResponse: CreateHandheldResponse?)
}
