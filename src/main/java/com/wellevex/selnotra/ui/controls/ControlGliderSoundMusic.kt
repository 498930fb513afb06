/*
 * A variant of ControlSwingSoundMusic that offers the glider's own song list and changes a few
 * defaults after the parent's init. showSoundSelectionFragment opens a SoundSelectionFragment
 * built from the glider playlist, with the current song label as the selected entry. The result
 * goes back through the inherited mSoundListener.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.wellevex.selnotra.R

class ControlGliderSoundMusic : ControlSwingSoundMusic {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )


    override fun showSoundSelectionFragment() {
        val mSystemSongArray= resources.getStringArray(R.array.glider_playlist)
        val mSongList = ArrayList(mSystemSongArray.toList())
        val dialogTitle = resources.getString(R.string.device_select_song_title)


        // If mChooseSongName is null, the safe call gives null and toString turns it into the
        // string "null".
        val soundSelectionFragment = SoundSelectionFragment.newInstance(mSongList,dialogTitle, mChooseSongName?.text.toString())
        soundSelectionFragment.setOnSoundListener(mSoundListener)
        // This cast throws ClassCastException unless the view's context is an AppCompatActivity.
        val fm = (context as AppCompatActivity).supportFragmentManager
        soundSelectionFragment.show(fm, soundSelectionFragment.tag)
    }

    override fun init(context: Context?) {
        // super.init runs first, so the changes below act on the fields it has set. The ?. calls
        // skip any field that is null.
        super.init(context)
        mNextBtn?.visibility = View.VISIBLE
       mVolumeControl?.setNoofDiscrete(5)
        mChooseSongName?.setText(R.string.device_chooser_title)
    }

}
