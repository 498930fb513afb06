/*
 * Names a playlist and holds its DSCustomPlaylistItem entries. writeToParcel writes the name and
 * then the items as a typed list, and the private Parcel constructor reads them back in that same
 * order with DSCustomPlaylistItem.CREATOR. DSCustomPlaylistList nests these objects inside its own
 * parcel.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class DSEditPlaylist implements Parcelable, Serializable {

    private String mSongListName;
    private ArrayList<DSCustomPlaylistItem> mPlayListItem;

    /**
     * Both fields start null, and the getters return null until the setters run.
     */
    public DSEditPlaylist() {

    }

    /**
     * Must read the fields in the order writeToParcel writes them, name first, then the typed item
     * list.
     */
    private DSEditPlaylist(Parcel in) {
        mSongListName = in.readString();
        mPlayListItem = in.createTypedArrayList(DSCustomPlaylistItem.CREATOR);
    }

    public String getSongListName() {
        return mSongListName;
    }

    public void setSongListName(String mSongListName) {
        this.mSongListName = mSongListName;
    }

    public ArrayList<DSCustomPlaylistItem> getPlayListItem() {
        return mPlayListItem;
    }

    public void setPlayListItem(ArrayList<DSCustomPlaylistItem> mPlayListItem) {
        this.mPlayListItem = mPlayListItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSongListName);
        dest.writeTypedList(mPlayListItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DSEditPlaylist> CREATOR = new Creator<DSEditPlaylist>() {
        @Override
        public DSEditPlaylist createFromParcel(Parcel in) {
            return new DSEditPlaylist(in);
        }

        @Override
        public DSEditPlaylist[] newArray(int size) {
            return new DSEditPlaylist[size];
        }
    };
}
