package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.wellevex.selnotra.R

/**
 * Sound & Music timer button and vibration timer button.
 */
class WhisperControlTimer : WidgetTimerTwoButtons {

  override fun getFragmentNameForTimerDialogOne() = "vibration_timer"

  override fun getFragmentNameForTimerDialogTwo() = "musictimer"
  /**
   * Sets the vibration countdown.
   * @param swingTimer The countdown as a string.
   */
  fun setVibeTimer(swingTimer: String) {
    // Vibration is driven through button two and sound & music through button one, so the two
    // setters cross over on purpose.
    setBtnTwoTimer(swingTimer, R.string.vibration_timer)
  }

  /**
   * Sets the sound & music countdown.
   * @param musicTimer The countdown as a string.
   */
  fun setMusicTimer(musicTimer: String) {
    setBtnOneTimer(musicTimer, R.string.music_sound_time)
  }

  /**
   * Enables/ disables the sound & music timer.
   * @param enable True if the button should be enabled, false otherwise.
   */
  fun enableMusicTimer(enable: Boolean) {
    enableTimerOne(enable)
  }

  /**
   * Enables/ disables the vibration timer.
   * @param enable True if the button should be enabled, false otherwise.
   */
  fun enableVibeTimer(enable: Boolean) {
    enableTimerTwo(enable)
  }

  /**
   * Sets the vibration timer to "Off".
   */
  fun setVibeTimerOff() {
    // The "Off" label is written first, then the base widget's off state for button two is
    // applied.
    setVibeTimer(context.getString(R.string.device_timer_off))
    setBtnTwoTimerOff()
  }

  /**
   * Sets the sound &music timer to "Off".
   */
  fun setMusicTimerOff() {
    setMusicTimer(context.getString(R.string.device_timer_off))
    setBtnOneTimerOff()
  }

  /**
   * The reset control stays hidden for both timers.
   */
  override fun getTimerOneResetVisibility(): Boolean {
    return false
  }

  override fun getTimerTwoResetVisibility(): Boolean {
    return false
  }

  override fun getTimerDialogOneTitle(): String {
    return resources.getString(R.string.device_swing_music_sound_timer_title)
  }

  override fun getTimerBtnOneText(): String {
    return resources.getString(R.string.timer_button_music_sound_timer_off_title)
  }

  override fun getTimerDialogTwoTitle(): String {
    return resources.getString(R.string.device_vib_mode_title)
  }

  override fun getTimerBtnTwoText(): String {
    return resources.getString(R.string.device_bassinet_vibration_timer_title_off)
  }

  /**
   * Both timers offer the same choices from R.array.whisper_timer. A new list is built on each
   * call, so changing one list leaves the other untouched.
   */
  override fun getTimerBtnTwoTimerList(): ArrayList<String> {
    val timerListTwo = ArrayList<String>()
    timerListTwo.addAll(resources.getStringArray(R.array.whisper_timer))
    return timerListTwo
  }

  override fun getTimerBtnOneTimerList(): ArrayList<String> {
    val timerListOne = ArrayList<String>()
    timerListOne.addAll(resources.getStringArray(R.array.whisper_timer))
    return timerListOne
  }

  /**
   * Both timers share one subtitle string.
   */
  override fun getDeviceTimerOneSubTitle() = resources.getString(R.string
      .device_timer_subtitle)

  override fun getDeviceTimerTwoSubTitle() = resources.getString(R.string
      .device_timer_subtitle)

  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
      super(context, attrs, defStyleAttr)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
      super(context, attrs, defStyleAttr, defStyleRes)
}
