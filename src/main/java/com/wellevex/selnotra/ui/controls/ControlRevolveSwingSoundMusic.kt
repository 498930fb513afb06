/*
 * A variant of ControlSwingSoundMusic that changes two things: its playlist chooser lists
 * revolve_swing_playlist, and its volume slider has 6 discrete steps instead of what the parent
 * sets.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.app.AppCompatActivity

import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.wellevex.selnotra.R

class ControlRevolveSwingSoundMusic : ControlSwingSoundMusic {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    /**
     * Builds a new chooser on each call, titled select_playlist, with mSelectedSong preselected;
     * the fragment is not stored, and the context cast throws if the context is not an
     * AppCompatActivity.
     */
    override fun showSoundSelectionFragment() {
        val songArray = resources.getStringArray(R.array.revolve_swing_playlist)
        val songsList = ArrayList(songArray.toList())
        val dialogFragment = SoundSelectionFragment.newInstance(songsList,
                resources.getString(R.string.select_playlist), mSelectedSong)
        dialogFragment.setOnSoundListener(mSoundListener)
        dialogFragment.show((context as AppCompatActivity)
                .supportFragmentManager,
                dialogFragment.tag)
    }

    override fun init(context: Context?) {
        // The parent setup runs first, so the 6-step setting below is applied after anything the
        // parent configures.
        super.init(context)
        mVolumeControl?.setNoofDiscrete(6)
    }
}
