/*
 * Shows a four-page Whisper tutorial in a ViewPager with a dot indicator and a Done button, driven
 * by a presenter. onCreate reads the device serial from the arguments. getBaseBLEFragmentPresenter
 * creates the presenter, which must exist before onCreateView uses it to build the pages, wire the
 * listeners, push the device model and load values. Page selection goes from the ViewPager to the
 * presenter and the adapter. The presenter answers through setCurrentPage,
 * showDoneButtonForPageModel and notifyTutorialDone, which reaches the optional listener.
 */
package com.wellevex.selnotra.ui.controls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.selnotra.widgetlib.widgets.Adapter.WhisperTutorialPageAdapter
import com.selnotra.widgetlib.widgets.model.WhisperTutorialPageModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperTutorialFragmentPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperTutorialFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperTutorialFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

/**
 * A tutorial that describes the features and offers additional information about the Whisper
 *
 * A copy the system re-creates after a rotation has no listener, so its Done does nothing;
 * WhisperTutorialView's onCreate puts a new one with the listener in its place.
 */
class WhisperTutorialFragment(private val tutorialFragmentListener: WhisperTutorialFragmentListener? = null) : BaseBLEFragmentView(), IWhisperTutorialFragmentView {

    /**
     * Set only in getBaseBLEFragmentPresenter; any use before that call throws because the
     * property is lateinit.
     */
    private lateinit var mWhisperTutorialFrgmtPresenter: IWhisperTutorialFrgmtPresenter

    private var mViewPager: ViewPager? = null

    private var mDoneButton: Button? = null

    /**
     * Filled in onCreate from the "DEVICE_SERIAL_ID" argument; updateModelToPresenter reads it, so
     * it fails if the fragment was created without that argument.
     */
    private lateinit var mSerialID: String

