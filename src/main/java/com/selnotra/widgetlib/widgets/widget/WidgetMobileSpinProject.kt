/*
 * Shows a header toggle above a two-button radio group and reports which button is picked. Each
 * constructor calls init, which inflates the layout, labels the header, registers this view as the
 * group's listener and shows button one as active. onCheckedChanged swaps the two buttons' active
 * and inactive backgrounds and forwards position 1 or 2 to the listener. setRotationProjectionMode
 * drives the selection from a mode constant, and a flag keeps a programmatic clear from reaching
 * the listener.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.WidgetToggle

class WidgetMobileSpinProject : RelativeLayout, RadioGroup.OnCheckedChangeListener {
    /**
     * Nullable but assigned in init, which every constructor runs. Later uses rely on this through
     * !!.
     */
    private var mRadioGroup: RadioGroup? = null
    private lateinit var mLevelOne: RadioButton
    private lateinit var mLevelTwo: RadioButton
    /**
     * Set just before a programmatic clearCheck so that the resulting event skips the listener. It
     * is reset at the end of every onCheckedChanged.
     */
    private var mClearCheckCalled = false
    private var mRadioButtonListener: RadioButtonListener? = null
    /**
     * Interface definition for a callback when radio button is selected.
     */
    interface RadioButtonListener {

        /**
         * Called when one of the radio buttons is selected.
         *
         * @param selectedButton selected radio button value.
         */
        fun onRadioButtonSelected(selectedButton: Int)
    }

    /**
     * Initialize the layout
     */
    fun init(context: Context) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
         val inflatedLayout: View = inflater.inflate(
             R.layout.widget_spin_project,
            this)
        val mRadioSpinNamed = inflatedLayout.findViewById<WidgetToggle>(
            R.id.mobile_spin_project_header)
        mRadioGroup = inflatedLayout.findViewById(R.id.vibration_radio_group)
        // Registered before anything is checked, so every later check or clear goes through
        // onCheckedChanged.
        mRadioGroup!!.setOnCheckedChangeListener(this)
        mLevelOne = findViewById(R.id.btnOne)
        // The starting backgrounds show button one active and button two inactive, though this
        // method checks neither button.
        mLevelOne.setBackground(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_mobile_spin_project_active
            )
        )
        mLevelTwo = findViewById(R.id.btnTwo)
        mLevelTwo.setBackground(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_mobile_spin_inactive
            )
        )
        mRadioSpinNamed.setIcon(R.drawable.ic_control_mobile_icon)
        mRadioSpinNamed.setTitle(resources.getString(R.string.mobile))
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, button: Int) {
        // Events whose id is not the group's current checked id are ignored, so only the button
        // now checked is handled.
        if (radioGroup.checkedRadioButtonId != button) {
            return
        }
        // Stays -1 for a cleared group (id -1) or an unknown id. That path marks both buttons
        // inactive and skips the listener.
        var position = -1
        if (button == R.id.btnOne) {
            position = 1
            mLevelOne.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mobile_spin_project_active
                )
            )
            mLevelTwo.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mobile_spin_inactive
                )
            )
        } else if (button == R.id.btnTwo) {
            position = 2
            mLevelOne.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mobile_spin_project_inactive
                )
            )
            mLevelTwo.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mobile_spin_active
                )
            )
        } else {
            mLevelOne.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mobile_spin_project_inactive
                )
            )
            mLevelTwo.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mobile_spin_inactive
                )
            )
        }
        // Fires only for a real selection that was not caused by the clear in
        // setRotationProjectionMode. For example, checking btnTwo sends 2.
        if (mRadioButtonListener != null && !mClearCheckCalled && position != -1) {
            mRadioButtonListener!!.onRadioButtonSelected(position)
        }
        mClearCheckCalled = false
    }

    fun setRadioButtonListener(radioButtonListener: RadioButtonListener) {
        mRadioButtonListener = radioButtonListener
    }

    /**
     * Checks the radio button for the given mode, or clears the selection
     * without notifying the listener.
     */
    fun setRotationProjectionMode(mode: Int) {
        // MOTOR_ON_LIGHTS_ON checks button one and MOTOR_ON_LIGHTS_OFF checks button two. NONE or
        // any other value leaves the selection unchanged.
        when (mode) {
            MOTOR_OFF_LIGHTS_OFF -> {
                // Must be set before clearCheck, because the change event that clearCheck raises
                // reads this flag.
                mClearCheckCalled = true
                mRadioGroup!!.clearCheck()
            }
            // Checking a button here passes through onCheckedChanged and does notify the listener,
            // unlike the clear above.
            MOTOR_ON_LIGHTS_ON -> mLevelOne.setChecked(true)
            MOTOR_ON_LIGHTS_OFF -> mLevelTwo.setChecked(true)
        }
    }

    companion object {
        const val MOTOR_OFF_LIGHTS_OFF = 0
        const val MOTOR_ON_LIGHTS_ON = 1
        const val MOTOR_ON_LIGHTS_OFF = 2
        const val NONE = -1
    }

    constructor(context: Context) : super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }
}
