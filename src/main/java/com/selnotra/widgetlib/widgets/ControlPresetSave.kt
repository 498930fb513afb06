/*
 * Shows either a save-preset button or a select-preset text, and routes the user's preset choices
 * to a host through PresetButtonListener. A button click only notifies the host. A text click
 * opens a PresetValueFragment, whose arguments come from state the host stored earlier with
 * setSelectedPreset and setSelectedDeviceTitle. The fragment reports back through OnPresetUpdate,
 * which forwards preset one or two. setOverridePreset shows a confirmation dialog, and its yes
 * answer returns through OnRestClicked as onPresetOverride carrying the stored preset. dismiss
 * closes whichever of the two dialogs exist.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.PresetValueFragment
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog.ResetAllListener

class ControlPresetSave : RelativeLayout, View.OnClickListener,
        PresetValueFragment.SavePresetListener, ResetAllListener {
    private var mPresetText: TextView? = null
    /**
     * Stays null until the preset button is clicked, and is then this view; setOverridePreset
     * hands it to the confirmation dialog.
     */
    private var mResetAllListener: ResetAllListener? = null
    /**
     * Null until setSelectedDeviceTitle is called, so a fragment opened before then gets a null
     * title argument.
     */
    private var mSelectedTitle: String? = null
    private var resetAllSettingsDialog: ResetAllSettingsDialog? = null
    /**
     * Passed unchanged to the fragment as "extra_saved_preset".
     */
    private var mPresetSavedData = 0
    private lateinit var mPresetButton: Button
    private var mSelectedPreset = 0

    /**
     * Callbacks to the host; every call site checks that a listener is set, so events are dropped
     * while none is.
     */
    interface PresetButtonListener {
        fun onSavePresetBtnClick()
        fun onPresetSelected(mount: Int)
        fun onPresetOverride(mount: Int)
        fun onNetworkFail()
    }
    /**
     * Replaced by a new instance each time setNetworkStatus(true) runs; hidePresetValFragment
     * closes only the latest one.
     */
    var mPresetValueFragment: PresetValueFragment? = null
    private var mPresetButtonListener: PresetButtonListener? = null
    private var mDashboardPreset = false
    private var mListener: PresetValueFragment.SavePresetListener? = null

    /**
     * The XML constructors also read the presetValue attribute; the code-only constructor keeps
     * the default button layout.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Inflation runs first, so mPresetButton exists before setPresetTxtVisibility may hide it.
     */
    private fun init(context: Context, attrs: AttributeSet) {
        init(context)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControlPresetSave, 0, 0)
        try {
            val presetVal = typedArray.getBoolean(R.styleable.ControlPresetSave_presetValue, false)
            if (presetVal) setPresetTxtVisibility()
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading the attribute
            // throws.
            typedArray.recycle()
        }
    }

    private fun init(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the layout to this view, so both child lookups search the inflated layout.
        val view = layoutInflater.inflate(R.layout.widget_preset_button, this, true)
        mPresetButton = view.findViewById<View>(R.id.presetButton) as Button
        mPresetButton.setOnClickListener(this)
        mPresetText = view.findViewById<View>(R.id.widget_select_preset) as TextView?
        mPresetText?.setOnClickListener(this)
        mDashboardPreset = false
        // Every fragment opened from this view reports back to OnPresetUpdate here.
        mListener = this
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.presetButton) {
            // Makes this view the receiver of a later override dialog's result.
            mResetAllListener = this
            if (null != mPresetButtonListener) mPresetButtonListener!!.onSavePresetBtnClick()
        }
        if (id == R.id.widget_select_preset) {
            // Opens the preset dialog exactly as if the host had reported a working network.
            setNetworkStatus(true)
        }
    }

    fun setPresetButtonListener(presetButtonListener: PresetButtonListener?) {
        mPresetButtonListener = presetButtonListener
    }

    /**
     * Values are copied into the next fragment's arguments, so call this before the dialog is
     * opened.
     */
    fun setSelectedPreset(presetSelect: Int, homePreset: Boolean, presetSavedData: Int) {
        mSelectedPreset = presetSelect
        mDashboardPreset = homePreset
        mPresetSavedData = presetSavedData
    }

    fun setSelectedDeviceTitle(selectedTitle: String) {
        // For a title "Fan", the stored value is "Fan" plus a space and the preset title string.
        mSelectedTitle = "$selectedTitle ${resources.getString(R.string.product_card_preset_title)}"
    }

    /**
     * The dialog's result reaches OnRestClicked only if the preset button was clicked earlier and
     * set mResetAllListener.
     */
    fun setOverridePreset(mount: Int) {
        resetAllSettingsDialog = ResetAllSettingsDialog(context)
        resetAllSettingsDialog!!.setDialogValues(resources.getString(R.string.save_preset_title),
                resources.getString(R.string.save_preset_msg),
                resources.getString(R.string.save_preset_yes_button_title),
                resources.getString(R.string.save_preset_cancel_button_title))
        resetAllSettingsDialog!!.setResetAllListener(mResetAllListener)
        // Colors the first dialog button red.
        context?.let { resetAllSettingsDialog!!.setButton1Color(ContextCompat.getColor(it, R.color.red)) }
        resetAllSettingsDialog!!.show()
    }

    /**
     * true builds and shows a fresh fragment; false only reports onNetworkFail to the host.
     */
    fun setNetworkStatus(state: Boolean) {
        if (state) {
            mPresetValueFragment = PresetValueFragment()
            val bundle = Bundle()
            bundle.putInt("extra_selected_preset", mSelectedPreset)
            bundle.putString("extra_selected_preset_title", mSelectedTitle)
            bundle.putInt("extra_saved_preset", mPresetSavedData)
            bundle.putBoolean("extra_home_preset", mDashboardPreset)
            mPresetValueFragment!!.arguments = bundle
            mPresetValueFragment!!.setSavePresetListener(mListener)
            // The cast requires this view's context to be an AppCompatActivity.
            mPresetValueFragment!!.show((context as AppCompatActivity).supportFragmentManager, mPresetValueFragment?.tag)
        } else if (null != mPresetButtonListener) mPresetButtonListener!!.onNetworkFail()
    }

    fun hidePresetValFragment() {
        mPresetValueFragment?.dismiss()
    }

    /**
     * For example, state PRESET_TWO calls onPresetSelected(PRESET_TWO); any other value is
     * ignored.
     */
    override fun OnPresetUpdate(state: Int) {
        if (null != mPresetButtonListener) {
            if (state == WidgetPreset.PRESET_ONE) mPresetButtonListener!!.onPresetSelected(WidgetPreset.PRESET_ONE) else if (state == WidgetPreset.PRESET_TWO) mPresetButtonListener!!.onPresetSelected(WidgetPreset.PRESET_TWO)
        }
    }

    override fun OnRestClicked(reset_all: Boolean?) {
        // The override reports the preset stored by setSelectedPreset, not a value taken from the
        // dialog.
        if (reset_all!!) mPresetButtonListener?.onPresetOverride(mSelectedPreset)
    }

    /**
     * Runs only when the presetValue attribute is true; it swaps the button for the text entry.
     */
    private fun setPresetTxtVisibility() {
        mPresetButton.visibility = View.GONE
        mPresetText!!.visibility = View.VISIBLE
    }

    fun enablePresetButton(enabled: Boolean) {
        mPresetButton.isEnabled = enabled
    }

    /**
     * Safe to call when neither dialog was ever created, because both dismissals are null-checked.
     */
    fun dismiss() {
        hidePresetValFragment()
        resetAllSettingsDialog?.dismiss()
    }
}