    /**
     * Index into the page list whose showDoneButton flag sets the Done button's visibility when
     * the view is built.
     */
    private val mFirstPageIndex = 1

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Each selected page is reported to the presenter first, then the adapter animates that
        // same position.
        override fun onPageSelected(position: Int) {
            mWhisperTutorialFrgmtPresenter.onPageSelected(position)
            mTutorialPagerAdapter.animatePosition(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    companion object {
        /**
         * Static flag shared by every instance; it is true only between onResume and onPause of
         * the most recent instance to pass through them.
         */
        var fragmentIsVisible = false

        /**
         * This is the tag used to identify this fragment
         */
        const val TAG = "WhisperTutorialFragment"

        /**
         * Passes the listener to the constructor and attaches the bundle, which must carry the
         * serial ID that onCreate reads.
         */
        fun instance(tutorialFragmentListener: WhisperTutorialFragmentListener, bundle: Bundle): WhisperTutorialFragment {
            val frag = WhisperTutorialFragment(tutorialFragmentListener)
            frag.arguments = bundle
            return frag
        }

        /**
         * Added to the navigation bar height as a raw pixel count, not converted from dp.
         */
        const val ADDITIONAL_SPACE = 16
    }

    override fun updateModelToPresenter() {
        // The `as` cast throws if getFPModel returns null or a model that is not an
        // FPWhisperModel.
        mWhisperTutorialFrgmtPresenter.setModel(mSerialID, getFPModel(mSerialID) as FPWhisperModel)
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter? {
        // Builds the presenter over a repository that needs a context, so this only works while
        // the fragment is attached.
        mWhisperTutorialFrgmtPresenter = WhisperTutorialFragmentPresenterImpl(this,
                WellevexRepositoryImpl.getInstance(context!!, SelnotraSharedPrefManager(context!!)))
        return mWhisperTutorialFrgmtPresenter
    }

    override fun setCurrentPage(page: Int) {
        mViewPager?.currentItem = page
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the bottom bar does
     * not shift between pages.
     */
    override fun showDoneButtonForPageModel(showDoneButton: Boolean) {
        if (showDoneButton) {
            mDoneButton?.visibility = View.VISIBLE
        } else {
            mDoneButton?.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        fragmentIsVisible = true
    }

    override fun onPause() {
        super.onPause()
        fragmentIsVisible = false
    }

    /**
     * Does nothing when the fragment was built without a listener.
     */
    override fun notifyTutorialDone() {
        tutorialFragmentListener?.onTutorialDone()
    }

    //Pages of tutorial slides
    private fun getPages(): ArrayList<WhisperTutorialPageModel> {
        val items = ArrayList<WhisperTutorialPageModel>()
        items.add(
                WhisperTutorialPageModel(
                        title = resources.getString(R.string.whisper_welcome_tutorial_title_1),
                        text = resources.getString(R.string.whisper_welcome_tutorial_message_1),
                        analyticScreen = "whisperWelcome",
                        imageResource = R.drawable.ic_whisper_tutorial_tooltip_1
                )
        )

        items.add(
                WhisperTutorialPageModel(
                        title = resources.getString(R.string.whisper_welcome_tutorial_title_2),
                        text = resources.getString(R.string.whisper_welcome_tutorial_message_2),
                        analyticScreen = "whisperSmartSensingSistem",
                        imageResource = R.drawable.ic_whisper_tutorial_tooltip_2,
                        arrowResource = R.raw.up_arrow_screen_2
                )
        )

        items.add(
                WhisperTutorialPageModel(
                        title = resources.getString(R.string.whisper_welcome_tutorial_title_3),
                        text = resources.getString(R.string.whisper_welcome_tutorial_message_3),
                        analyticScreen = "whisperCustomizeSoothing",
                        imageResource = R.drawable.ic_whisper_tutorial_tooltip_3,
                        arrowResource = R.raw.up_arrow_screen_3
                )
        )

        items.add(
                WhisperTutorialPageModel(
                        title = resources.getString(R.string.whisper_welcome_tutorial_title_4),
                        text = resources.getString(R.string.whisper_welcome_tutorial_message_4),
                        analyticScreen = "whisperBasinetLights",
                        showDoneButton = true,
                        imageResource = R.drawable.ic_whisper_tutorial_tooltip_4,
                        arrowResource = R.raw.down_arrow_screen_4,
                        linkTitle = resources.getString(R.string.whisper_welcome_tutorial_link),
                        linkAction = {
                            openUrlWithDefaultBrowser(resources.getString(R.string.whisper_sss_about_url))
                        }
                )
        )

        return items
    }

    private lateinit var mTutorialPagerAdapter : WhisperTutorialPageAdapter

    /**
     * The serial is read before super.onCreate, so it is already set for anything the base class
     * runs during creation. If there are no arguments, the lateinit stays unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            mSerialID = it.getString("DEVICE_SERIAL_ID")!!
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.whisper_tutorial, container, false)

        mViewPager = v?.findViewById(R.id.tutorial_viewpager)
        val tabDotIndicator = v?.findViewById<TabLayout>(R.id.tab_dot_indicator)
        val bottomView = v?.findViewById<RelativeLayout>(R.id.bottomView)

        // getIdentifier returns 0 when the platform has no such dimen, which the check below
        // treats as unknown.
        val navigationBarHeightResource = context?.resources?.getIdentifier("navigation_bar_height", "dimen", "android")

        // The extra space is only added when the navigation bar height is known
        val navigationBarHeight : Int = if (navigationBarHeightResource != null && navigationBarHeightResource != 0) {
            (context?.resources?.getDimensionPixelSize(navigationBarHeightResource) as Int) + ADDITIONAL_SPACE
        } else 0

        // The cast assumes bottomView sits in a RelativeLayout; a missing view makes this cast
        // throw.
        val relativeLayoutParams = bottomView?.layoutParams as RelativeLayout.LayoutParams
        relativeLayoutParams.bottomMargin = navigationBarHeight
        bottomView?.layoutParams = relativeLayoutParams

        mDoneButton = v?.findViewById(R.id.btn_done)
        tabDotIndicator?.setupWithViewPager(mViewPager)

        val pages = getPages()
        // The presenter and the adapter share the same page list, so their positions match.
        mWhisperTutorialFrgmtPresenter.setPages(pages)
        mTutorialPagerAdapter = WhisperTutorialPageAdapter(
                context!!,
                pages
        )


        // Sets the Done button from the chosen page before the pager gets its adapter, so it is
        // correct before any page-change callback runs.
        showDoneButtonForPageModel(pages[mFirstPageIndex].showDoneButton)

        mViewPager?.run {
            adapter = mTutorialPagerAdapter
            addOnPageChangeListener(mOnPageChangeListener)
        }

        // The click only reaches the presenter; the listener is told later, through
        // notifyTutorialDone.
        mDoneButton?.setOnClickListener {
            mWhisperTutorialFrgmtPresenter.handleTutorialDone()
        }

        // The model is pushed before loadValues, so the presenter holds the device state before it
        // loads.
        updateModelToPresenter()

        mWhisperTutorialFrgmtPresenter.loadValues()

        return v
    }

    /**
     * All methods need to be implemented to be able to recieve the callbacks.
     */
    interface WhisperTutorialFragmentListener {

        /**
         * On callback from Whisper Tutorial Frgmt
         */
        fun onTutorialDone()
    }
}
