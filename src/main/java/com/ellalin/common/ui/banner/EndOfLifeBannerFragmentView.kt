/*
 * A fragment showing an end-of-life banner for a peripheral type. A DisplayEOLBannerEvent arriving
 * on the main thread stores the type and shows the banner with EOLUtils text, or hides it. Tapping
 * the banner goes through the presenter to showEOLDialog. That dialog's positive button goes back
 * through the presenter to showEOLInfoPage, which opens an EOLDialogFragment. The presenter is
 * created in onCreate and the views are bound in onViewCreated. Until then, the nullable fields
 * turn these calls into no-ops.
 */
package com.ellalin.common.ui.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.R
import com.ellalin.common.pojos.events.DisplayEOLBannerEvent
import com.ellalin.common.ui.dialogfragment.EndOfLifeDialog
import com.ellalin.common.ui.fragment.EOLDialogFragment
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView
import com.ellalin.common.utils.EOLUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EndOfLifeBannerFragmentView : BaseFragmentView(), IEOLBannerFragmentView {

    /**
     * This is null before onCreate, so a banner click before then does nothing.
     */
    private var mIEOLnFragmentPresenter: IEOLFragmentPresenter? = null
    var mEOLBannerLayout: RelativeLayout? = null
    private var mBannerMessage: WidgetCustomTextView? = null

    /**
     * Every showEOLBanner call overwrites this, including calls that hide the banner, and the
     * dialog and info page read it later.
     */
    private var mPeripheralType: FPConnectPeripheralType? = null

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter =
            BaseFrgPresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIEOLnFragmentPresenter = EOLFragmentPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(R.layout.eol_banner_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEOLBannerLayout = view.findViewById(R.id.eol_banner_layout)
        mBannerMessage = view.findViewById(R.id.bannerText)

        mEOLBannerLayout?.setOnClickListener { mIEOLnFragmentPresenter?.handleShowEOLDialog() }
    }

    /**
     * Display the End Of Life info page
     */
    override fun showEOLInfoPage() {
        // With no peripheral type, no fragment is built and nothing is shown; the listener's
        // onClose does nothing.
        val eolDialogFrg = mPeripheralType?.let { EOLDialogFragment(object : EOLDialogFragment.DialogListener {
            override fun onClose() {
            }

        }, it) }
        val mFragmentManager = activity?.supportFragmentManager
        // The dialog is shown only when both the activity and the dialog fragment exist.
        mFragmentManager?.let { eolDialogFrg?.show(it, "TAG") }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEOLBannerEvent(displayEOLBannerEvent: DisplayEOLBannerEvent) {
        showEOLBanner(displayEOLBannerEvent.shouldShow, displayEOLBannerEvent.selectedDevice)
    }

    fun showEOLBanner(shouldShow: Boolean, peripheralType: FPConnectPeripheralType?) {
        mPeripheralType = peripheralType
        if (shouldShow) {
            // Falls back to a single space when the peripheral type is null, which leaves the
            // banner visible but blank.
            mBannerMessage?.text = peripheralType?.let { EOLUtils.getEndOfLifeBannerMessage(it) } ?: " "
            mEOLBannerLayout?.visibility = View.VISIBLE
        }
        else {
            // Hiding still keeps the new peripheral type stored above.
            mEOLBannerLayout?.visibility = View.GONE
        }
    }

    /**
     * Handles the EOLDialog interface
     * Display the EOL dialog
     */
    override fun showEOLDialog() {


        // Uses the same single-space fallback as the banner text when no peripheral type is
        // stored.
        val message = mPeripheralType?.let { EOLUtils.getEndOfLifePopoverMessage(it) } ?: " "
        val eolDialog = activity?.let { EndOfLifeDialog(it, R.string.got_it, message) }
        // The info page is requested through the presenter before this dialog is dismissed.
        eolDialog?.setOnPositiveBtnClickListener {
            mIEOLnFragmentPresenter?.handleShowEOLInfoFrg()
            eolDialog.dismiss()
        }
        eolDialog?.setOnNegativeBtnClickListener {
            eolDialog.dismiss()
        }
        eolDialog?.show()
    }

    /**
     * Changes only the visibility; the stored peripheral type is kept.
     */
    override fun hideEOLBanner() {
        mEOLBannerLayout?.visibility = View.GONE
    }

}
