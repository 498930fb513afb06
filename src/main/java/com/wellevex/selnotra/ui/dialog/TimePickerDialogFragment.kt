/*
 * Shows a bottom-sheet time picker whose title, selectable hour, minute and optional AM/PM lists,
 * preselected values, button label and remove-button visibility all come from the arguments
 * Bundle. onViewCreated reads those arguments into the views, then wires two buttons: set-time
 * passes the picker's current selection to the OnTimeSetListener, and remove calls the
 * TitleButtonListener; both then dismiss the sheet. The two newInstance overloads differ only in
 * whether they also store a button label and the remove flag.
 */
package com.wellevex.selnotra.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wellevex.selnotra.R

/**
 * Instances come from newInstance, which stores every input in the arguments
 * Bundle. Listeners are plain fields and must be set separately.
 */
class TimePickerDialogFragment : BottomSheetDialogFragment() {

    /**
     * Neither listener lives in the arguments, so a fragment rebuilt by the system starts with
     * both null until the setters run again; the button handlers then only dismiss.
     */
    var mTitleButtonListener: TitleButtonListener? = null
    private var mOnTimeSetListener: OnTimeSetListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, or it has no effect on the
        // sheet.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_sheet_time_picker_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments the whole block is skipped and the views keep their layout defaults,
        // but the button handlers below are still wired.
        arguments?.let {
            val titleString: String? = it.getString(TITLE)
            requireView().findViewById<WidgetCustomTextView>(R.id.tvTitle).text = titleString
            // When no AM/PM list was stored, getStringArrayList returns null for AM_PM and the
            // picker receives null for amPm.
            requireView().findViewById<WidgetTimePicker>(R.id.timePicker).setTimeValues(
                hours = it.getStringArrayList(HOURS),
                mins = it.getStringArrayList(MINS),
                amPm = it.getStringArrayList(AM_PM),
            )
            requireView().findViewById<WidgetCustomButton>(R.id.btnSetTime).text = getString(R.string.prepend_set, titleString )
            // The selected values are applied after the value lists, since they are chosen from
            // those lists.
            requireView().findViewById<WidgetTimePicker>(R.id.timePicker).setSelectedTime(
                selectedHour = it.getString(SELECTED_HOURS),
                selectedMin = it.getString(SELECTED_MINS),
                selectedAmPm = it.getString(SELECTED_AM_PM)
            )
            // Children of the picker cannot take focus, so its inner fields cannot gain keyboard
            // focus.
            requireView().findViewById<WidgetTimePicker>(R.id.timePicker).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Setting any click listener makes the picker clickable, so taps on it are consumed
            // here.
            requireView().findViewById<WidgetTimePicker>(R.id.timePicker).setOnClickListener {
                // intentionally empty
            }
            val initialBtnText: String =
                it.getString(BUTTON, requireView().findViewById<WidgetCustomButton>(R.id.btnSetTime).text.toString())
            // The first newInstance overload never stores SHOW_REMOVE, so the remove button stays
            // hidden for it.
            val showRemoveButton: Boolean = it.getBoolean(SHOW_REMOVE, false)
            requireView().findViewById<WidgetCustomButton>(R.id.btn_remove_time).visibility = if (showRemoveButton) View.VISIBLE else View.GONE
            requireView().findViewById<WidgetCustomButton>(R.id.btnSetTime).text = initialBtnText
        }

        // The picker's current selection is read at tap time, not when the sheet opened; with no
        // listener set the tap only dismisses.
        requireView().findViewById<WidgetCustomButton>(R.id.btnSetTime).setOnClickListener {
            mOnTimeSetListener?.onTimeSelected(            requireView().findViewById<WidgetTimePicker>(R.id.timePicker).selectedHourValue,
                requireView().findViewById<WidgetTimePicker>(R.id.timePicker).selectedMinuteValue,
                requireView().findViewById<WidgetTimePicker>(R.id.timePicker).selectedAmPmValue)
            dismiss()
        }

        // The remove button reports to mTitleButtonListener, not to the time listener, and then
        // closes the sheet.
        requireView().findViewById<WidgetCustomButton>(R.id.btn_remove_time).setOnClickListener {
            mTitleButtonListener?.onButtonClicked()
            dismiss()
        }
    }

    fun setOnTimeSetListener(timeSetListener: OnTimeSetListener) {
        mOnTimeSetListener = timeSetListener
    }

    fun setTitleButtonListener(titleButtonListener: TitleButtonListener) {
        mTitleButtonListener = titleButtonListener
    }

    interface OnTimeSetListener {
        fun onTimeSelected(hour: String, minutes: String, amPm: String?)
    }

    interface TitleButtonListener {
        fun onButtonClicked()
    }

    companion object {
        const val TAG: String = "TimePickerDialogFragment"
        const val HOURS: String = "HOURS"
        const val MINS: String = "MINS"
        const val AM_PM: String = "AM_PM"
        const val SELECTED_HOURS: String = "SELECTED_HOURS"
        const val SELECTED_MINS: String = "SELECTED_MINS"
        const val SELECTED_AM_PM: String = "SELECTED_AM_PM"
        const val TITLE: String = "TITLE"
        const val BUTTON: String = "BUTTON"
        const val SHOW_REMOVE: String = "SHOW_REMOVE"

        fun newInstance(
            title: String,
            hourList: ArrayList<String>,
            minList: ArrayList<String>,
            amPmList: ArrayList<String>?,
            hour: String,
            minutes: String,
            amPm: String?
        ): TimePickerDialogFragment {
            val timePickerDialogFragment = TimePickerDialogFragment()
            val args: Bundle = Bundle()
            // AM_PM is stored only for a non-null list, so 24-hour callers simply omit it.
            amPmList?.let { listOfStrings ->
                args.putStringArrayList(AM_PM, listOfStrings)
            }
            args.putStringArrayList(HOURS, hourList)
            args.putStringArrayList(MINS, minList)
            args.putString(SELECTED_HOURS, hour)
            args.putString(SELECTED_MINS, minutes)
            // A null amPm is stored as a null string and read back as null.
            args.putString(SELECTED_AM_PM, amPm)
            args.putString(TITLE, title)
            timePickerDialogFragment.arguments = args
            return timePickerDialogFragment
        }

        /**
         * It matches the overload above but also stores the button label and the remove-button
         * flag that onViewCreated reads.
         */
        fun newInstance(
            title: String,
            button: String,
            showRemoveBtn: Boolean,
            hourList: ArrayList<String>,
            minList: ArrayList<String>,
            amPmList: ArrayList<String>?,
            hour: String,
            minutes: String,
            amPm: String?
        ): TimePickerDialogFragment {
            val timePickerDialogFragment = TimePickerDialogFragment()
            val args: Bundle = Bundle()
            amPmList?.let { listOfStrings ->
                args.putStringArrayList(AM_PM, listOfStrings)
            }
            args.putStringArrayList(HOURS, hourList)
            args.putStringArrayList(MINS, minList)
            args.putString(SELECTED_HOURS, hour)
            args.putString(SELECTED_MINS, minutes)
            args.putString(SELECTED_AM_PM, amPm)
            args.putString(TITLE, title)
            args.putString(BUTTON, button)
            args.putBoolean(SHOW_REMOVE, showRemoveBtn)
            timePickerDialogFragment.arguments = args
            return timePickerDialogFragment
        }

    }

}
