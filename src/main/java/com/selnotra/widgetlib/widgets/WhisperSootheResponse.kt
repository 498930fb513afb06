/*
 * Shows the current settings of a soothe response, its mode, sound and vibration, and forwards
 * taps on an info icon and a customize button to one listener. init inflates the layout and stores
 * the child views in nullable fields. The public setters then update text and visibility through
 * those fields and do nothing for a view that was not found. No XML attributes are read; all
 * content arrives through the setters. Passing a null vibration mode hides the whole vibration
 * row.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton

class WhisperSootheResponse : LinearLayout {
    /**
     * These view fields are assigned only in init, which every constructor calls; each stays null
     * if its id is missing from the layout.
     */
    private var soothingResponseInfo: ImageView? = null
    private var soothingResponseStatus: TextView? = null
    private var soothingResponseInstruction: TextView? = null
    private var soothingResponseMode: TextView? = null
    private var sootheResponseSoundSelection: TextView? = null
    private var sootheResponseVibrationSelection: TextView? = null
    private var customizeButton: WidgetCustomButton? = null
    private var vibrationLayout: LinearLayout? = null
    /**
     * Read at click time, so taps before setListener is called are ignored.
     */
    private  var whisperSootheResponseControlClickListener : WhisperResponseClickListener? = null

    interface WhisperResponseClickListener {
        fun onClickSootheResponseInfo()
        fun onClickSootheResponseButton()
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * Each child reference is taken from the inflated root immediately after inflation, before any
     * setter can use it.
     */
    fun init(context: Context?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.whisper_soothe_response, this)
        soothingResponseInfo = view.findViewById(R.id.soothingResponseInfo)
        soothingResponseStatus = view.findViewById(R.id.soothingResponseStatus)
        soothingResponseInstruction = view.findViewById(R.id.soothingResponseInstructions)
        soothingResponseMode = view.findViewById(R.id.soothingResponseMode)
        sootheResponseSoundSelection = view.findViewById(R.id.sootheResponseSoundSelection)
        sootheResponseVibrationSelection = view.findViewById(R.id.sootheResponseVibrationSelection)
        customizeButton = view.findViewById(R.id.customizeButton)
        vibrationLayout = view.findViewById(R.id.vibeStatusLayout)

        // Both click handlers check for a listener on each tap, so the listener can be swapped or
        // set at any time.
        soothingResponseInfo?.setOnClickListener {
            whisperSootheResponseControlClickListener?.let {
                whisperSootheResponseControlClickListener!!.onClickSootheResponseInfo()
            }
        }

        customizeButton?.setOnClickListener {
            whisperSootheResponseControlClickListener?.let {
                whisperSootheResponseControlClickListener!!.onClickSootheResponseButton()
            }
        }
    }

    /**
     * Replaces any earlier listener; only one receives the callbacks.
     */
    fun setListener(sootheResponseClickListener: WhisperResponseClickListener) {
        whisperSootheResponseControlClickListener = sootheResponseClickListener
    }

    /**
     * The mode text is shown as given, with no prefix or formatting.
     */
    fun setSRModeSelection(srModeSelection : String) {
        soothingResponseMode?.let {
            it.text = srModeSelection
        }
    }

    fun setSoundSelection(soundSelection: String) {
        sootheResponseSoundSelection?.let {
            val soundPrefix = resources.getString(R.string.whisper_sr_sound)
            // The whisper_sr_sound string serves as a format pattern, with soundSelection
            // substituted into its specifier.
            val text = java.lang.String.format(soundPrefix, soundSelection)
            it.text = text
        }
    }

    /**
     * Visibility is applied to the enclosing vibeStatusLayout, so the label and its surroundings
     * show or hide together.
     */
    fun setVibeSelection(vibeSelection: ControlVibrationSpeed.VibrateMode?) {
        // A null mode hides the row and leaves the previous vibration text untouched.
        if (vibeSelection == null) {
            vibrationLayout?.visibility = GONE
        } else {
            vibrationLayout?.visibility = VISIBLE
            sootheResponseVibrationSelection?.let {
                val vibePrefix = resources.getString(R.string.whisper_sr_vibe)
                var vibeValue = ""

                // Each listed mode maps to its own intensity string resource; for example,
                // VIBRATION_HIGH selects whisper_vibe_intensity_high.
                when (vibeSelection) {
                    ControlVibrationSpeed.VibrateMode.VIBRATION_OFF ->
                        vibeValue = resources.getString(R.string.whisper_vibe_intensity_off)
                    ControlVibrationSpeed.VibrateMode.VIBRATION_LOW ->
                        vibeValue = resources.getString(R.string.whisper_vibe_intensity_low)
                    ControlVibrationSpeed.VibrateMode.VIBRATION_MEDIUM ->
                        vibeValue = resources.getString(R.string.whisper_vibe_intensity_medium)
                    ControlVibrationSpeed.VibrateMode.VIBRATION_HIGH ->
                        vibeValue = resources.getString(R.string.whisper_vibe_intensity_high)
                }
                // The chosen intensity is substituted into whisper_sr_vibe, in the same way the
                // sound text is built from whisper_sr_sound.
                val text = java.lang.String.format(vibePrefix, vibeValue)
                it.text = text
            }
        }
    }
}
