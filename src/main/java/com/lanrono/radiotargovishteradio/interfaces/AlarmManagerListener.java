package com.lanrono.radiotargovishteradio.interfaces;

/**
 * Interface used to set and cancel show reminder alarms.
 */
public interface AlarmManagerListener {
    /**
     * The time is "H:mm" or "HH:mm" and the day an English day name.
     */
    void setAlarm(int timerId, String time, String day, String showName);

    /**
     * Cancels the reminder set under the same timer id.
     */
    void cancelAlarm(int timerId);
}
