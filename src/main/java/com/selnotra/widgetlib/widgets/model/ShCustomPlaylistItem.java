/*
 * Holds a named playlist entry with a selection flag. It is parcelled as a string and then a byte,
 * compared and hashed by both fields, and can be cloned.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class ShCustomPlaylistItem implements Parcelable, Serializable, Cloneable {

    private String mItemName;

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    private boolean mIsSelected;

    public ShCustomPlaylistItem(String itemName, boolean isSelected) {
        mItemName = itemName;
        mIsSelected = isSelected;
    }

    /**
     * Reads the name and then the flag byte, matching the order in writeToParcel; any non-zero
     * byte means selected.
     */
    private ShCustomPlaylistItem(Parcel parcel) {
        mItemName = parcel.readString();
        mIsSelected = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mItemName);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    public static final Creator<ShCustomPlaylistItem> CREATOR = new Creator<ShCustomPlaylistItem>() {
        @Override
        public ShCustomPlaylistItem createFromParcel(Parcel in) {
            return new ShCustomPlaylistItem(in);
        }

        @Override
        public ShCustomPlaylistItem[] newArray(int size) {
            return new ShCustomPlaylistItem[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        ShCustomPlaylistItem item = (ShCustomPlaylistItem) other;
        return this.mIsSelected == item.mIsSelected && Objects.equals(this.mItemName, item.mItemName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemName, mIsSelected);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
