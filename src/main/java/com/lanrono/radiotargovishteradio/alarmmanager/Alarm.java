package com.lanrono.radiotargovishteradio.alarmmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One wake-up alarm: its database id, the hour and minute it rings at, the weekdays it rings on
 * and its label (the station to play). Days are the Calendar constants SUNDAY..SATURDAY.
 */
public final class Alarm implements Parcelable {

    private final long id;
    private int hours;
    private int minute;
    private String label;
    /** One bit per weekday, bit n for the Calendar constant n. */
    private int days;

    /**
     * A new alarm rings at the current hour and minute, on no day yet, with an empty label.
     */
    public Alarm(long id) {
        this(id, 0, 0, "", 0);
        setTime(System.currentTimeMillis());
    }

    Alarm(long id, int hours, int minute, String label, int days) {
        this.id = id;
        this.hours = hours;
        this.minute = minute;
        this.label = label;
        this.days = days;
    }

    private Alarm(Parcel in) {
        this(in.readLong(), in.readInt(), in.readInt(), in.readString(), in.readInt());
    }

    public long getId() {
        return id;
    }

    /**
     * Today at the alarm's hour and minute.
     */
    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps only the hour and minute of the given time.
     */
    public void setTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getDay(int day) {
        return (days & (1 << day)) != 0;
    }

    public void setDay(int day, boolean isAlarmed) {
        if (isAlarmed) {
            days |= 1 << day;
        } else {
            days &= ~(1 << day);
        }
    }

    int getDays() {
        return days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(hours);
        dest.writeInt(minute);
        dest.writeString(label);
        dest.writeInt(days);
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
