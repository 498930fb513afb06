/*
 * Playlist entry with a private name and selection flag that can be serialized or parcelled.
 * Parcelling writes only a marker int, so the CREATOR rebuilds an item with default fields.
 */
package com.selnotra.widgetlib.widgets.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class WhCustomPlaylistItem : Parcelable, Serializable {
    private var mSongName: String? = null
    private var mIsSelected: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only a presence marker is written; no fields are parcelled
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhCustomPlaylistItem> = object : Parcelable.Creator<WhCustomPlaylistItem> {
            override fun createFromParcel(`in`: Parcel): WhCustomPlaylistItem? {
                // A non-zero marker gives a new item with a null name and false selection; a zero
                // marker gives null.
                return if (`in`.readInt() != 0) {
                    WhCustomPlaylistItem()
                } else null
            }

            override fun newArray(size: Int): Array<WhCustomPlaylistItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
