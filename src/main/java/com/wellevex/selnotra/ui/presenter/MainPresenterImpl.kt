package com.wellevex.selnotra.ui.presenter

import android.graphics.BitmapFactory
import com.wellevex.selnotra.ui.activity.interfaces.IMainView
import com.wellevex.selnotra.ui.presenter.interfaces.IMainPresenter
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.BaseMainPresenterImpl
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils
import com.ellalin.pojos.Child
import java.io.File
import java.util.ArrayList
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainPresenterImpl(
        mainView: IMainView,
    private val ellalinApi: EllalinApi,
        private val accountManagement: AccountManagement)
    : BaseMainPresenterImpl(mainView, EventBus.getDefault(), WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.applicationContext!!)), IMainPresenter {
    private var mMainView: IMainView = mainView

    override fun handleOnSelectServerClick() {
        mMainView.showSelectServerDialog()
    }

    override fun processChildrenListResponse(children: ArrayList<Child>?) {
        // A null or empty list does nothing here; no home view is shown.
        if (children != null && children.size > 0) {

            // Only the first child is used.
            val child = children[0]
            // Built-in avatar icons need no download.
            if (child.photoUrl != null) {
                val icon = child.photoUrl
                // URLs containing "avatar_icon_" skip the download and go straight to the home
                // view.
                if (icon.contains("avatar_icon_")) {
                    showHomeView()
                    return
                }
            }

            downloadChildPhoto(child)
        }
    }

    /**
     * Saves the current version code as the previous version when it already matches
     * or on the first install.
     */

    override fun initAccount() {
        val previousVersion = SharedPrefManager.getPreviousVersion()
        // `&&` binds tighter than `||`: the code is saved when the previous version already equals
        // it or equals FIRST_INSTALL_VERSION. Other values are left as they are, and
        // super.initAccount() runs in every case.
        if (previousVersion != null && previousVersion == 2012235733 || previousVersion == SharedPrefManager.FIRST_INSTALL_VERSION) {
            SharedPrefManager.savePreviousVersion(2012235733)
        }
        super.initAccount()
    }


    /**
     * Downloads the [Child] profile photo, then shows the home view.
     *
     * @param child the child whose photo is downloaded
     */
    private fun downloadChildPhoto(child: Child?) {
        // Needs a signed-in account even when there is no photo to fetch, because the token is
        // read before the check.
        val token = accountManagement.getUserAccount()!!.accessToken

        // Check for null pointers.
        if (child != null && !child.photoUrl.isNullOrEmpty()) {

            ellalinApi.downloadChildPhoto(child.photoUrl, object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    downloadChildPhotoOnResponse(child, response)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    downloadChildPhotoOnFailure(t)
                }
            }, token)

        } else {
            // We don't have a photo to download or the child object is null. Just proceed on without the
            // child image.
            showHomeView()
        }
    }

    private fun downloadChildPhotoOnFailure(t: Throwable) {
        LogUtil.error("BaseMainPresenterImpl", "Unable to fetch the Image")
        // Hide the mProgressBar.
        mMainView.showProgressBar(false)
        val context = BaseApplication.sAppInstance?.applicationContext!!
        // Falls back to the photo file stored earlier. decodeFile returns null if it is missing or
        // unreadable, and then nothing is saved.
        val filePath = File(context.filesDir, Utils.getChildPhotoFileName()).absolutePath
        val childPhoto = BitmapFactory.decodeFile(filePath)
        if (childPhoto != null) {
            accountManagement.saveChildPhoto(childPhoto)
        }
        // Show the home view since this isn't a critical error.
        showHomeView()
        LogUtil.logException(t)
    }

    /**
     * Saves the downloaded photo if the request succeeded, then shows the home view.
     *
     * @param child
     * @param response
     */
    private fun downloadChildPhotoOnResponse(child: Child, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            response.body()
            val responseBody = response.body()
            responseBody!!.use {
                val inputStream = it.byteStream()
                // decodeStream returns null when the bytes are not an image, and that value is passed
                // on as is.
                val bitmap = BitmapFactory.decodeStream(inputStream)
                accountManagement.saveChildPhoto(bitmap)
            }
        }
        // There is no need to display an error to the user if the image fails to download. We will
        // just use the default avatar instead.

        showHomeView()
    }


    /**
     * Starts the FP service and shows the home view.
     */
    private fun showHomeView() {
        LogUtil.debug("BaseMainPresenterImpl", "Starting BLE SDK Service...")
        logNavigation("signinscreen", "dashboardscreen")

        // mDismissRunnable runs 2000 ms later on the base class handler.
        mHandler.postDelayed(mDismissRunnable, 2000)

        AccountManagement.getInstance().saveShouldShowWelcomeDialog(false)


        // The service is started before the view switches to home.
        mMainView.startFPService()

        mMainView.showHomeView()
    }

    /**
     * Asks the view to display the location permission onboarding screen.
     */
    override fun showLocationPermissionOnBoardingScreen() {
        mMainView.showLocationPermissionOnBoardingScreen()
    }

    override fun setUpMixPanelUserProfile() {
    }
}
