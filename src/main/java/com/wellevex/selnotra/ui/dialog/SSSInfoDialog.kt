/*
 * Shows a swipeable info dialog of six fixed pages, each with an image, a title and body text, and
 * a dot indicator that follows the pager. onCreate sizes the window, wires the close button and
 * tab indicator, builds the page models and then hands them to the inner pager adapter. The
 * adapter inflates one view per page and sends a tap on the watch-video link of a video page to
 * the Callback passed in. Every dismissal path ends in the overridden dismiss, which then runs the
 * optional onDialogDismiss lambda.
 */
package com.wellevex.selnotra.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.selnotra.widgetlib.widgets.widget.AutoSizeViewPager
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.ellalin.common.utils.LogUtil

open class SSSInfoDialog(context: Context, private val callback: Callback, private val onDialogDismiss: (() -> Unit)? = null) : Dialog(context, R.style.DialogFragmentPopup) {
    private lateinit var mViewPager: AutoSizeViewPager
    private lateinit var mDotIndicator: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sss_info_dialog)
        // The window takes 90% of the screen width, truncated to whole pixels; a 1080 px wide
        // display gives 972 px, and the height follows the content.
        val width = (context.resources.displayMetrics.widthPixels * 0.9f).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setLayout(width, height)
        // Touching outside or pressing back cancels the dialog, and Dialog.cancel ends in
        // dismiss(), so onDialogDismiss runs for these exits too.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        mViewPager = findViewById(R.id.modal_viewpager)
        mDotIndicator = findViewById(R.id.tab_dot_indicator)
        findViewById<TextView>(R.id.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
               dismiss()
            }

        })
        // This runs before any adapter is set; setupWithViewPager listens for adapter changes, so
        // the dots appear once the adapter is assigned at the end of onCreate.
        mDotIndicator.setupWithViewPager(mViewPager)

        var sssModels: ArrayList<SSSModel>
        // Only the sixth model sets isVideoLink, so the watch-video link shows on the last page
        // alone.
        sssModels = arrayListOf(
            SSSModel(
                R.drawable.ic_modal_what_is_sss_1,
                context.getString(R.string.whisper_sss_info_1_title),
                context.getString(R.string.whisper_sss_info_1_content)
            ),
            SSSModel(
                R.drawable.ic_modal_what_is_sss_2,
                context.getString(R.string.whisper_sss_info_2_title),
                context.getString(R.string.whisper_sss_info_2_content)
            ),
            SSSModel(
                R.drawable.ic_modal_what_is_sss_3,
                context.getString(R.string.whisper_sss_info_3_title),
                context.getString(R.string.whisper_sss_info_3_content)
            ),
            SSSModel(
                R.drawable.ic_modal_what_is_sss_4,
                context.getString(R.string.whisper_sss_info_4_title),
                context.getString(R.string.whisper_sss_info_4_content)
            ),
            SSSModel(
                R.drawable.ic_heart,
                context.getString(R.string.whisper_sss_info_first_time_title),
                context.getString(R.string.whisper_sss_info_first_time_message)
            ), SSSModel(
                R.drawable.ic_modal_what_is_sss_6,
                context.getString(R.string.whisper_sss_info_6_title),
                context.getString(R.string.whisper_sss_info_6_content),
                true
            )
            )
        // With six pages the limit is 5, so every page is kept alive and none is destroyed and
        // re-inflated while swiping.
        mViewPager.offscreenPageLimit = sssModels.size-1
        mViewPager.adapter = SSSInfoPagerAdapter(context, sssModels)
    }

    /**
     * The parent dismiss runs first, so the window is already closing when onDialogDismiss is
     * called.
     */
    override fun dismiss() {
        super.dismiss()
        onDialogDismiss?.invoke()
    }

    interface Callback {
        fun onWatchVideoClicked()
    }

    inner class SSSInfoPagerAdapter(private val mContext: Context, private val mSSSModels: ArrayList<SSSModel>) : PagerAdapter() {
        /**
         * The inflater comes from the enclosing dialog's context.
         */
        private val mLayoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val TAG = "SSSInfoPagerAdapter"

        override fun getCount(): Int {
            return mSSSModels.size
        }

        /**
         * The returned view doubles as the page key, which isViewFromObject and destroyItem rely
         * on.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mLayoutInflater.inflate(R.layout.sss_info_layout, container, false)
            val imgView = view.findViewById<ImageView>(R.id.dialog_img)
            imgView.setImageResource(mSSSModels[position].image)
            val txtTitleHead = view.findViewById<TextView>(R.id.txt_titlehead)
            txtTitleHead.text=mSSSModels[position].title
            val txtContent = view.findViewById<TextView>(R.id.txt_content)
            txtContent.text=mSSSModels[position].content
            val txtWatchVideos = view.findViewById<TextView>(R.id.txtWatchVideos)
            // Non-video pages use GONE rather than INVISIBLE, so the hidden link takes no layout
            // space.
            txtWatchVideos.visibility=if (mSSSModels[position].isVideoLink) View.VISIBLE else View.GONE

            txtWatchVideos.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    LogUtil.debug(TAG, "Watch Videos clicked")
                    callback.onWatchVideoClicked()
                }
            })
            view.setTag(position)
            // The page must be added to the container here because the pager does not add returned
            // views itself.
            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Identity matches because instantiateItem returns the page view itself as the key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

    }

    /**
     * image is a drawable resource id passed straight to setImageResource.
     */
    data class SSSModel(val image: Int, val title: String, val content: String, val isVideoLink:Boolean = false)
}
