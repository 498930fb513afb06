/*
 * A two-option segmented control: it inflates a layout holding a RadioGroup with two RadioButtons
 * and applies optional backgrounds, option texts and selected/unselected text appearances read
 * from XML attributes. Changes of the checked button arrive in onCheckedChanged, which swaps the
 * text appearances and, when notifyEveryClick is false, reports the new option to the
 * ControlToggleListener. When notifyEveryClick is true, the per-button click listeners report
 * instead, so tapping the already selected option is reported too. Each option is reported by only
 * one of the two paths.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.selnotra.widgetlib.R

class WidgetRadioGroupTwoButton : LinearLayout, RadioGroup.OnCheckedChangeListener {

    private var mControlToggleListener: ControlToggleListener? = null
    private lateinit var button1: RadioButton
    private lateinit var button2: RadioButton

    /**
     * A value of -1 means the attribute was not set; init only applies the two backgrounds when
     * their ids differ from -1.
     */
    private var mUnselectedTextColorStyle: Int = -1
    private var mSelectedTextColorStyle: Int = -1
    private var mToggleControlBackground: Int = -1
    private var mToggleButtonBackground: Int = -1

    /**
     * Should notify every time button is clicked even if it is currently selected
     */
    private var notifyEveryClick = false

    fun setNotifyEveryClick(notify: Boolean) {
        notifyEveryClick = notify
    }

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs)
    }

    /**
     * Registers this view as the group's listener before checking button1, so that first check
     * runs onCheckedChanged and gives both buttons their initial appearances. No listener can be
     * set yet, so that first change reports nothing.
     */
    private fun init(context: Context?, attrs: AttributeSet?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.widget_control_sleep_toggel, this, true)

        button1 = view.findViewById(R.id.tg_rss)
        button2 = view.findViewById(R.id.tg_customize)
        val group = view.findViewById<RadioGroup>(R.id.toggle_group)
        group.setOnCheckedChangeListener(this)

        if (attrs != null) {
            // getResourceId returns the -1 default when an attribute is missing, which keeps the
            // -1 sentinel in the fields.
            val array = context.obtainStyledAttributes(attrs, R.styleable.WidgetRadioGroupTwoButton, 0, 0)
            try {
                mSelectedTextColorStyle =
                        array.getResourceId(R.styleable.WidgetRadioGroupTwoButton_selectedTextStyle, -1)
                mUnselectedTextColorStyle =
                        array.getResourceId(R.styleable.WidgetRadioGroupTwoButton_unselectedTextStyle, -1)

                mToggleControlBackground =
                        array.getResourceId(R.styleable.WidgetRadioGroupTwoButton_toggleControlBackground, -1)
                mToggleButtonBackground =
                        array.getResourceId(R.styleable.WidgetRadioGroupTwoButton_toggleButtonBackground, -1)

                array.getString(R.styleable.WidgetRadioGroupTwoButton_fistOptionText)?.let { button1.text = it }
                array.getString(R.styleable.WidgetRadioGroupTwoButton_secondOptionText)?.let { button2.text = it }
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                array.recycle()
            }
        }

        if (mToggleControlBackground != -1) {
            group.background = ContextCompat.getDrawable(context, mToggleControlBackground)
        }
        if (mToggleButtonBackground != -1) {
            // Each button fetches its own Drawable rather than sharing one instance, so their
            // pressed and checked states stay separate.
            button1.background = ContextCompat.getDrawable(getContext(), mToggleButtonBackground)
            button2.background = ContextCompat.getDrawable(getContext(), mToggleButtonBackground)
        }

        // Must come after the style fields are read, because the onCheckedChanged it triggers
        // applies those styles.
        button1.isChecked = true

        button1.setOnClickListener {
            if (notifyEveryClick) {
                mControlToggleListener?.onControlChange(Button.ONE)
            }
        }
        button2.setOnClickListener {
            if (notifyEveryClick) {
                mControlToggleListener?.onControlChange(Button.TWO)
            }
        }
    }

    /**
     * Any id other than tg_rss is treated as the second option. For example, checking button2
     * applies the selected style to it and the unselected style to button1, then reports TWO
     * unless notifyEveryClick is set.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.tg_rss) {
            TextViewCompat.setTextAppearance(button2, mUnselectedTextColorStyle)
            TextViewCompat.setTextAppearance(button1, mSelectedTextColorStyle)

            if (!notifyEveryClick) {
                mControlToggleListener?.onControlChange(Button.ONE)
            }
        } else {
            TextViewCompat.setTextAppearance(button2, mSelectedTextColorStyle)
            TextViewCompat.setTextAppearance(button1, mUnselectedTextColorStyle)

            if (!notifyEveryClick) {
                mControlToggleListener?.onControlChange(Button.TWO)
            }
        }
    }

    fun setControlToggleListener(controlToggleListener: ControlToggleListener) {
        mControlToggleListener = controlToggleListener
    }

    fun setTitleTexts(title1: String, title2: String) {
        button1.text = title1
        button2.text = title2
    }

    /**
     * Goes through the same RadioGroup path as a tap, so a real change notifies the listener when
     * notifyEveryClick is false. Selecting the option that is already checked changes nothing and
     * reports nothing.
     */
    fun setSelection(button: Button) {
        when (button) {
            Button.ONE -> button1.isChecked = true
            Button.TWO -> button2.isChecked = true
        }
    }

    /**
     * LinearLayout does not pass enabled state to its children, so both buttons are set here to
     * block taps.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button1.isEnabled = enabled
        button2.isEnabled = enabled
    }

    enum class Button(val position: Int) {
        ONE(0), TWO(1)
    }

    interface ControlToggleListener {
        fun onControlChange(selectionOption: Button)
    }
}
