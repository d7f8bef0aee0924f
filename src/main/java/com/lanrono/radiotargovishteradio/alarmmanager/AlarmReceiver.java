package com.lanrono.radiotargovishteradio.alarmmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;

import java.util.Calendar;

/**
 * Rings a saved alarm: opens the app through the splash screen with the alarm's station, then
 * sets the alarm's next occurrence.
 */
public final class AlarmReceiver extends BroadcastReceiver {

    private static final String ALARM_ID_EXTRA = "alarm_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read from the database, so a deleted alarm does not ring.
        Alarm alarm = DatabaseHelper.getInstance(context).getAlarm(intent.getLongExtra(ALARM_ID_EXTRA, -1));
        if (alarm == null) {
            return;
        }
        Intent splash = new Intent(context, SplashScreenActivity.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splash.putExtra("alarm", true);
        splash.putExtra("station", alarm.getLabel());
        context.startActivity(splash);

        setReminderAlarm(context, alarm);
    }

    /**
     * Sets the alarm to ring at its next hour and minute, later than now, on one of its days.
     * The alarm id is the request code, so setting it again replaces the earlier one.
     */
    public static void setReminderAlarm(Context context, Alarm alarm) {
        Calendar next = Calendar.getInstance();
        long now = next.getTimeInMillis();
        next.set(Calendar.HOUR_OF_DAY, alarm.getHours());
        next.set(Calendar.MINUTE, alarm.getMinute());
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Today and the seven days after it: today's time may have passed already, and then the
        // same weekday comes again a week later.
        for (int i = 0; i <= 7; i++) {
            if (next.getTimeInMillis() > now && alarm.getDay(next.get(Calendar.DAY_OF_WEEK))) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), getPendingIntent(context, alarm));
                return;
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public static void cancelReminderAlarm(Context context, Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context, alarm));
    }

    private static PendingIntent getPendingIntent(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(ALARM_ID_EXTRA, alarm.getId());
        return PendingIntent.getBroadcast(context, (int) alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
