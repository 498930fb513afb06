/*
 * Holds the banner's decision logic: it records the user's answers in SharedPrefManager and tells
 * the view which state to show. Answering Yes or No stores the like flag and the tapped flag.
 * Closing, opening feedback or reviewing marks feedback as sent and the banner as hidden. When the
 * thanks banner is closed, it posts a rating request with no comments, and a progress bar is shown
 * until Retrofit calls back.
 */
package com.ellalin.common.ui.feedback.banner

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
import retrofit2.Response

/**
 * Keeps only the view interface, and no state of its own; everything persistent goes through
 * SharedPrefManager.
 */
class FeedbackBannerFrgPresenterImpl(private val mIFeedbackBannerFragmentView: IFeedbackBannerFragmentView) : IFeedbackBannerFragmentPresenter {
    companion object {
        const val TAG = "FeedbackBannerFrgPresenterImpl"
    }

    override fun handleOnReviewGpClick() {
        // The store is opened first, then the banner is closed without posting an empty rating.
        mIFeedbackBannerFragmentView.openGooglePlayForReview()

        handleFeedbackBannerCloseClick(false)
    }

    override fun handleOnLoadUI() {
        // sAppInstance is force-unwrapped here, so this throws if the application instance is not
        // set.
        mIFeedbackBannerFragmentView.showChinaReviewView(BaseApplication.sAppInstance!!.mIsRegionChina)
        mIFeedbackBannerFragmentView.showGlobalReviewView(!BaseApplication.sAppInstance!!.mIsRegionChina)
    }

    override fun handleBannerYesNoClick(isYes: Boolean) {

        mIFeedbackBannerFragmentView.setThanksFeedbackUI()
        SharedPrefManager.saveIsAppLiked(isYes)
        // The tapped flag makes later showFeedbackBanner(true) calls restore the thanks state
        // instead of the question.
        SharedPrefManager.saveRatingsBannerTapped(true)
    }

    override fun handleSendFeedbackClick() {
        SharedPrefManager.saveFeedbackSent(true)
        SharedPrefManager.saveShouldShowFeedbackBanner(false)
        mIFeedbackBannerFragmentView.showFeedbackScreen()
    }

    /**
     * Preferences are written before the network call, so the banner stays dismissed even if
     * posting fails.
     */
    override fun handleFeedbackBannerCloseClick(sendEmptyFeedback: Boolean) {
        SharedPrefManager.saveFeedbackSent(true)
        SharedPrefManager.saveShouldShowFeedbackBanner(false)
        if (sendEmptyFeedback) postEmptyFeedback()
        mIFeedbackBannerFragmentView.showFeedbackBanner(false)
    }

    private fun postEmptyFeedback() {
        mIFeedbackBannerFragmentView.showProgressBar(true)
        val appContext = BaseApplication.sAppInstance!!.appContext
        // Throws if no user account is signed in, since userAccount is force-unwrapped.
        val accessToken = AccountManagement.getInstance(appContext).userAccount!!.accessToken
        val deviceModel = Utils.getDeviceName()
        val androidVersion = Build.VERSION.SDK_INT.toString()
        val appVersion = Utils.getAppVersion(appContext)
        val isAppLiked = SharedPrefManager.getIsAppLiked()

        // Both callbacks hide the progress bar; failures are only logged and never retried.
        class PostEmptyFeedbackCallback: retrofit2.Callback<ResponseBody>, javax.security.auth.callback.Callback {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mIFeedbackBannerFragmentView.showProgressBar(false)
                LogUtil.logException(t)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                mIFeedbackBannerFragmentView.showProgressBar(false)
                if (response.isSuccessful) {
                    LogUtil.debug(TAG, "Empty review successfully posted")

                } else {
                    LogUtil.debug(TAG, "Posting Empty review failed")
                }
            }
        }

        // Only metadata and the stored like answer are sent; two fields are passed as null.
        val selnotraRatingRequestBody = RatingRequestBody("Selnotra", appVersion, deviceModel, androidVersion,
                null, null, isAppLiked)

        EllalinApi.postReview(accessToken, selnotraRatingRequestBody, PostEmptyFeedbackCallback())
    }

}
