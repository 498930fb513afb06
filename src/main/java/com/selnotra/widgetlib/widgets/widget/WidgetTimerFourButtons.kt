/*
 * Adds a fourth timer button to the three-button timer widget. Subclasses supply its text, dialog
 * title, subtitle, options and reset visibility through the abstract getters. A click records the
 * fragment name and opens a TimerDialogFragment with those values and the current selection. The
 * overridden setBtnXTimer and onBtnXTimerReset forward results to the four-button listener only
 * when the reported name matches the recorded one, so setTimerListener must be called for them to
 * arrive.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.selnotra.widgetlib.widgets.WidgetTimerThreeButtons
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment

abstract class WidgetTimerFourButtons : WidgetTimerThreeButtons {

    abstract fun getFragmentNameForTimerDialogFour(): String
    abstract fun getTimerBtnFourText(): String
    abstract fun getTimerDialogFourTitle(): String
    abstract fun getDeviceTimerFourSubTitle(): String
    abstract fun getTimerBtnFourTimerList(): ArrayList<String>
    abstract fun getTimerFourResetVisibility(): Boolean

    /**
     * Null until the first click, so no callback can match before the dialog has been opened.
     */
    private var mTimerDialogFourCallingFragmentName: String? = null
    private var mFourTimerListener: FourTimerListener? = null

    interface FourTimerListener : ThreeTimerListener {
        fun onBtnFourTimerReset()
        fun onSetBtnFourTimer(timer: Int)
    }

    //region Constructors
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun init(context: Context?) {
        super.init(context)

        mBtnTimerFour.visibility = View.VISIBLE
        mBtnTimerFour.text = getTimerBtnFourText()

        mBtnTimerFour.setOnClickListener {
            val arrayTimerList: ArrayList<String> = getTimerBtnFourTimerList()

            // Stored before the dialog opens so that the later result callbacks can be matched to
            // this button.
            mTimerDialogFourCallingFragmentName = getFragmentNameForTimerDialogFour()

            val timerDialogFragment = TimerDialogFragment.newInstance(mTimerDialogFourCallingFragmentName,
                    getTimerDialogFourTitle(), getDeviceTimerFourSubTitle(), arrayTimerList, getTimerFourResetVisibility(),
                    mBtnTimerFourSelectedValue)

            // Results come back through the shared update listener; the stored fragment name tells
            // which button they belong to.
            timerDialogFragment.setOnTimerUpdateListener(mTimerUpdateListener)

            // Requires the view's context to be an AppCompatActivity, or the cast throws
            // ClassCastException.
            val objFragManager = (this@WidgetTimerFourButtons.context as AppCompatActivity).supportFragmentManager
            timerDialogFragment.show(objFragManager, timerDialogFragment.tag)
        }
    }
    //endregion

    fun setTimerListener(fourTimerListener: FourTimerListener) {
        // Also passed to the base class, so buttons one to three report to the same object.
        super.setTimerListener(fourTimerListener)
        mFourTimerListener = fourTimerListener
    }

    //region Protected Methods
    protected fun enableTimerFour(enable: Boolean) {
        enableButton(mBtnTimerFour, enable)
    }

    protected fun setBtnFourTimer(timer: String, timerStringValue: Int) {
        // Kept so that the next dialog opens with this value preselected.
        mBtnTimerFourSelectedValue = timer
        setBtnTimer(timer, timerStringValue, mBtnTimerFour)
    }

    protected fun setBtnFourTimerOff(timerOff: String) {
        setBtnTimerOff(timerOff, mBtnTimerFour)
    }

    //endregion

    //region Override Methods
    override fun setBtnXTimer(fragName: String, musicTimer: Int) {
        // The base class handles its own buttons first; the name check then decides whether the
        // result is for button four.
        super.setBtnXTimer(fragName, musicTimer)

        if (fragName == mTimerDialogFourCallingFragmentName)
            mFourTimerListener?.onSetBtnFourTimer(musicTimer)
    }

    override fun onBtnXTimerReset(fragName: String) {
        super.onBtnXTimerReset(fragName)

        if (fragName == mTimerDialogFourCallingFragmentName)
            mFourTimerListener?.onBtnFourTimerReset()
    }
    //endregion
}
