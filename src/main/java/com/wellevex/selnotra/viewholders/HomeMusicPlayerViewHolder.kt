/*
 * Binds the music card to state held in MusicOnGoManager: a card click goes to the listener, the
 * switch mirrors and toggles playback, and the text shows a playlist name.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellevex.selnotra.R
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.ui.mog.MusicOnGoManager

class HomeMusicPlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mMogSwitch: Switch = itemView.findViewById(R.id.mog_switch)
    private var mMogCurrentMusicTrack: TextView = itemView.findViewById(R.id.playing_music_text)
    fun bind(productClickListener: HomeProductAdapter.ProductClickListener) {
        itemView.setOnClickListener {
            productClickListener.onMogCardClick()
        }
        mMogCurrentMusicTrack.text = MusicOnGoManager.dashboardPlaylistName

        // The switch is set from the manager before this bind attaches its own listener.
        mMogSwitch.isChecked = MusicOnGoManager.isPlaying
        mMogSwitch.setOnCheckedChangeListener { _, isChecked ->
            MusicOnGoManager.play(isChecked)
            // After a toggle the text shows playlistName, while bind shows dashboardPlaylistName,
            // so the two readings can differ.
            mMogCurrentMusicTrack.text = MusicOnGoManager.playlistName

        }

    }


}
