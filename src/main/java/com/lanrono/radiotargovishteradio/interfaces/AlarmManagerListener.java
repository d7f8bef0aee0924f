package com.lanrono.radiotargovishteradio.interfaces;

/**
 * Interface used to set and cancel show reminder alarms.
 */
public interface AlarmManagerListener {
    /**
     * hourOfDay is an int, while showStart is passed as a string alongside it.
     */
    void setAlarm(int hourOfDay, String UID, String showName, String showStart);

    /**
     * Cancels by notification id, not by the UID given to setAlarm.
     */
    void cancelAlarm(int pref_notification_id);
}
