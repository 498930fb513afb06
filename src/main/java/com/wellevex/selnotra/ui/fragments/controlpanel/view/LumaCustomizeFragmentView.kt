/*
 * Shows a two-tab screen for a Luma device: a routines page and a sleep trainer page in a
 * ViewPager2, kept in step with a two-button toggle widget. Toggle clicks scroll the chosen page
 * to the top, switch the pager and log a dashboard event through the presenter; swiping the pager
 * sets the toggle to match. The presenter is built in getBaseBLEFragmentPresenter and is given the
 * Luma model again on every resume. The view-interface methods show or hide a transparent blocking
 * overlay, a routine-in-progress banner and a changes-cannot-be-made dialog, and the dialog only
 * appears while the fragment is resumed.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.selnotra.widgetlib.widgets.widget.WidgetRadioGroupTwoButton
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.BaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaCustomizeFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomizeFragmentView
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.ChangesCannotBeMadeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.utils.LogUtil

class LumaCustomizeFragmentView : BaseBLEAlarmFragmentView(),
    ILumaCustomizeFragmentView {
    /**
     * This is lateinit and is assigned only in getBaseBLEFragmentPresenter, so that method must
     * have run before the toggle listener or updateModelToPresenter touch it, or they throw.
     */
    private lateinit var mLumaCustomizeFrgmtPresenter: ILumaCustomizeFrgmtPresenter
    private lateinit var mViewPagerAdapter: ViewPagerAdapter
    private lateinit var mSerialID: String
    private var mFragmentManager: FragmentManager? = null
    private var mRoutineInProgressBanner: RelativeLayout? = null
    private var mChangesCannotBeMadeDialog: ChangesCannotBeMadeDialog? = null
    /**
     * This is true only between onResume and onPause, and it decides whether
     * showChangesCannotBeMadeDialog may show the dialog.
     */
    private var mIsOnForeground = false

    companion object {
        const val TAG = "LumaCustomizeFragmentView"
        fun getInstance(
            extras: Bundle,
            supportFragmentManager: FragmentManager
        ): LumaCustomizeFragmentView {
            val fragment = LumaCustomizeFragmentView()
            fragment.arguments = extras
            // This is the only place mFragmentManager is set; a fragment that the system
            // re-creates has none, and initViews then takes the manager it was added to.
            fragment.mFragmentManager = supportFragmentManager
            return fragment
        }

        /**
         * This is the argument key for the starting page index. getInt returns 0 when the key is
         * missing, so the routines tab is the default.
         */
        const val TAB_SELECTED = "tab_selected"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_luma_customize_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Both the arguments bundle and its DEVICE_SERIAL_ID entry must be present; the !! throw
        // otherwise.
        mSerialID =
            arguments!!.getString("DEVICE_SERIAL_ID")!!
        val selected = arguments!!.getInt(TAB_SELECTED)
        //Setting labels
        requireView().findViewById<WidgetRadioGroupTwoButton>(R.id.widgetToggle).run {
            setTitleTexts(
                getString(R.string.luma_routines),
                getString(R.string.luma_sleep_trainer)
            )
        }

        // The adapter gets this fragment, so the pages are its child fragments, and the manager is
        // passed on to each page's getInstance.
        mViewPagerAdapter = ViewPagerAdapter(this, arguments!!, mFragmentManager ?: parentFragmentManager)
        mRoutineInProgressBanner = view?.findViewById(R.id.lumaHomeRoutineInProgressBanner)

        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = mViewPagerAdapter
        }
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Position 0 selects button ONE; every other position selects button TWO.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<WidgetRadioGroupTwoButton>(R.id.widgetToggle)
                    .setSelection(
                        if (position == 0) WidgetRadioGroupTwoButton.Button.ONE else WidgetRadioGroupTwoButton.Button.TWO
                    )
            }
        })
        // The pager opens on the tab from the arguments, for example 1 for the sleep trainer page.
        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = selected
        requireView().findViewById<WidgetRadioGroupTwoButton>(R.id.widgetToggle).setNotifyEveryClick(true)
        requireView().findViewById<WidgetRadioGroupTwoButton>(R.id.widgetToggle).setControlToggleListener(
            object : WidgetRadioGroupTwoButton.ControlToggleListener {
                override fun onControlChange(selectionOption: WidgetRadioGroupTwoButton.Button) {
                    LogUtil.debug(
                        TAG,
                        "onControlChange-> $selectionOption : ${selectionOption.position} "
                    )

                    // The page fields stay null until the adapter's createFragment has run, so the
                    // ?. skips the scroll before then.
                    if (selectionOption.position == 0) {
                        mViewPagerAdapter.mLumaRoutinesCustomizeFragmentView?.scrollToTop()
                    } else {
                        mViewPagerAdapter.mLumaSTCustomizeFragmentView?.scrollToTop()
                    }
                    // Button positions 0 and 1 are used directly as pager indexes.
                    requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem =
                        selectionOption.position

                    if (selectionOption.position == 0) {
                        mLumaCustomizeFrgmtPresenter.logDashboardEventToTreasureData(
                            "lumacustomizeroutinestab"
                        )
                    } else {
                        mLumaCustomizeFrgmtPresenter.logDashboardEventToTreasureData(
                            "lumacustomizesleeptrainertab"
                        )
                    }
                }
            })

        // This runs on every layout pass and keeps the overlay's height equal to the customize
        // layout's height, so the overlay shown by setDisabledControls covers that whole area.
        // Set only when the height changed: new params lay the screen out again, which calls this
        // again.
        requireView().findViewById<RelativeLayout>(R.id.customizeRoutinesR2Rlayout).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val layoutParams =
                        requireView().findViewById<RelativeLayout>(R.id.transparent_layout).layoutParams
                    if (layoutParams.height == requireView().findViewById<RelativeLayout>(R.id.customizeRoutinesR2Rlayout).height) return
                    layoutParams.height =
                        requireView().findViewById<RelativeLayout>(R.id.customizeRoutinesR2Rlayout).height
                    requireView().findViewById<RelativeLayout>(R.id.transparent_layout).layoutParams =
                        layoutParams
                }
            })


    }

    override fun updateModelToPresenter() {
        //Get the model
        val lumaModel = getFPModel(mSerialID) as? FPLumaModel
        //Setting Luma model to presenter
        lumaModel.let {
            mLumaCustomizeFrgmtPresenter.setModel(it, mSerialID)
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as BaseFragmentView.BaseFragmentListener).let {
            it.setToolBarTitle(getString(R.string.luma_customize))
        }
    }

    override fun onResume() {
        super.onResume()
        mIsOnForeground = true
        // Hand the current model to the presenter again each time the fragment comes back
        updateModelToPresenter()
    }

    override fun onPause() {
        // The flag is cleared before super.onPause, so a dialog request made during the rest of
        // the pause is ignored.
        mIsOnForeground = false
        super.onPause()
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call makes a new presenter and replaces the field. The !! throws if the application
        // instance or its context is null.
        mLumaCustomizeFrgmtPresenter = LumaCustomizeFrgmtPresenterImpl(
            this,
            WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!)
        )
        return mLumaCustomizeFrgmtPresenter as IBaseBLEFragmentPresenter
    }

    override fun setDisabledControls(disable: Boolean) {
        // The overlay's height is kept equal to the customize layout's height by the layout
        // listener in initViews.
        requireView().findViewById<RelativeLayout>(R.id.transparent_layout).visibility =
            if (disable) View.VISIBLE else View.GONE
    }

    override fun showRoutineInProgressBanner(shouldShow: Boolean) {
        // The banner is looked up in initViews, so a call made before the view exists does
        // nothing.
        mRoutineInProgressBanner?.run {
            visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows or dismisses the dialog telling the user that changes made from the app cannot be applied.
     */
    override fun showChangesCannotBeMadeDialog(shouldShow: Boolean) {
        activity?.let {
            if (shouldShow) {
                //Show the dialog is controlled when the app is in foreground i.e when onResume is triggered here.
                if (mIsOnForeground) {
                    // The dialog is created once and reused for later show requests.
                    if (mChangesCannotBeMadeDialog == null)
                        mChangesCannotBeMadeDialog = ChangesCannotBeMadeDialog(it)

                    mChangesCannotBeMadeDialog?.show()
                }
            } else {
                // The hide path runs whatever the foreground state is, unlike the show path, and
                // it also calls the dialog class's static cleanup.
                mChangesCannotBeMadeDialog?.dismissedByApp()
                ChangesCannotBeMadeDialog.cleanup()
            }

        }
    }

    override fun hideAllDialogs() {
        // This only dismisses the dialog; it does not call dismissedByApp or cleanup as the hide
        // path does.
        mChangesCannotBeMadeDialog?.dismiss()
    }

    /**
     * The adapter keeps both pages in fields so the toggle listener can reach them to scroll them
     * to the top.
     */
    private class ViewPagerAdapter(fragment: Fragment, val arguments: Bundle, val fragmentManager: FragmentManager) :
        FragmentStateAdapter(fragment) {
        var mLumaRoutinesCustomizeFragmentView: LumaRoutinesCustomizeFragmentView? = null
        var mLumaSTCustomizeFragmentView: LumaSTCustomizeFragmentView? = null

        companion object {
            /**
             * Two pages, matching the toggle's two buttons.
             */
            const val COUNT = 2
        }

        override fun getItemCount(): Int = COUNT

        /**
         * The first call builds both pages with the same arguments, and later calls reuse them, so
         * each position always returns the same instance. Any position other than 0 returns the
         * sleep trainer page.
         */
        override fun createFragment(position: Int): Fragment {
            if (mLumaRoutinesCustomizeFragmentView == null)
                mLumaRoutinesCustomizeFragmentView =
                    LumaRoutinesCustomizeFragmentView.getInstance(arguments, fragmentManager)

            if (mLumaSTCustomizeFragmentView == null)
                mLumaSTCustomizeFragmentView =
                    LumaSTCustomizeFragmentView.getInstance(arguments, fragmentManager)

            return when (position) {
                0 -> mLumaRoutinesCustomizeFragmentView as BaseBLEFragmentView
                else -> mLumaSTCustomizeFragmentView as BaseBLEFragmentView
            }
        }
    }
}
