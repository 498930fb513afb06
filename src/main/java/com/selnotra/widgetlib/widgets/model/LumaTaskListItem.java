/*
 * Describes one task in a routine by an ordinal, a selection flag and a TaskStatus that starts as
 * INACTIVE. It moves through a Parcel as a byte and two ints, and equals and hashCode both use all
 * three fields, so items match by value.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LumaTaskListItem implements Parcelable, Serializable {
    private int mLumaTaskOrdinal;
    private boolean mIsSelected;
    private TaskStatus mTaskStatus = TaskStatus.INACTIVE;

    public enum TaskStatus {
        INACTIVE, IN_PROGRESS, COMPLETED
    }

    private LumaTaskListItem(Parcel parcel) {
        mIsSelected = parcel.readByte() != 0;
        mLumaTaskOrdinal = parcel.readInt();
        // The status travels as its enum ordinal, so reordering or inserting TaskStatus constants
        // changes how existing parcels decode. A number outside the constants' range throws
        // ArrayIndexOutOfBoundsException.
        mTaskStatus = TaskStatus.values()[parcel.readInt()];
    }

    public LumaTaskListItem(boolean isSelected, int lumaTaskOrdinal) {
        mIsSelected = isSelected;
        mLumaTaskOrdinal = lumaTaskOrdinal;
    }

    public int getmLumaTaskOrdinal() {
        return mLumaTaskOrdinal;
    }

    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public TaskStatus getTaskStatus() {
        return mTaskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        mTaskStatus = taskStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
        dest.writeInt(mLumaTaskOrdinal);
        dest.writeInt(mTaskStatus.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LumaTaskListItem> CREATOR = new Creator<LumaTaskListItem>() {
        @Override
        public LumaTaskListItem createFromParcel(Parcel in) {
            return new LumaTaskListItem(in);
        }

        @Override
        public LumaTaskListItem[] newArray(int size) {
            return new LumaTaskListItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Accepts subclasses through instanceof and treats null as unequal, because instanceof is
        // false for null.
        if (!(obj instanceof LumaTaskListItem)) {
            return false;
        }

        LumaTaskListItem item = (LumaTaskListItem) obj;
        return this.mIsSelected == item.mIsSelected
                && this.mLumaTaskOrdinal == item.mLumaTaskOrdinal
                && this.mTaskStatus == item.mTaskStatus;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31. A selected item with ordinal 2
        // gives 1, then 31 * 1 + 2 = 33, then 31 * 33 plus the status hash.
        int result = mIsSelected ? 1 : 0;
        result = 31 * result + mLumaTaskOrdinal;
        result = 31 * result + (mTaskStatus != null ? mTaskStatus.hashCode() : 0);
        return result;
    }
}
