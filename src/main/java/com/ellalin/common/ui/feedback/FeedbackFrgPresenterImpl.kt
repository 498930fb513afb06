/*
 * Posts a review built from the app version, device model, SDK level, a stored liked flag and the
 * user's comment and rating. The user's access token authorises the request. The view's progress
 * bar is shown before the call and hidden in both callbacks. The shouldShowSuccessDialog flag
 * chooses between visible outcomes (dialogs) and a silent close. When the flag is false, success
 * and 409 call finishFeedbackScreen, and any other failure only logs.
 */
package com.ellalin.common.ui.feedback

import android.os.Build
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils
import com.ellalin.pojos.rating.RatingRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackFrgPresenterImpl (val mIFeedbackFragmentView: IFeedbackFragmentView) : IFeedbackFrgPresenter {

    override fun sendFeedback(comments: String?, rating: Int?, shouldShowSuccessDialog: Boolean) {

        mIFeedbackFragmentView.showProgressBar(true)
        val application = BaseApplication.sAppInstance
        // Each !! throws NullPointerException if the application instance, account manager or
        // account is missing, before any request is made.
        val context = application!!.appContext

        val accountDetails = AccountManagement.getInstance(context)!!.userAccount
        val accessToken = accountDetails!!.accessToken
        val versionName = Utils.getAppVersion(context)
        val deviceModel = Utils.getDeviceName()
        // SDK_INT is the API level number, so level 30 is sent as the string "30".
        val deviceOsversion = Build.VERSION.SDK_INT.toString()
        val isAppLiked = SharedPrefManager.getIsAppLiked()

        // comments and rating are both null when the request comes from a back press.
        val requestBody = RatingRequestBody("Selnotra", versionName, deviceModel, deviceOsversion, comments, rating, isAppLiked)

        EllalinApi.postReview(
                accessToken,
                requestBody,
                object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        mIFeedbackFragmentView.showProgressBar(false)
                        // Any 2xx code counts as success. A 409 is kept apart from other error
                        // codes.
                        if (response.isSuccessful) {
                            LogUtil.debug("FeedbackBannerFrgPresenterImpl", "Feedback successfully sent")
                            if (shouldShowSuccessDialog) {
                                mIFeedbackFragmentView.showFeedbackSentDialog()
                            } else {
                                mIFeedbackFragmentView.finishFeedbackScreen()
                            }
                        } else if (response.code() == 409) {
                            //feedback already sent
                            if (shouldShowSuccessDialog) {
                                mIFeedbackFragmentView.showFeedbackAlreadySentDialog()
                            } else {
                                mIFeedbackFragmentView.finishFeedbackScreen()
                            }
                        } else {
                            LogUtil.debug("FeedbackBannerFrgPresenterImpl", "Sending feedback failed")
                            // With the flag off, a failed back-press submission leaves no trace
                            // beyond this log line.
                            if (shouldShowSuccessDialog) {
                                mIFeedbackFragmentView.showGenericErrorDialog()
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        mIFeedbackFragmentView.showProgressBar(false)
                        // Network and conversion errors land here and follow the same flag rule as
                        // an error response.
                        LogUtil.logException(t)
                        if (shouldShowSuccessDialog) {
                            mIFeedbackFragmentView.showGenericErrorDialog()
                        }
                    }
                }
        )
    }
}
