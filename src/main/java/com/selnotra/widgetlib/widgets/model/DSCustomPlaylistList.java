/*
 * Wraps a list of DSEditPlaylist so it can be passed in a Parcel. writeToParcel writes the list as
 * a typed list, and CREATOR calls the private Parcel constructor, which rebuilds each playlist
 * with DSEditPlaylist.CREATOR. Only this field goes into the parcel, not elements of the inherited
 * ArrayList.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class DSCustomPlaylistList extends ArrayList<Parcelable> implements Parcelable, Serializable {

    private ArrayList<DSEditPlaylist> mCustomPlaylist;

    /**
     * The wrapped list stays null until setCustomPlaylist is called.
     */
    public DSCustomPlaylistList() {

    }

    private DSCustomPlaylistList(Parcel in) {
        this.mCustomPlaylist = in.createTypedArrayList(DSEditPlaylist.CREATOR);
    }

    public ArrayList<DSEditPlaylist> getCustomPlaylist() {
        return mCustomPlaylist;
    }

    /**
     * Stores the caller's list by reference, so later changes to it show here.
     */
    public void setCustomPlaylist(ArrayList<DSEditPlaylist> mCustomPlaylist) {
        this.mCustomPlaylist = mCustomPlaylist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mCustomPlaylist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DSCustomPlaylistList> CREATOR = new Creator<DSCustomPlaylistList>() {
        @Override
        public DSCustomPlaylistList createFromParcel(Parcel source) {
            return new DSCustomPlaylistList(source);
        }

        @Override
        public DSCustomPlaylistList[] newArray(int size) {
            return new DSCustomPlaylistList[size];
        }
    };

}
