/*
 * Decides when to ask the user for a Play in-app review. start loads the saved review record and
 * registers the object with EventBus, and that must happen before any event is handled. Each
 * AppRatingsEvent is queued, and a review is requested when review is enabled, the network is up,
 * the global flow is on and at least 30 days have passed since the last request, optionally after
 * a short delay. A completed Play review flow stamps the date, moves queued events into history
 * and persists the record. With the global flow off, a feedback banner event is posted instead.
 */
package com.wellevex.selnotra.managers

import android.app.Activity
import android.os.Handler
import com.norbeza.api.ble.FPManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.InAppReviewInformation
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.pojos.events.DisplayFeedbackBannerEvent
import com.ellalin.common.ui.dialogfragment.ErrorDialog
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object AppRatingsManager {


    private val TAG = "InAppReviewManager"

    /**
     * Set in start; while it is null, every incoming event is ignored.
     */
    private var selnotraSharedPrefManager: SelnotraSharedPrefManager? = null

    /**
     * In-memory review record, saved back after events and review attempts; a fresh record is used
     * when none is stored.
     */
    private var inAppReviewInformation: InAppReviewInformation? = null

    private var useDelayedReview = true

    /**
     * Minimum age in days of the last request before another is allowed.
     */
    const val MINIMUM_TIME_BETWEEN_REQUEST = 30

    private const val REQUEST_REVIEW_DELAY = 3000L

    /**
     * 86,400,000 milliseconds in a day, the divisor that turns a millisecond difference into whole
     * days.
     */
    private const val DAY_IN_SECONDS = 1000 * 60 * 60 * 24

    private const val TIME_MACHINE_SCALE = 4300


    private var reviewManager: ReviewManager? = null

   /**
    * Activity used to build the review manager and launch the flow; refreshed from
    * BaseApplication.sCurrentActivity in requestReview.
    */
   private var activityForDialogs: Activity? = null

   @JvmStatic
    fun start(wellevexRepository: IWellevexRepository) {
        // The nullable cast keeps a null manager null, but a manager of another type throws
        // ClassCastException.
        selnotraSharedPrefManager =
            wellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager?
        inAppReviewInformation =
            selnotraSharedPrefManager?.getInAppReviewInformation() ?: InAppReviewInformation()

        // The isRegistered check lets start run more than once without a second registration,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(AppRatingsManager)) {
            EventBus.getDefault().register(AppRatingsManager)
        }
    }

    @JvmStatic
    fun cleanUp() {
        EventBus.getDefault().unregister(AppRatingsManager)
    }

    fun setUseDelayedReview(useDelayedReview: Boolean) {
        AppRatingsManager.useDelayedReview = useDelayedReview
    }

    /**
     * Delivered on the main thread. Events are dropped when review is disabled, no prefs manager
     * is set or the network is down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReviewEventReceived(event: AppRatingsEvent) {
        selnotraSharedPrefManager?.let { sharedPrefManager ->
            if (sharedPrefManager.getInAppReviewEnabled()) {

                // Making sure we don't lose data and it's valid
                inAppReviewInformation?.let { inAppReviewInformation ->

                    if (Utils.isNetworkAvailable()) {
                        if (sharedPrefManager.getGlobalReviewFlowEnabled()) {
                            var isRequestValid = true

                            // With no previous request the request is always valid. Example: 31
                            // days since the last request gives 31 >= 30, so a review is
                            // requested; at 29 days the record is only saved.
                            inAppReviewInformation.lastRequestDate?.let {
                                val days = getDaysFromLastRequest(it)
                                isRequestValid =
                                    days >= MINIMUM_TIME_BETWEEN_REQUEST
                            }

                            // The event is queued whether or not a review follows, so it reaches
                            // eventHistory at the next completed review.
                            inAppReviewInformation.eventSinceLastRequest.add(event.eventType)


                            if (isRequestValid) {
                                postDelayedReview()
                            } else {
                                // Saved here because no review flow will persist the newly queued
                                // event.
                                selnotraSharedPrefManager?.saveInAppReviewInformation(
                                    inAppReviewInformation
                                )
                            }
                        } else {
                            // With the global flow off, a banner is offered instead, unless
                            // feedback was already sent.
                            if (!SharedPrefManager.getFeedbackSent()) {
                                EventBus.getDefault().post(DisplayFeedbackBannerEvent(true))
                            }

                        }
                    }
                }
            }
        }
    }

    private fun getDaysFromLastRequest(lastRequestDate: Date): Long {
        // Integer division truncates: 47 hours since the last request counts as 1 day.
        return (Date().time - lastRequestDate.time) / DAY_IN_SECONDS
    }

    private fun postDelayedReview() {
        if (useDelayedReview) {
            // Needs a current activity; its main looper runs requestReview after 3000 ms.
            Handler(BaseApplication.sCurrentActivity!!.mainLooper).postDelayed({
                requestReview()
            }, REQUEST_REVIEW_DELAY)
        } else {
            requestReview()
        }
    }

    fun requestReview() {
        inAppReviewInformation?.let {

            activityForDialogs = BaseApplication.sCurrentActivity // update current activity

            launchReviewFlow()
        }
    }

    /**
     * A new ReviewManager is created on each call from activityForDialogs, which must be non-null.
     */
    fun launchReviewFlow() {
        inAppReviewInformation?.let { inAppReviewInformation ->

            reviewManager = ReviewManagerFactory.create(activityForDialogs!!)

            reviewManager?.requestReviewFlow()?.let { request ->

                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We got the ReviewInfo object
                        val reviewInfo: ReviewInfo = task.result
                        LogUtil.debug(TAG, "Review Flow is available  $reviewInfo")

                        // The flow launches only in the foreground. Otherwise the review info is
                        // discarded and lastRequestDate stays unchanged, so the next valid event
                        // tries again.
                        if (FPManager.isInForeground()) {
                            val flow = reviewManager?.launchReviewFlow(activityForDialogs!!, reviewInfo)

                            flow?.addOnFailureListener { e ->
                                LogUtil.debug(TAG, "Review Failed ${e.message}")
                            }
                            // Runs on completion whether the flow succeeded or failed, so a failed
                            // launch still counts as a request and starts the 30-day wait.
                            flow?.addOnCompleteListener { _ ->
                                LogUtil.debug(TAG, "Review Requested")
                                inAppReviewInformation.lastRequestDate = Date()
                                inAppReviewInformation.requestCount += 1

                                // Queued events move into history and the queue is emptied, so
                                // eventHistory grows across requests.
                                inAppReviewInformation.eventHistory.addAll(inAppReviewInformation.eventSinceLastRequest)

                                inAppReviewInformation.eventSinceLastRequest.clear()

                                selnotraSharedPrefManager?.saveInAppReviewInformation(
                                    inAppReviewInformation
                                )
                            }
                        } else {
                            LogUtil.debug(TAG, "Review Flow is available but application is in background")
                        }
                    } else {
                        // There was some problem, log it.
                        LogUtil.debug(TAG, "Review Flow was not available")
                    }

                    // Runs for every outcome of requestReviewFlow, saving the record even when no
                    // review was shown.
                    selnotraSharedPrefManager?.saveInAppReviewInformation(inAppReviewInformation)
                }
            }
        }
    }

    private object RequestReviewAction : () -> Unit {
        override fun invoke() {
            // Posts launchReviewFlow to the main looper of the stored activity, which must be set.
            Handler(activityForDialogs!!.mainLooper).post {
                launchReviewFlow()
            }
        }
    }

    /**
     * Shows a non-cancelable dialog only in the foreground; the positive button dismisses it and
     * then runs the optional callback.
     */
    private fun showDebugDialog(title: String, message: String, event: (() -> Unit)? = null) {
        if(FPManager.isInForeground()) {

            ErrorDialog(
                activityForDialogs!!, title, message
            ).apply {
                setOnPositiveBtnClickListener {
                    dismiss()
                    event?.invoke()
                }
                setCancelable(false)
                show()
            }
        }
    }
}
