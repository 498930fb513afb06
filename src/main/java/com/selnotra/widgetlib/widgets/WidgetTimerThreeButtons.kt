/*
 * Adds a third button to the two-button timer widget; the button opens its own
 * TimerDialogFragment, filled from the button-three getters. That dialog reports to the base
 * listener. Results come back through the setBtnXTimer and onBtnXTimerReset hooks, which call the
 * superclass first and then pass a match on button three's dialog name to the ThreeTimerListener.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment

abstract class WidgetTimerThreeButtons : WidgetTimerTwoButtons
{
	private var mThreeTimerListener: ThreeTimerListener? = null

	private var mTimerDialogThreeCallingFragmentName: String? = null


	constructor(context: Context?) : super(context)

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
		context,
		attrs,
		defStyleAttr,
		defStyleRes
	)

	// Runs from the base constructor, before this class's property initializers; it only installs
	// a click listener, and the dialog name is written later, on click.
	override fun init(context: Context?) {
		super.init(context)

		// Button three comes from the shared layout and is shown here because this subclass uses
		// it.
		mBtnTimerThree.setVisibility(View.VISIBLE)
		mBtnTimerThree.setText(getTimerBtnThreeText())
		mBtnTimerThree.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val timerLst = getTimerBtnThreeTimerList()
				mTimerDialogThreeCallingFragmentName = getFragmentNameForTimerDialogThree()
				val timerDialogFragment = TimerDialogFragment
					.newInstance(
						mTimerDialogThreeCallingFragmentName,
						getTimerDialogThreeTitle(),
						getDeviceTimerThreeSubTitle(),
						timerLst,
						getTimerThreeResetVisibility(),
						mBtnTimerThreeSelectedValue
					)
				// Reusing mTimerUpdateListener routes this dialog's callbacks through the base
				// class back to the hooks below. The dialog is held only locally, so the base
				// dismiss does not close it.
				timerDialogFragment.setOnTimerUpdateListener(mTimerUpdateListener)
				timerDialogFragment.show(
					(this@WidgetTimerThreeButtons.context as AppCompatActivity).supportFragmentManager,
					timerDialogFragment.getTag()
				)
			}
		})
	}

	abstract fun getTimerBtnThreeTimerList(): ArrayList<String>

	abstract fun getDeviceTimerThreeSubTitle(): String
	abstract fun getTimerThreeResetVisibility(): Boolean
	abstract fun getTimerDialogThreeTitle(): String
	abstract fun getFragmentNameForTimerDialogThree(): String
	abstract fun getTimerBtnThreeText(): String

	protected fun enableTimerThree(enable: Boolean)
	{
		enableButton(mBtnTimerThree, enable)
	}

	protected fun setBtnThreeTimer(timer: String, timerStringValue: Int)
	{
		mBtnTimerThreeSelectedValue = timer
		setBtnTimer(timer, timerStringValue, mBtnTimerThree)
	}

	protected fun setBtnThreeTimerOff(timerOff: String)
	{
		setBtnTimerOff(timerOff, mBtnTimerThree)
	}

	interface ThreeTimerListener : WidgetTimerTwoButtons.TwoTimerListener
	{
		fun onSetBtnThreeTimer(timer: Int)
		fun onBtnThreeTimerReset()
	}

	fun setTimerListener(threeTimerListener: ThreeTimerListener)
	{
		// Passes the listener to the superclass too, so one object receives the callbacks for
		// every button.
		super.setTimerListener(threeTimerListener)
		mThreeTimerListener = threeTimerListener
	}

	override fun setBtnXTimer(fragName: String, musicTimer: Int)
	{
		// Calling super first lets the superclass handle the names it knows before this check.
		super.setBtnXTimer(fragName, musicTimer)
		if (fragName.equals(mTimerDialogThreeCallingFragmentName))
		{ mThreeTimerListener!!.onSetBtnThreeTimer(musicTimer)        }
	}

	override fun onBtnXTimerReset(fragName: String)
	{
		super.onBtnXTimerReset(fragName)
		if (fragName.equals(mTimerDialogThreeCallingFragmentName))
		{ mThreeTimerListener!!.onBtnThreeTimerReset() }
	}
}
