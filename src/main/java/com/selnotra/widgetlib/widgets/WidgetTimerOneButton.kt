/*
 * Builds a timer widget: a header with an icon and title, plus buttons inflated from one shared
 * layout, where this class wires only the first button and leaves the others to subclasses.
 * Clicking button one opens a TimerDialogFragment filled from abstract getters, and the widget
 * itself receives that dialog's update and reset callbacks. Each callback is matched by fragment
 * name. Button one's dialog goes to the OneTimerListener, and any other name goes to the
 * setBtnXTimer and onBtnXTimerReset hooks that subclasses override.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment
import com.selnotra.widgetlib.widgets.utils.Utils

abstract class WidgetTimerOneButton : RelativeLayout, TimerDialogFragment.OnTimerUpdateListener {

	private val TAG = "WidgetTimerOneButton"
	private lateinit var mBtnTimerOne: Button
	/**
	 * Last timer shown on button one; it is passed to the dialog as its current selection the next
	 * time it opens, and stays null until setBtnOneTimer runs.
	 */
	private var mBtnTimerOneSelectedValue: String? = null
	private lateinit var mWidgetHeader: WidgetHeader

	protected lateinit var mBtnTimerTwo: Button
	protected lateinit var mBtnTimerThree: Button
	protected lateinit var mBtnTimerFour: Button

	private var mTimerDialogCallingFragmentName: String? = null
	private var mTimerDialogFragment: TimerDialogFragment? = null

	/**
	 * Set to this widget in init, so every dialog opened here, including subclass dialogs, reports
	 * back to onUpdateClicked and OnResetClicked.
	 */
	protected lateinit var mTimerUpdateListener: TimerDialogFragment.OnTimerUpdateListener
	protected var mBtnTimerFourSelectedValue: String? = null
	protected var mBtnTimerThreeSelectedValue: String? = null
	protected var mBtnTimerTwoSelectedValue: String? = null
	/**
	 * Sent to listeners in place of a parsed value when the chosen timer is the continuous option.
	 */
	private val CONTINUOUS_VAL = -1

	constructor(context: Context?) : super(context) {
		init(context)
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		init(context)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context, attrs, defStyleAttr
	) {
		init(context)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
		context, attrs, defStyleAttr, defStyleRes
	) {
		init(context)
	}

	/**
	 * Runs from the constructor body, so the abstract getters and getIcon/getTitle are called
	 * while a subclass is still being built; overrides must not rely on the subclass's own
	 * property initializers.
	 */
	protected open fun init(context: Context?) {
		mTimerUpdateListener = this
		// The cast fails on a null context, so the widget needs a non-null one.
		val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val view = inflater.inflate(R.layout.widget_three_btn_timer, this)
		mWidgetHeader = view.findViewById(R.id.timer_header)
		mBtnTimerOne = view.findViewById(R.id.btn_timer_one)
		mBtnTimerOne.setText(getTimerBtnOneText())

		mBtnTimerTwo = view.findViewById(R.id.btn_timer_two)

		mBtnTimerThree = view.findViewById(R.id.btn_timer_three)

		mBtnTimerFour = view.findViewById(R.id.btn_timer_four)


		mWidgetHeader.setIcon(getIcon())
		mWidgetHeader.setTitle(getTitle())

		mBtnTimerOne.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val timerLst = getTimerBtnOneTimerList()
				// The name is remembered so the callbacks can tell this dialog apart from subclass
				// dialogs.
				mTimerDialogCallingFragmentName = getFragmentNameForTimerDialogOne()
				mTimerDialogFragment = TimerDialogFragment.newInstance(
					mTimerDialogCallingFragmentName,
					getTimerDialogOneTitle(),
					getDeviceTimerOneSubTitle(),
					timerLst,
					getTimerOneResetVisibility(),
					mBtnTimerOneSelectedValue
				)
				mTimerDialogFragment?.setOnTimerUpdateListener(mTimerUpdateListener)
				// The host context must be an AppCompatActivity, or this cast fails.
				mTimerDialogFragment?.show(
					(this@WidgetTimerOneButton.context as AppCompatActivity).supportFragmentManager,
					mTimerDialogFragment?.tag
				)
			}
		})
	}

	abstract fun getTimerBtnOneText(): String


	/**
	 * Only the button-one dialog is kept in a field, so this closes that one and does nothing
	 * before button one has been clicked.
	 */
	open fun dismiss() {
		if (mTimerDialogFragment != null) {
			mTimerDialogFragment?.dismiss()
		}
	}

	abstract fun getTimerOneResetVisibility(): Boolean
	abstract fun getTimerDialogOneTitle(): String
	abstract fun getFragmentNameForTimerDialogOne(): String
	abstract fun getTimerBtnOneTimerList(): ArrayList<String>
	abstract fun getDeviceTimerOneSubTitle(): String

	protected fun enableTimerOne(enable: Boolean) {
		enableButton(mBtnTimerOne, enable)
	}

	/**
	 * Enabling does not restore the normal background, so callers re-apply it with setBtnTimer or
	 * setBtnTimerOff afterwards.
	 */
	protected fun enableButton(timerButton: Button, enable: Boolean) {
		timerButton.setEnabled(enable)
		timerButton.setSelected(enable)
		if (!enable) {
			timerButton.setBackground(
				ContextCompat.getDrawable(
					context,
					R.drawable.radiobutton_unselected_grey
				)
			)
		}
	}

	protected fun setBtnOneTimer(timer: String, timerStringValue: Int) {
		mBtnTimerOneSelectedValue = timer
		setBtnTimer(timer, timerStringValue, mBtnTimerOne)
	}

	/**
	 * timerStringValue is a string resource id whose format receives timer as its argument.
	 */
	protected open fun setBtnTimer(timer: String, timerStringValue: Int, timerButton: Button) {
		timerButton.setText(context.getString(timerStringValue, timer))
		timerButton.setTextColor(Utils.getColor(context, R.color.white))
		timerButton.setBackground(
			ContextCompat.getDrawable(
				context,
				R.drawable.radiobutton_selected
			)
		)
	}

	protected fun setBtnOneTimerOff(timerOff: String) {
		setBtnTimerOff(timerOff, mBtnTimerOne)
	}

	protected fun setBtnOneTimerOff() {
		setBtnTimerOff(mBtnTimerOne)
	}

	protected fun setBtnTimerOff(timerOff: String, timerButton: Button) {
		timerButton.setText(timerOff)
		timerButton.setTextColor(Utils.getColor(context, R.color.dark_grey))
		timerButton.setBackground(
			ContextCompat.getDrawable(
				context,
				R.drawable.radiobutton_unselected
			)
		)
	}

	/**
	 * Restyles the button as off but keeps its current text.
	 */
	protected fun setBtnTimerOff(timerButton: Button) {
		timerButton.setTextColor(Utils.getColor(context, R.color.dark_grey))
		timerButton.setBackground(
			ContextCompat.getDrawable(
				context,
				R.drawable.radiobutton_unselected
			)
		)
	}

	/**
	 * Nothing happens until a OneTimerListener is set; a name other than button one's goes to
	 * setBtnXTimer with the same converted value.
	 */
	override fun onUpdateClicked(fragName: String, timer: String) {
		if (mOneTimerListener != null) {
			val musicTimer = getMusicTimer(timer)
			if (fragName.equals(mTimerDialogCallingFragmentName)) {
				mOneTimerListener!!.onSetBtnOneTimer(musicTimer)
			} else {
				setBtnXTimer(fragName, musicTimer)
			}
		}
	}

	// A "continuous" selection maps to CONTINUOUS_VAL, anything else is parsed as a timer value
	private fun getMusicTimer(timer: String): Int {
		return if (!timer.contains(context.getString(R.string.device_timer_continuous)))
				Utils.getTimerValue(context, timer)
			else
				CONTINUOUS_VAL
	}

	override fun OnResetClicked(fragName: String) {
		if (mOneTimerListener != null) {
			if (fragName.equals(mTimerDialogCallingFragmentName)) {
				mOneTimerListener!!.onBtnOneTimerReset()
			} else {
				onBtnXTimerReset(fragName)
			}
		}
	}

	/**
	 * These are empty by default, so a widget that overrides neither drops callbacks from any
	 * dialog other than button one's.
	 */
	protected open fun setBtnXTimer(fragName: String, musicTimer: Int) {}

	protected open fun onBtnXTimerReset(fragName: String) {}

	protected open fun getIcon(): Int {
		return R.drawable.ic_control_timer_icon
	}

	protected open fun getTitle(): String {
		return resources.getString(R.string.widget_header_timer_title)
	}

	interface OneTimerListener {
		fun onSetBtnOneTimer(timer: Int)
		fun onBtnOneTimerReset()
	}

	fun setTimerListener(oneTimerListener: OneTimerListener) {
		mOneTimerListener = oneTimerListener
	}

	/**
	 * Null until setTimerListener is called; while it is null, every dialog callback is ignored.
	 */
	private var mOneTimerListener: OneTimerListener? = null
}
