/*
 * Builds the launcher screen from the subclass's images and hands each tap to the presenter.
 * onCreate sets the layout, fills the splash, logo and background, and wires the long press and
 * both buttons. Only then does it call handleOnLoad, so the presenter finds every view in place.
 * The presenter answers through IBaseMainView, for example with hideSplash.
 */
package com.ellalin.common.ui.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.ellalin.common.R
import com.ellalin.common.ui.presenter.interfaces.IBaseMainPresenter
import com.ellalin.common.ui.view.interfaces.IBaseMainView

/**
 * The launcher screen: the app's splash over its background, then sign-in and sign-up buttons
 * (a long press on the logo opens the server setup). The app's launcher gives the images and
 * where each way leads.
 */
abstract class BaseMainView : BaseView(), IBaseMainView {

    /**
     * Read during onCreate, so it must already return a presenter by then.
     */
    abstract val baseMainPresenterImpl: IBaseMainPresenter
    abstract val signInView: Class<out BaseSignInView>
    /**
     * Only the first entry is shown; an empty list leaves the background image unset.
     */
    abstract val backgroundImageList: ArrayList<Int>

    protected abstract fun getAppLogo(): Int
    protected abstract fun getSplashBackground(): Int
    protected abstract fun getSplashImage(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This goes through BaseView's setContentView, which also sets up the toolbar when the
        // layout has one.
        setContentView(R.layout.activity_base_main)
        findViewById<View>(R.id.splash_layout).setBackgroundResource(getSplashBackground())
        findViewById<ImageView>(R.id.splash_image).setImageResource(getSplashImage())
        findViewById<ImageView>(R.id.app_logo).setImageResource(getAppLogo())
        backgroundImageList.firstOrNull()?.let { findViewById<ImageView>(R.id.main_background).setImageResource(it) }
        findViewById<ImageView>(R.id.app_logo).setOnLongClickListener {
            baseMainPresenterImpl.handleOnSelectServerClick()
            // Returning true consumes the long press, so it is not also taken as a click.
            true
        }
        findViewById<Button>(R.id.btn_sign_in).setOnClickListener { baseMainPresenterImpl.handleSignInClick() }
        findViewById<Button>(R.id.btn_sign_up).setOnClickListener { baseMainPresenterImpl.handleSignUpClick() }
        baseMainPresenterImpl.handleOnLoad()
    }

    override fun showSignInUI() {
    }

    override fun hideSplash() {
        findViewById<View>(R.id.splash_layout).visibility = View.GONE
    }
}
