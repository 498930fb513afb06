/*
 * Wraps a list of LumaTaskListItem so it can travel in a Parcel. writeToParcel writes that list as
 * a typed list, and the private Parcel constructor, reached through CREATOR, rebuilds it with
 * LumaTaskListItem.CREATOR. Only the wrapped field is written, so elements held in the inherited
 * ArrayList are not part of the parcel.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.stream.Stream;

public class CustomIconlistItems extends ArrayList<Parcelable> implements Parcelable, Serializable {
    private ArrayList<LumaTaskListItem> mCustomlistItems;

    /**
     * Leaves the wrapped list null until setCustomlist is called; a null list is parcelled as a
     * null marker and read back as null.
     */
    public CustomIconlistItems() {

    }

    public ArrayList<LumaTaskListItem> getCustomlist() {
        return mCustomlistItems;
    }

    public void setCustomlist(ArrayList<LumaTaskListItem> mCustomlistItems) {
        this.mCustomlistItems = mCustomlistItems;
    }

    private CustomIconlistItems(Parcel in) {
        this.mCustomlistItems = in.createTypedArrayList(LumaTaskListItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mCustomlistItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomIconlistItems> CREATOR = new Creator<CustomIconlistItems>() {
        @Override
        public CustomIconlistItems createFromParcel(Parcel source) {
            return new CustomIconlistItems(source);
        }

        @Override
        public CustomIconlistItems[] newArray(int size) {
            return new CustomIconlistItems[size];
        }
    };

    @Override
    public Stream<Parcelable> stream() {
        return null;
    }
}
