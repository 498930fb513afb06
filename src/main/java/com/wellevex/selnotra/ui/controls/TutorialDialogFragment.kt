/*
 * Shows a full-screen bottom-sheet tutorial whose pages come from the subclass's getPages(), paged
 * in a ViewPager with a dot indicator. A page-change listener records the last page shown, logs
 * each move between pages through the optional TreasureDataManager, and shows the Done button only
 * on pages that ask for it. The close icon and the Done button both run closeView. That method
 * notifies the listener, logs the exit to the device home screen from the current page, and asks
 * the presenter to close. dismissDialog, from the view interface, dismisses the sheet.
 */
package com.wellevex.selnotra.ui.controls

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.selnotra.widgetlib.widgets.Adapter.TutorialPagerAdapter
import com.selnotra.widgetlib.widgets.model.TutorialPageModel
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.TutorialFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ITutorialFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ITutorialFragmentView
import com.ellalin.common.ui.fragment.FullScreenBottomSheet

abstract class TutorialDialogFragment(
    private val mDialogListener: DialogListener?): FullScreenBottomSheet(false, false), ITutorialFragmentView {

    private var mFirstPageIndex = 0
    private var mDoneButton: Button? = null

    private var mTutorialPageModels: ArrayList<TutorialPageModel>? = null
    private var mTutorialPresenter: ITutorialFrgPresenter? = null

    /**
     * When this is null, no navigation events are logged, and paging and closing still work.
     */
    var mTreasureDataManager: TreasureDataManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before any view exists, so closeView always has a presenter to call.
        mTutorialPresenter = TutorialFrgPresenterImpl(this)
    }

    /**
     * Touches outside the sheet do not dismiss it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.bottom_sheet_tutorial, container, false)

        val tutorialViewPager = rootView?.findViewById<ViewPager>(R.id.tutorial_viewpager)
        val tabDotIndicator = rootView?.findViewById<TabLayout>(R.id.tab_dot_indicator)
        val closeImageView = rootView?.findViewById<ImageView>(R.id.close_button)
        val bottomView = rootView?.findViewById<RelativeLayout>(R.id.bottomView)

        val resources = context?.resources
        val resourceId = resources?.getIdentifier("navigation_bar_height", "dimen", "android")
        val extraMargin = 16
        // Bottom margin is the system navigation-bar height plus 16 px, e.g. a 48 px bar gives 64.
        // It is 0 when there is no context or no such dimen.
        val navigationbarMargin = if (resources != null && resourceId != null && resourceId != 0) { resources.getDimensionPixelSize(resourceId) + extraMargin } else 0
        // The cast needs the layout to contain bottomView with RelativeLayout params, or it
        // throws.
        val params = bottomView?.layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = navigationbarMargin
        // Assigning the params back makes the new margin apply on the next layout.
        bottomView?.layoutParams = params

        mDoneButton = rootView?.findViewById<Button>(R.id.btn_done)

        tabDotIndicator?.setupWithViewPager(tutorialViewPager)

        // getPages() must return at least one page, because index mFirstPageIndex (0) is read
        // right away.
        mTutorialPageModels = getPages()
        val adapter = TutorialPagerAdapter(context!!, mTutorialPageModels!!)
        val firstPageModel = mTutorialPageModels!![mFirstPageIndex]
        // The first page's Done state is set before any page change, since the listener only fires
        // on a later selection.
        showDoneButtonForPageModel(firstPageModel)

        tutorialViewPager?.adapter = adapter
        tutorialViewPager?.addOnPageChangeListener(mOnPageChangeListener)

        closeImageView?.setOnClickListener {
            closeView()
        }

        mDoneButton?.setOnClickListener {
            closeView()
        }

        return rootView
    }

    private fun closeView() {
        mDialogListener?.onClose()
        // Uses the page last reported by the listener, so closing from page 2 logs that page's
        // name with "devicehomescreen".
        val currentPageModel = mTutorialPageModels?.get(mLastPageShownIndex) as TutorialPageModel
        mTreasureDataManager?.logNavigation(currentPageModel.treasureDataPageName, "devicehomescreen")
        mTutorialPresenter?.closeView()
    }

    private var mLastPageShownIndex = 0

    /**
     * The old index is read before it is overwritten. For example, moving from page 0 to page 2
     * logs page 0's name then page 2's name, and stores 2.
     */
    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            val newPageModel = mTutorialPageModels?.get(position) as TutorialPageModel
            val currentPageModel = mTutorialPageModels?.get(mLastPageShownIndex) as TutorialPageModel
            mLastPageShownIndex = position

            mTreasureDataManager?.logNavigation(currentPageModel.treasureDataPageName, newPageModel.treasureDataPageName)
            showDoneButtonForPageModel(newPageModel)
        }
        override fun onPageScrollStateChanged(arg0: Int) {}
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
    }

    override fun dismissDialog() = dismiss()

    private fun showDoneButtonForPageModel(pageModel: TutorialPageModel) {
        if (pageModel.showDoneButton) {
            mDoneButton?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the bottom bar does not
            // shift between pages.
            mDoneButton?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called once per onCreateView, and the returned list backs both the adapter and the index
     * lookups.
     */
    abstract fun getPages(): ArrayList<TutorialPageModel>

    interface DialogListener {
        fun onClose()
    }
}
