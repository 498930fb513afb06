/*
 * Acts as the main activity view of a presenter-based screen and answers the callbacks the base
 * class and presenter make. getBasePresenterImpl creates MainPresenterImpl and keeps it in
 * mMainPresenter, which baseMainPresenterImpl later hands back, so that call must come first.
 * Navigation callbacks open sign-up/sign-in, home, end-of-life, permission and server setup
 * screens through openActivity or SignUpAndSignInView. showWelcomeModalDialog first logs install
 * analytics when the stored version is the first-install marker. It then picks a one-page dialog
 * for the China region or a three-page pager dialog otherwise, and records the user's progress
 * through AccountManagement and SharedPrefManager.
 */
package com.wellevex.selnotra.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.selnotra.widgetlib.widgets.Adapter.SleepStagePagerAdapter
import com.selnotra.widgetlib.widgets.model.SleepStagePagerModel
import com.norbeza.api.ble.FPManager
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.IMainView
import com.wellevex.selnotra.ui.presenter.MainPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IMainPresenter
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.interfaces.IBaseMainPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseMainView
import com.ellalin.common.ui.view.BaseSignInView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils

import io.sentry.Sentry

import org.json.JSONException
import org.json.JSONObject

class MainView : BaseMainView(), IMainView {

    /**
     * Stores the new presenter in mMainPresenter before returning it; baseMainPresenterImpl reads
     * that lateinit field and throws UninitializedPropertyAccessException if it is read before
     * this runs.
     */
    override fun getBasePresenterImpl(): IBasePresenter {
        mMainPresenter = MainPresenterImpl(this, EllalinApi.getInstance(),
                AccountManagement.getInstance(this))
        return mMainPresenter
    }

    public override fun showSignUpUI() {
        SignUpAndSignInView.showSigUpAndSignInScreen(this, "SIGN_UP")
    }

    /**
     * Unlike showSignUpUI, this runs the base implementation first and then opens the same
     * combined screen in "SIGN_IN" mode.
     */
    override fun showSignInUI() {
        super.showSignInUI()
        SignUpAndSignInView.showSigUpAndSignInScreen(this, "SIGN_IN")
    }

    public override fun showHomeView() {
        openActivity(HomeView::class.java, null, true)
    }

    public override fun startFPService() {
        FPManager.instance().startService()
    }

    /**
     * The class given here is the same screen that showSignUpUI and showSignInUI open with a mode
     * string.
     */
    override val signInView: Class<out BaseSignInView>
        get() = SignUpAndSignInView::class.java

    public override fun showEOLScreen(url: String) {
        val bundle = Bundle()
        // EOLView receives the URL only through the "DOWNLOAD_URL" bundle key, so both sides must
        // use this exact key.
        bundle.putString("DOWNLOAD_URL", url)
        openActivity(EOLView::class.java, bundle, true)
    }

    override val baseMainPresenterImpl: IBaseMainPresenter
        get() = mMainPresenter

    private lateinit var mMainPresenter: IMainPresenter

    /* Background image resource ids */
    override val backgroundImageList: ArrayList<Int>
        get() {
            // A new one-element list is built on every read, so callers cannot change what later
            // reads return.
            val image_background_Uri = ArrayList<Int>()
            image_background_Uri.add(R.drawable.welcome_bg_cw_4)
            return image_background_Uri
        }

