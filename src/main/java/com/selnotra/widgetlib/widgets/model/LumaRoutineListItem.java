/*
 * Models a routine: an id, a name, the weekdays it runs on, its task list, an optional start hour
 * and minute, and a timestamp held as text. writeToParcel and the protected Parcel constructor
 * move the same seven fields in the same order. Equality rests on the id alone, so two items with
 * one id are equal whatever their other fields hold.
 */
package com.selnotra.widgetlib.widgets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

public class LumaRoutineListItem implements Parcelable, Serializable {

    private ArrayList<WidgetDaysView.DayOfWeek> mDays;
    /**
     * Built in each constructor with a fixed pattern, locale US and the GMT zone, so stored text
     * does not depend on the device locale or zone. It is not parcelled but rebuilt on read.
     */
    private SimpleDateFormat dateFormat;

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    private String mTimeStamp;

    /**
     * Parses the stored text. If it is null or does not match the pattern, the current time is
     * returned and also written back as the timestamp, so later calls return that same moment.
     */
    public Date getTimeStampAsDate() {
        Date result = new Date();
        try {
            result = dateFormat.parse(getTimeStamp());
        } catch (ParseException | NullPointerException e) {
            mTimeStamp = dateFormat.format(result);
        }
        return result;
    }

    public void setTimeStamp(Date date) {
        mTimeStamp = dateFormat.format(date);
    }

    private String mId;
    private Integer mStartHour = null;
    private Integer mStartMinute = null;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    private String mItemName;

    public LumaRoutineListItem() {
        mDays = new ArrayList<>();
        mTaskList = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Each field is read in the order writeToParcel writes it. Days, hour and minute travel as
     * serialized objects, so null values come back as null.
     */
    protected LumaRoutineListItem(Parcel in) {
        mTaskList = new ArrayList<>();
        mDays = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mId = in.readString();
        mItemName = in.readString();
        mDays = (ArrayList<WidgetDaysView.DayOfWeek>) in.readSerializable();
        mTaskList = in.createTypedArrayList(LumaTaskListItem.CREATOR);
        mStartHour = (Integer) in.readSerializable();
        mStartMinute = (Integer) in.readSerializable();
        mTimeStamp = in.readString();
    }

    public ArrayList<WidgetDaysView.DayOfWeek> getDays() {
        return mDays;
    }

    public void setDays(ArrayList<WidgetDaysView.DayOfWeek> days) {
        mDays = days;
    }

    private ArrayList<LumaTaskListItem> mTaskList;

    public void setStartTime(int hour, int minute) {
        mStartHour = hour;
        mStartMinute = minute;
    }

    /**
     * Returns null unless both hour and minute are set. Otherwise it builds a Date with a fixed
     * day, so only the time of day carries meaning; hour 7 and minute 30 give 07:30:00 in the
     * device zone.
     */
    public Date getStartTimeAsDate() {
        Date result = null;
        if (mStartMinute != null && mStartHour != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2020, 1, 1, mStartHour, mStartMinute, 0);
            result = calendar.getTime();
        }

        return result;
    }

    public void removeStartTime() {
        mStartHour = null;
        mStartMinute = null;
    }

    public ArrayList<LumaTaskListItem> getTaskList() {
        return mTaskList;
    }

    public void setTaskList(ArrayList<LumaTaskListItem> taskList) {
        mTaskList = taskList;
    }

    /**
     * Builds a copy with a fresh random id, so the copy is not equal to this item, and with a
     * timestamp of now. The task list is a shallow clone: a new list holding the same task
     * objects. Days are not copied, so the copy keeps the empty list from the constructor.
     */
    public LumaRoutineListItem duplicate() {
        LumaRoutineListItem result = new LumaRoutineListItem();
        result.setId(UUID.randomUUID().toString());
        result.setItemName(this.getItemName());
        result.mStartMinute = this.mStartMinute;
        result.mStartHour = this.mStartHour;
        result.setTaskList((ArrayList<LumaTaskListItem>) this.getTaskList().clone());
        result.mTimeStamp = dateFormat.format(new Date());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mItemName);
        dest.writeSerializable(mDays);
        dest.writeTypedList(mTaskList);
        dest.writeSerializable(mStartHour);
        dest.writeSerializable(mStartMinute);
        dest.writeString(mTimeStamp);
    }

    public static Parcelable.Creator<LumaRoutineListItem> getCREATOR() {
        return CREATOR;
    }


    public static final Parcelable.Creator<LumaRoutineListItem> CREATOR = new Parcelable.Creator<LumaRoutineListItem>() {
        @Override
        public LumaRoutineListItem createFromParcel(Parcel in) {
            return new LumaRoutineListItem(in);
        }

        @Override
        public LumaRoutineListItem[] newArray(int size) {
            return new LumaRoutineListItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LumaRoutineListItem that = (LumaRoutineListItem) o;

        return Objects.equals(mId, that.mId);

    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }
}
