/*
 * Adds a second timer button to the one-button timer widget. Each press opens a new
 * TimerDialogFragment filled from the subclass's abstract hooks and preselected with the button's
 * current value. The dialog gets the parent's shared mTimerUpdateListener. The overrides of
 * setBtnXTimer and onBtnXTimerReset run the parent's handling first, then call the two-timer
 * listener only when the reporting fragment name matches the one captured at the last press of
 * button two. setTimerListener must be called before any result arrives, because the forwarding
 * dereferences the listener with !!.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment

abstract class WidgetTimerTwoButtons : WidgetTimerOneButton {

    //============================ Timer Listener ==============================//

    interface TwoTimerListener : WidgetTimerOneButton.OneTimerListener {
        fun onSetBtnTwoTimer(timer: Int)
        fun onBtnTwoTimerReset()
    }

    //============================ Members ==============================//

    private var mTwoTimerListener: TwoTimerListener? = null

    private var mTimerTwoDialogFragment: TimerDialogFragment? = null
    /**
     * Holds the name captured at the latest press of button two. While it is still null, no
     * fragName can match, so no timer-two callback fires.
     */
    private var mTimerDialogTwoCallingFragmentName: String? = null

    /**
     * These hooks are read on each click, except the button text, so changes show up the next time
     * the dialog opens.
     */
    abstract fun getDeviceTimerTwoSubTitle(): String?
    abstract fun getTimerDialogTwoTitle(): String?
    abstract fun getFragmentNameForTimerDialogTwo(): String?
    abstract fun getTimerBtnTwoTimerList(): ArrayList<String>
    abstract fun getTimerBtnTwoText(): String?
    abstract fun getTimerTwoResetVisibility(): Boolean

    //============================ Constructors ==============================//

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    //============================ Inherited Methods ==============================//

    override fun init(context: Context?) {
        super.init(context)

        // Show Btn Timer Two
        mBtnTimerTwo.visibility = View.VISIBLE

        // The button text is read once here and is not refreshed later.
        mBtnTimerTwo.text = getTimerBtnTwoText()

        mBtnTimerTwo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val timerList: ArrayList<String> = getTimerBtnTwoTimerList()

                // Stored so that later result callbacks can be matched to this button.
                mTimerDialogTwoCallingFragmentName = getFragmentNameForTimerDialogTwo()

                // A fresh dialog is built on every click and preselected with
                // mBtnTimerTwoSelectedValue, which setBtnTwoTimer keeps current.
                mTimerTwoDialogFragment = TimerDialogFragment.newInstance(mTimerDialogTwoCallingFragmentName, getTimerDialogTwoTitle(), getDeviceTimerTwoSubTitle(), timerList, getTimerTwoResetVisibility(), mBtnTimerTwoSelectedValue)

                // Button two reuses the parent's listener, so the fragment name passed above is
                // what tells the two buttons' results apart.
                mTimerTwoDialogFragment?.setOnTimerUpdateListener(mTimerUpdateListener)

                mTimerTwoDialogFragment?.let {
                    // Throws ClassCastException if the view's context is not itself an
                    // AppCompatActivity, for example a wrapped context.
                    val activity: AppCompatActivity = this@WidgetTimerTwoButtons.context as AppCompatActivity
                    it.show(activity.supportFragmentManager, mTimerTwoDialogFragment?.tag)
                }
            }
        })
    }

    override fun dismiss() {
        super.dismiss()
        // Does nothing if button two was never pressed.
        mTimerTwoDialogFragment?.dismiss()
    }

    //============================ Protected Methods ==============================//

    /**
     * Enables Or Disables Btn Timer Two
     * @param enable
     */
    protected fun enableTimerTwo(enable: Boolean) {
        enableButton(mBtnTimerTwo, enable)
    }

    // Btn Timer Two

    /**
     * Sets Timer Text on BtnTimerTwo and stores it as btnTimerTwoSelectedValue
     * @param timer
     * @param timerStringValue
     */
    protected fun setBtnTwoTimer(timer: String, timerStringValue: Int) {
        // Storing the string makes the next dialog open with it already selected.
        mBtnTimerTwoSelectedValue = timer
        setBtnTimer(timer, timerStringValue, mBtnTimerTwo)
    }

    protected fun setBtnTwoTimerOff(timerOff: String) {
        setBtnTimerOff(timerOff, mBtnTimerTwo)
    }

    protected fun setBtnTwoTimerOff() {
        setBtnTimerOff(mBtnTimerTwo)
    }

    /**
     * Sets On Timer Picker Dialog Listener
     * @param twoTimerListener
     */
    fun setTimerListener(twoTimerListener: TwoTimerListener) {
        // Registers the same object as the one-timer listener, so the parent's callbacks reach it
        // too.
        super.setTimerListener(twoTimerListener)
        mTwoTimerListener = twoTimerListener
    }

    //============================ Inherited Methods ==============================//

    override fun setBtnXTimer(fragName: String, musicTimer: Int) {
        super.setBtnXTimer(fragName, musicTimer)

        // If both buttons opened dialogs under the same fragment name, the parent's handling and
        // this timer-two callback both run for one result.
        if (fragName == mTimerDialogTwoCallingFragmentName) {
            // Throws NullPointerException if setTimerListener was never called.
            mTwoTimerListener!!.onSetBtnTwoTimer(musicTimer)
        }
    }

    override fun onBtnXTimerReset(fragName: String) {
        super.onBtnXTimerReset(fragName)
        if (fragName == mTimerDialogTwoCallingFragmentName) {
            mTwoTimerListener!!.onBtnTwoTimerReset()
        }
    }
}