    /**
     * API to show welcome modal
     */
    public override fun showWelcomeModalDialog() {

        // Both flags are read once, before anything below writes new values, so the branch choice
        // uses the state as it was when the method was called.
        val isFirstTimeInstallation = AccountManagement.getInstance(BaseApplication.sAppInstance?.applicationContext).isFirstTimeInstallation
        // The !! throws NullPointerException if no previous version has been stored.
        val previousVersion = SharedPrefManager.getPreviousVersion()!!
        // Install analytics run when the stored version is the first-install marker.
        // Afterwards the stored version is set to 2012235733.
        if (previousVersion == SharedPrefManager.FIRST_INSTALL_VERSION) {
            val sessionJsonObject = JSONObject()
            val newInstallJsonObject = JSONObject()
            // A JSONException or NullPointerException is only reported to Sentry; the events below
            // are still logged with whatever keys were put before the failure.
            try {
                sessionJsonObject.put("td_unity_event", "sessionstart")
                sessionJsonObject.put("firstopen", true)
                newInstallJsonObject.put("td_unity_event", "newinstall")

            } catch (e: JSONException) {
                Sentry.capture(e)
            } catch (e: NullPointerException) {
                Sentry.capture(e)
            }

            LogUtil.logTDEvents("td_unity_event", newInstallJsonObject, this)
            LogUtil.logTDEvents("sessionstart", sessionJsonObject, this)
            SharedPrefManager.savePreviousVersion(2012235733)
        }

        /* Checking if Main view activity is running*/
        if (baseContext != null) {

            // The !! assumes the application instance is set. In this region the dialog ignores
            // isFirstTimeInstallation and the stored version and depends only on the logged-off
            // flag.
            if (BaseApplication.sAppInstance!!.mIsRegionChina) {
                val dialog = Dialog(this)
                dialog.setCancelable(false)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_welcome_first_model)

                val dialogWindow = dialog.window
                dialogWindow!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setCancelable(false)

                val mBtnGotIt = dialog.findViewById<TextView>(R.id.btn_close)

                mBtnGotIt.text = this.resources.getString(R.string.welcome_popover_got_it)

                val isUserLoggedOff = AccountManagement.getInstance(BaseApplication.sAppInstance?.applicationContext).isUserLogoff

                if (!dialog.isShowing && !this.isFinishing) {
                    // If the user is not marked logged off, nothing is shown and the flag is set
                    // to true instead, so the next call in this region shows the dialog.
                    if (isUserLoggedOff) {
                        dialog.show()
                    } else {
                        AccountManagement.getInstance(BaseApplication.sAppInstance?.applicationContext).saveUserLogOff(true)
                    }
                }

                // The isShowing check means a tap only logs the event and clears the first-install
                // flag while the dialog is on screen.
                mBtnGotIt.setOnClickListener {
                    if (dialog.isShowing) {
                        Utils.logEvent("welcomegotit")
                        dialog.dismiss()

                        AccountManagement.getInstance(BaseApplication
                                .sAppInstance?.applicationContext).saveIsFirstTimeInstallation(false)
                    }
                }

            } else if (isFirstTimeInstallation || 2012235733 > previousVersion) {
                // Reached outside the China region when either flag holds. For example,
                // previousVersion 100 gives 2012235733 > 100, so the modal shows. With
                // previousVersion 2012235733 and isFirstTimeInstallation false, neither dialog is
                // built.
                LogUtil.debug("BaseMainView", "display welcome modal")

                val dialog = Dialog(this)
                dialog.setCancelable(false)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_welcome_model)

                val dialogWindow = dialog.window
                dialogWindow!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setCancelable(false)

                val mWelcomeModalViewPager = dialog.findViewById<ViewPager>(R.id.welcome_modal_viewpager)
                val mDotsIndicator = dialog.findViewById<TabLayout>(R.id.tab_dot_indicator)
                val mBtnGotIt = dialog.findViewById<TextView>(R.id.btn_close)

                mBtnGotIt.text = this.resources.getString(R.string.welcome_popover_got_it)

                // The dot indicator is bound before the adapter exists; setupWithViewPager
                // registers for adapter changes, so the dots fill in when the adapter is assigned
                // below.
                mDotsIndicator.setupWithViewPager(mWelcomeModalViewPager)
                // Three pages in fixed order, each made of a drawable, a title and a message from
                // resources.
                val modalItemList = ArrayList<SleepStagePagerModel>()
                modalItemList.add(SleepStagePagerModel(ContextCompat.getDrawable(this, R.drawable.ic_welcome_modal_one),
                        resources.getString(R.string.welcome_popover_modal1_title),
                        resources.getString(R.string.welcome_popover_modal1_message)))
                modalItemList.add(SleepStagePagerModel(ContextCompat.getDrawable(this, R.drawable.ic_welcome_modal_two),
                        resources.getString(R.string.welcome_popover_modal2_title),
                        resources.getString(R.string.welcome_popover_modal2_message)))
                modalItemList.add(SleepStagePagerModel(ContextCompat.getDrawable(this, R.drawable.ic_welcome_modal_three),
                        resources.getString(R.string.welcome_popover_modal3_title),
                        resources.getString(R.string.welcome_popover_modal3_message)))
                val pagerAdapter = SleepStagePagerAdapter(this, modalItemList)
                mWelcomeModalViewPager.adapter = pagerAdapter
                // Skipping show() on a finishing activity avoids attaching a dialog window to an
                // activity that is going away.
                if (!dialog.isShowing && !this.isFinishing) {
                    dialog.show()
                }

                // Dismissing clears isFirstTimeInstallation, but the stored version is not changed
                // here.
                mBtnGotIt.setOnClickListener {
                    if (dialog.isShowing) {
                        Utils.logEvent("welcomegotit")
                        dialog.dismiss()

                        AccountManagement.getInstance(BaseApplication
                                .sAppInstance?.applicationContext).saveIsFirstTimeInstallation(false)
                    }
                }
            }
        } else {
            // Reached only when baseContext is null; then no dialog is built and no flag is
            // changed.
            LogUtil.debug("BaseMainView", "MainView activity missing to show Welcome dialog")
        }
    }

    override fun showLocationPermissionOnBoardingScreen() {
        openActivity(PermissionsView::class.java, null, true)
    }

    public override fun showSelectServerDialog() {
        openActivity(ServerSetupView::class.java, null, false)
    }

    /**
     * These getters return fixed resource ids; the splash background is a color resource, while
     * the logo and splash image are drawables.
     */
    public override fun getAppLogo(): Int {
        return R.drawable.ic_fp_logo
    }

    public override fun getSplashBackground(): Int {
        return R.color.splash_screen_background
    }

    public override fun getSplashImage(): Int {
        return R.drawable.ic_splash_logo
    }
}
