/*
 * Shows a bottom sheet with a title, a NumberPicker over a list of minute strings and a confirm
 * button, then hands the chosen string to a TimeSelectListener. newInstance packs the title,
 * button text and list into arguments, which onViewCreated reads back before wiring the button and
 * the picker. The listener has to be set through setButtonClickListener before the button is
 * tapped, since mTimeSelectListener is lateinit.
 */
package com.wellevex.selnotra.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wellevex.selnotra.R

class NapTimeDialogFragment : BottomSheetDialogFragment() {

    private lateinit var mMinuteList: ArrayList<String>
    private lateinit var mTimeSelectListener: TimeSelectListener

    companion object {

        const val TITLE = "TITLE"
        const val BTN_TEXT = "BTN_TEXT"
        const val MINS = "MINS"
        const val TAG = "NapTimeDialogFragment"

        fun newInstance(title: String, buttonText: String, minList: ArrayList<String>) =
            NapTimeDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(MINS, minList)
                    putString(TITLE, title)
                    putString(BTN_TEXT, buttonText)
                }
            }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the style in onCreate, before the dialog is built, applies the custom bottom
        // sheet theme.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )
    }

    private fun setUpPicker() {
        requireView().findViewById<NumberPicker>(R.id.numberPicker)
            .apply {
                minValue = 0
                // Picker values are indices into mMinuteList: a list of three strings gives the
                // range 0 to 2, and displayedValues shows each index as its string.
                maxValue = mMinuteList.size - 1
                wrapSelectorWheel = false
                displayedValues = mMinuteList.toTypedArray()
                // Blocking descendant focus keeps the picker's text field from taking focus or
                // opening the keyboard, so a value is chosen only by scrolling.
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                this.setOnClickListener {
                }
            }

    }

    private fun getSelectedTime(): String {
        val value = requireView().findViewById<NumberPicker>(R.id.numberPicker).value
        // The picker value is an index, so it maps straight back to the string shown for it.
        return mMinuteList[value]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.naptime_duration_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            requireView().findViewById<WidgetCustomTextView>(R.id.tvTitle).text =
                it.getString(TITLE)
            requireView().findViewById<WidgetCustomButton>(R.id.btnStartNap).text =
                it.getString(BTN_TEXT)
            mMinuteList = it.getStringArrayList(MINS)!!
        }

        requireView().findViewById<WidgetCustomButton>(R.id.btnStartNap).setOnClickListener {
            mTimeSelectListener.onTimeSelected(getSelectedTime())
            // The listener runs first and the sheet is dismissed afterwards.
            dismiss()
        }

        // Runs after the arguments block because it reads mMinuteList.
        setUpPicker()
    }

    interface TimeSelectListener {
        fun onTimeSelected(time: String)
    }

    fun setButtonClickListener(timeSelectListener: TimeSelectListener) {
        mTimeSelectListener = timeSelectListener
    }

}
