/*
 * Represents one song in a playlist with its name, a selection flag and its position, and converts
 * it to and from a Parcel. writeToParcel and the private Parcel constructor must handle the fields
 * in the same order (string, byte, int), since a Parcel carries no field names.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DSCustomPlaylistItem implements Parcelable, Serializable {

    private String mSongName;
    private boolean mIsSelected;
    private int mSongPosition;

    public int getSongPosition() {
        return mSongPosition;
    }

    public void setSongPosition(int mSongPosition) {
        this.mSongPosition = mSongPosition;
    }

    public DSCustomPlaylistItem(String mSongName, boolean mIsSelected, int position) {
        this.mSongName = mSongName;
        this.mIsSelected = mIsSelected;
        this.mSongPosition = position;
    }

    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public boolean isIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    /**
     * Reads the fields back in write order; the flag is true for any non-zero byte.
     */
    private DSCustomPlaylistItem(Parcel in) {
        mSongName = in.readString();
        mIsSelected = in.readByte() != 0;
        mSongPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSongName);
        // The flag is stored as one byte, 1 for true and 0 for false, which matches the non-zero
        // test in the Parcel constructor.
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
        dest.writeInt(mSongPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the framework and by DSEditPlaylist to rebuild items; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<DSCustomPlaylistItem> CREATOR = new Creator<DSCustomPlaylistItem>() {
        @Override
        public DSCustomPlaylistItem createFromParcel(Parcel in) {
            return new DSCustomPlaylistItem(in);
        }

        @Override
        public DSCustomPlaylistItem[] newArray(int size) {
            return new DSCustomPlaylistItem[size];
        }
    };

}
