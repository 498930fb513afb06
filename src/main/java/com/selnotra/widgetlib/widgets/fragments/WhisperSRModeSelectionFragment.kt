/*
 * Bottom sheet that shows a list of mode strings on a NumberPicker and reports the chosen string
 * through OnSRModeSelectListener. newInstance puts the list and button label into the arguments,
 * onCreate reads them back, and onCreateView builds the picker and applies the title, instruction
 * and label settings. The setters only change fields that are read at creation, so they must run
 * before the view is built.
 */
package com.selnotra.widgetlib.widgets.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WhisperSRModeSelectionFragment() : BottomSheetDialogFragment(), View.OnClickListener {
    private var mBtnLabel: String? = null
    private var mListener: OnSRModeSelectListener? = null
    private var modePickerSubTitleText: String? = null
    private var modePickerTitleText: String? = null
    private var showInstructionPicker: Boolean = false
    private var srModeList: ArrayList<String>? = null
    private var modePicker: NumberPicker? = null

    interface OnSRModeSelectListener {
        fun onSRModeSelected(mode: String)
    }

    companion object {
        private const val EXTRA_BTN_LBL = "EXTRA_BTN_LBL"
        private const val EXTRA_MODE_LIST = "extra_mode_list"
        /**
         * Kept in the companion, so it is shared by every instance, and each newInstance call
         * replaces it; it is not stored in the arguments.
         */
        private var selectedMode: String? = null

        fun newInstance(modeList: ArrayList<String>?, buttonLabel: String?, selectedSong: String?): WhisperSRModeSelectionFragment {
            val fragment = WhisperSRModeSelectionFragment()
            selectedMode = selectedSong
            val bundle = Bundle()
            bundle.putStringArrayList(EXTRA_MODE_LIST, modeList)
            bundle.putString(EXTRA_BTN_LBL, buttonLabel)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        getArguments()?.apply {
            srModeList = getStringArrayList(EXTRA_MODE_LIST)
            // A label set through setmBtnLabel before onCreate wins; the argument is used only
            // when the field is still null.
            mBtnLabel = mBtnLabel ?: getString(EXTRA_BTN_LBL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_sound, container, false)
        val modePickerTitle = rootView.findViewById<WidgetCustomTextView>(R.id.music_picker_sheet_title)
        val modePickerSubTitle = rootView.findViewById<WidgetCustomTextView>(R.id.music_picker_sheet_subtitle)
        modePicker = rootView.findViewById(R.id.timer_picker)
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // tap does not open the keyboard.
        modePicker?.let {
            it.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        }
        modePicker?.setOnClickListener(this)
        val selectBtn = rootView.findViewById<Button>(R.id.btn_select_song)
        // Needs srModeList from the arguments; if it is null, the !! calls inside throw.
        setUpSongList()
        if (showInstructionPicker) {
            rootView.findViewById<WidgetCustomTextView>(R.id.music_instruction_picker_sheet_title).visibility = View.VISIBLE
        }
        if (modePickerTitleText != null) {
            modePickerTitle.text = modePickerTitleText
            modePickerSubTitle.visibility = View.GONE
        }
        // Runs after the title block, so a set subtitle is shown again even when a set title hid
        // it.
        if (modePickerSubTitleText != null) {
            modePickerSubTitle.text = modePickerSubTitleText
            modePickerSubTitle.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(mBtnLabel)) {
            selectBtn.text = mBtnLabel
        }
        selectBtn.setOnClickListener(this)
        return rootView
    }

    private fun setUpSongList() {
        modePicker!!.minValue = 0
        // Picker values are list indexes: a three-mode list gives the range 0 to 2, each shown as
        // its mode string.
        modePicker!!.maxValue = srModeList!!.size - 1
        modePicker!!.wrapSelectorWheel = false
        modePicker!!.displayedValues = srModeList!!.toTypedArray()
        // If the preselected mode is not in the list, the picker keeps its starting value.
        if (srModeList!!.contains(selectedMode)) {
            modePicker!!.value = srModeList!!.indexOf(selectedMode)
        }
    }

    fun setmBtnLabel(mBtnLabel: String?) {
        this.mBtnLabel = mBtnLabel
    }

    override fun onClick(v: View) {
        // The picker shares this listener, but only the select button acts.
        if (v.id == R.id.btn_select_song) {
            if (mListener != null) {
                // The picker value is an index, so value 1 sends the second mode in srModeList.
                mListener!!.onSRModeSelected(srModeList!![modePicker!!.value])
            }
            dismiss()
        }
    }

    fun setVisibleInstructionPicker() {
        showInstructionPicker = true
    }

    fun setOnSoundListener(srModeSelectListener: OnSRModeSelectListener?) {
        mListener = srModeSelectListener
    }

    fun setModePickerSheetTitle(pickerTitleText: String?) {
        modePickerTitleText = pickerTitleText
    }
}
