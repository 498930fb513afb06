/*
 * Hosts the sign-in web flow in a WebView and passes page starts, finishes, errors and redirects
 * to a presenter supplied by the subclass. onCreate reads the view type from the intent, installs
 * the WebViewClient and settings, then asks the presenter to check that view type. The view
 * exposes error panels and URL loading for the presenter to drive. Privacy and terms links open in
 * custom tabs. A dialog lets the server and gRPC endpoints be edited and writes them into
 * EllalinApi and OTAManager.
 */
package com.ellalin.common.ui.view

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.selnotra.widgetlib.widgets.widget.WidgetCustomEditText
import com.ellalin.api.EllalinApi
import com.ellalin.apiservices.ApiBuilder
import com.ellalin.common.R
import com.ellalin.common.managers.OTAManager
import com.ellalin.common.ui.presenter.interfaces.IBaseSignInPresenter
import com.ellalin.common.ui.view.interfaces.IBaseSignInView
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import com.ellalin.pojos.CreateHandheldResponse

abstract class BaseSignInView : BaseView(), IBaseSignInView {

    /**
     * Assigned in onCreate; touching it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mBaseSignInPresenter: IBaseSignInPresenter

    /**
     * Each getter calls findViewById on every access rather than caching, so these work only after
     * setContentView has run.
     */
    private val tvErrorTitle: TextView get() = findViewById(R.id.tvErrorTitle)
    private val tvErrorMsg: TextView get() = findViewById(R.id.tvErrorMsg)
    private val errorLayout: View get() = findViewById(R.id.errorLayout)
    private val webView: WebView get() = findViewById(R.id.webView)
    private val tv_update_url: TextView get() = findViewById(R.id.tv_update_url)
    private val btnRetry: Button get() = findViewById(R.id.btnRetry)

    /**
     * Called once in onCreate, after the layout is set and before any listener can fire.
     */
    abstract fun getSignInPresenter(): IBaseSignInPresenter

    /**
     * Both error screens share one layout and only swap its title and message texts.
     */
    override fun showNoInternetView() {
        tvErrorTitle.setText(R.string.internet_offline_title)
        tvErrorMsg.setText(R.string.internet_offline_message)
        errorLayout.visibility = View.VISIBLE
    }

    override fun showGenericErrorView() {
        tvErrorTitle.setText(R.string.generic_error_title)
        tvErrorMsg.setText(R.string.generic_error_message)
        errorLayout.visibility = View.VISIBLE
    }

    override fun hideErrorView() {
        errorLayout.visibility = View.GONE
    }

    override fun loadWebViewWithUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun showUpdateServerUrlDialog() {
        showEnvironmentSwitchDialog()
    }

    /**
     * The response is ignored; the presenter is only told that registration succeeded.
     */
    override fun onPushNotificationRegistrationSuccess(createHandheldResponse: CreateHandheldResponse?) {
        LogUtil.debug(TAG, "onPushNotificationRegistrationSuccess")
        mBaseSignInPresenter.handleOnPushNotificationIDRegistration(true)
    }

