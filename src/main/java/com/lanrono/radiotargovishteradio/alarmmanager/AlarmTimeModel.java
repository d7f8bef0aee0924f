/*
 * Holds an alarm time as hour, minute and seconds, seven per-weekday flags and a language string.
 * Values are set once through the full constructor and read back through getters; there are no
 * setters, so the no-argument constructor yields zero times, every day false and a null language.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

public class AlarmTimeModel {
    /**
     * None of the time fields is range-checked; the constructor stores any int as given.
     */
    private int hour;
    private int minute;
    private int seconds;
    private String language;
    private boolean sunday;
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thurseday;
    private boolean friday;
    private boolean saturday;

    public AlarmTimeModel() {
    }

    /**
     * Argument order puts the day flags Sunday to Saturday before language, which comes last even
     * though the field is declared before the days; callers must pass values in this order.
     */
    public AlarmTimeModel(int hour, int minute, int seconds, boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thurseday, boolean friday, boolean saturday, String language) {
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
        this.sunday = sunday;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thurseday = thurseday;
        this.friday = friday;
        this.saturday = saturday;
        this.language = language;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isSunday() {
        return sunday;
    }

    public boolean isMonday() {
        return monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public boolean isThurseday() {
        return thurseday;
    }

    public boolean isFriday() {
        return friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public String getLanguage() {
        return language;
    }
}
