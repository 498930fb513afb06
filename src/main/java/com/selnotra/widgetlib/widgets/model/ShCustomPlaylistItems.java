/*
 * Wraps a list of ShCustomPlaylistItem for passing in a Parcel. writeToParcel writes the list as a
 * typed list, and CREATOR calls the private constructor, which rebuilds it with
 * ShCustomPlaylistItem.CREATOR. The list is a separate field, so elements added through the
 * inherited ArrayList methods are not part of the parcel.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.stream.Stream;

public class ShCustomPlaylistItems extends ArrayList<Parcelable> implements Parcelable, Serializable {

    private ArrayList<ShCustomPlaylistItem> mShCustomPlaylistItems;


    /**
     * The wrapped list stays null until setShCustomPlaylist is called; a null list parcels as a
     * null marker and comes back null.
     */
    public ShCustomPlaylistItems() {

    }

    public ArrayList<ShCustomPlaylistItem> getShCustomPlaylist() {
        return mShCustomPlaylistItems;
    }

    public void setShCustomPlaylist(ArrayList<ShCustomPlaylistItem> shCustomPlaylistItems) {
        this.mShCustomPlaylistItems = shCustomPlaylistItems;
    }

    private ShCustomPlaylistItems(Parcel in) {
        this.mShCustomPlaylistItems = in.createTypedArrayList(ShCustomPlaylistItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mShCustomPlaylistItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShCustomPlaylistItems> CREATOR = new Creator<ShCustomPlaylistItems>() {
        @Override
        public ShCustomPlaylistItems createFromParcel(Parcel source) {
            return new ShCustomPlaylistItems(source);
        }

        @Override
        public ShCustomPlaylistItems[] newArray(int size) {
            return new ShCustomPlaylistItems[size];
        }
    };

    @Override
    public Stream<Parcelable> stream() {
        return null;
    }
}
