/*
 * Shows an end-of-life notice for one peripheral type in a full-height bottom sheet. onCreate
 * builds the presenter, and onCreateView inflates the layout and fills its texts from the
 * peripheral type. A tap on close notifies the listener and then asks the presenter, which calls
 * dismissDialog back on this fragment.
 */
package com.ellalin.common.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.R
import com.ellalin.common.utils.EOLUtils

/**
 * The sheet can't be dragged down and stays below the status bar. The listener may be null, and
 * then closing only dismisses; a dialog the system re-creates after a rotation has none.
 */
class EOLDialogFragment(private val mDialogListener: DialogListener? = null, peripheralType: FPConnectPeripheralType? = null) : FullScreenBottomSheet(false, false), IEOLFragmentView {

    init {
        // Kept in the arguments, so the dialog re-created through the no-arg constructor shows the
        // same product's message.
        peripheralType?.let { arguments = Bundle().apply { putSerializable(PERIPHERAL_TYPE, it) } }
    }

    /**
     * Read from the arguments on every access, so a peripheral type must have been passed in;
     * requireArguments throws when no arguments were set.
     */
    private val mPeripheralType: FPConnectPeripheralType
        get() = requireArguments().getSerializable(PERIPHERAL_TYPE) as FPConnectPeripheralType

    lateinit var mEOLMessage1: WidgetCustomTextView

    lateinit var mEOLTitle : WidgetCustomTextView

    lateinit var mEOLMessage2 : WidgetCustomTextView

    var mEOLInfoPresenter: IEOLFrgPresenter? = null

    interface DialogListener {
        fun onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the view exists, so closeView can reach the presenter whenever the close
        // button is tapped.
        mEOLInfoPresenter = EOLFrgPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_eol, container, false)
        val mCloseBtn = view?.findViewById<ImageView>(R.id.close_btn)
        mEOLMessage1 = view?.findViewById(R.id.tv_eol_message1) ?: throw NullPointerException()
        // A single space stands in when the utility returns no message.
        mEOLMessage1.text = EOLUtils.getEndOfLifeMessage(mPeripheralType) ?: " "

        mEOLTitle = view.findViewById(R.id.eol_title) ?: throw NullPointerException()

        mEOLMessage2 = view.findViewById(R.id.eol_message2)

        // When support has ended, all three texts are replaced by fixed strings, overriding the
        // product message set above; otherwise the title and second message keep the layout's own
        // text.
        if(EOLUtils.isProductSupportEnded(mPeripheralType)) {
            mEOLTitle.text = getString(R.string.end_of_life_product_title)
            mEOLMessage2.text = getString(R.string.end_of_life_message_2)
            mEOLMessage1.text = getString(R.string.end_of_life_message_1)
        }

        // Safe call: a layout without a close button leaves the sheet with no close action here.
        mCloseBtn?.setOnClickListener(View.OnClickListener { v -> closeView() })
        return view
    }

    /**
     * The listener hears about the close before the presenter asks for the dismissal.
     */
    private fun closeView() {
        mDialogListener?.onClose()
        mEOLInfoPresenter?.closeView()
    }

    /**
     * Called back by the presenter, which closes the sheet.
     */
    override fun dismissDialog() {
        dismiss()
    }

    companion object {
        private const val PERIPHERAL_TYPE = "PERIPHERAL_TYPE"
    }
}