    /**
     * Kept so the retry button can rerun the same check that onCreate started.
     */
    var mViewType: String = SIGN_IN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_login)

        mBaseSignInPresenter = getSignInPresenter()
        tv_update_url.setOnClickListener { mBaseSignInPresenter.onUpdateServerUrlClicked() }

        // The link starts hidden, and its click is routed through the presenter rather than
        // opening the dialog directly.
        tv_update_url.visibility = View.GONE

        // Falls back to SIGN_IN when the key, the extras bundle or the intent is absent.
        mViewType = intent?.extras?.getString(VIEW_TYPE, SIGN_IN) ?: SIGN_IN

        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL;
        // returning false lets it load.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                LogUtil.debug(TAG, "REDIRECT_URL: " + url)

                when {
                    // Substring match, so a URL containing "privacy-statement" anywhere, including
                    // its query, opens outside the WebView.
                    url!!.contains(PRIVACY_POLICY) || url.contains(TERMS_CONDITIONS) -> {
                        LogUtil.debug(TAG, "PRIVACY_URL: " + url)
                        Utils.openUrlWithCustomTabs(this@BaseSignInView, url)
                        return true
                    }
                    else -> {
                        // The presenter sees every other redirect, whether or not the subclass
                        // then keeps it in the WebView.
                        mBaseSignInPresenter.handleUrlRedirect(url)
                        return isRedirectHandledInApp(url)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mBaseSignInPresenter.handleOnWebViewPageLoadStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                mBaseSignInPresenter.handleOnWebViewPageLoadFinished()
            }

            // The WebView reports errors for subresources as well as the main page; only the
            // failing host, possibly null, is passed on.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                mBaseSignInPresenter.handleOnPageLoadError(request?.url?.host)
            }
        }

        btnRetry.setOnClickListener { mBaseSignInPresenter.checkViewType(mViewType) }

        webView.settings.javaScriptEnabled = true

        webView.settings.domStorageEnabled = true

        // Runs last so the first page load already goes through the client and the settings above.
        mBaseSignInPresenter.checkViewType(mViewType)
    }

    override fun onStart() {
        super.onStart()
        setToolBarTitle(getString(R.string.wellevex_login))
    }

    override fun onBackPressed() {
        // Back steps within the WebView only while the page's original URL contains "forgot"; any
        // other page closes the screen.
        if (webView.canGoBack()) {
            if (webView.originalUrl!!.contains(FORGOT_PWD)) {
                webView.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    private fun showEnvironmentSwitchDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_environment_switch, null)
        val et_server_url = dialogView.findViewById<WidgetCustomEditText>(R.id.et_server_url)
        val et_grpc_url = dialogView.findViewById<WidgetCustomEditText>(R.id.et_grpc_url)
        val et_grpc_port = dialogView.findViewById<WidgetCustomEditText>(R.id.et_grpc_port)
        et_server_url.setText(ApiBuilder.SERVER_URL)
        et_grpc_url.setText(OTAManager.grpcHost)
        et_grpc_port.setText(OTAManager.grpcPort.toString())
        builder.setView(dialogView)
        // The default positive button would dismiss the dialog even on bad input, so validation
        // replaces its click handler instead.
        builder.setPositiveButton(R.string.login_save, null) // Set to null. We override the onclick
        builder.setNegativeButton(R.string.login_cancel) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        // The dialog's buttons exist only once it is shown, so the click handler is attached in
        // the show listener.
        dialog.setOnShowListener {
            val b = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setOnClickListener {
                val server_url = et_server_url.text.toString()
                val grpc_url = et_grpc_url.text.toString()
                val grpc_port = et_grpc_port.text.toString()
                val error = if (!server_url.endsWith('/')) "Server Url should end with '/'." else
                                if (!URLUtil.isValidUrl(server_url)) "Invalid Server Url format." else
                                    null
                            if (error.isNullOrEmpty()) {
                                // "8080" passes; "" or "80a" is rejected, and so is "99999999999",
                                // which is all digits but overflows Int and gives null.
                                if (grpc_port.isNullOrEmpty() || !TextUtils.isDigitsOnly(grpc_port) || grpc_port.toIntOrNull() == null) {
                                    Toast.makeText(this@BaseSignInView, "Port# is empty or not number", Toast.LENGTH_LONG).show()
                                } else {
                                    // The gRPC host is stored without any check and may be empty.
                                    EllalinApi.updateServerUrl(server_url)
                                    OTAManager.grpcHost = grpc_url
                                    OTAManager.grpcPort = grpc_port.toInt()
                                    dialog.dismiss()
                                }
                            } else {
                                Toast.makeText(this@BaseSignInView, error, Toast.LENGTH_LONG).show()
                            }
            }
        }
        dialog.show()
    }

    /**
     * Returns true when the app handles the URL itself, which keeps the WebView from loading it.
     */
    protected abstract fun isRedirectHandledInApp(url: String): Boolean

    companion object {
        const val VIEW_TYPE = "VIEW_TYPE"
        const val SIGN_IN = "SIGN_IN"
        const val SIGN_UP = "SIGN_UP"
        /**
         * These three are substrings matched against WebView URLs, not full addresses.
         */
        const val FORGOT_PWD = "forgot"
        const val PRIVACY_POLICY = "privacy-statement"
        const val TERMS_CONDITIONS = "terms-conditions"
    }
}
