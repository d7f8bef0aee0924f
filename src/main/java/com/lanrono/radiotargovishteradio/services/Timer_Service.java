/*
 * Counts down from a stored start time and length and broadcasts the time left as HH:mm:ss. A
 * java.util.Timer ticks every NOTIFY_INTERVAL ms, and each tick posts its work to mHandler, so the
 * clock, the preferences and the broadcast are all handled on the thread that ran onCreate. When
 * no time is left, or the stored values cannot be used, the service stops itself, and onDestroy
 * clears the keys and cancels the timer.
 */
package com.lanrono.radiotargovishteradio.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Timer_Service extends Service {

    private SharedPreferences mpref;
    private SharedPreferences.Editor mEditor;

    private Handler mHandler = new Handler();

    private Timer mTimer = null;

    private Calendar calendar;

    /**
     * Tick period in milliseconds. Each tick recomputes the remainder from the wall clock, so a
     * late or skipped tick does not skew the shown time.
     */
    public static final long NOTIFY_INTERVAL = 100;

    public static String str_receiver = "com.countdowntimerservice.receiver";
    private Intent intent;
    private String strDate;

    private SimpleDateFormat simpleDateFormat;

    /**
     * Reuses the one intent built in onCreate and overwrites its "time" extra before each send.
     */
    private void fn_update(String strData) {
        intent.putExtra("time", strData);
        sendBroadcast(intent);
    }

    private TimerTask timerTask = new TimeDisplayTimerTask();
    public Timer_Service() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gives each instance a fresh task, since a TimerTask can be scheduled only once.
     */
    private void initialize() {
        mTimer = null;
        mHandler = new Handler();
        str_receiver = "com.countdowntimerservice.receiver";
        timerTask = new TimeDisplayTimerTask();
    }

    @SuppressLint({"CommitPrefEdits", "SimpleDateFormat"})
    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = mpref.edit();

        calendar = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(timerTask, 5, NOTIFY_INTERVAL);

        // It is safe to build this after scheduling: the tick only posts to mHandler on this same
        // thread, so fn_update cannot run before onCreate returns.
        intent = new Intent(str_receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blanks the countdown keys, so a later run of this service finds no old start time or
        // length.
        mEditor.putBoolean("finish", false).commit();
        mEditor.putString("data", "").commit();
        mEditor.putString("hours", "").commit();
        mEditor.putString("min", "").commit();

        if (timerTask != null) {
            timerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        Log.e("Service finish", "Finish");
    }
    /**
     * These are fields, not locals, so a failed parse keeps the previous tick's value; both stay
     * null until the first successful parse.
     */
    private Date date_current, date_start;
    public String twoDatesBetweenTime() {
        try {
            date_current = simpleDateFormat.parse(strDate); // Current Time
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            date_start = simpleDateFormat.parse(mpref.getString("data",""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If either date is null, or "hours" is not an integer, the catch below cancels the timer
        // and the service stops.
        try {
            // Example: start "10:00:00", now "10:05:30" and "hours" "30" give diff 330000 ms and
            // diff_timer 1800000 - 330000 = 1470000 ms, shown as "00:24:30". The value under
            // "hours" is taken as minutes.
            long diff = date_current.getTime() - date_start.getTime();
            // A start later in the day than now was yesterday: the countdown goes on past midnight.
            if (diff < 0) diff += TimeUnit.DAYS.toMillis(1);

            int min = Integer.valueOf(mpref.getString("hours",""));

            long diff_timer = TimeUnit.MINUTES.toMillis(min) - diff;

            long second = (diff_timer / 1000) % 60;
            long minute = (diff_timer / (1000 * 60)) % 60;
            long hour = (diff_timer / (1000 * 60 * 60)) % 24;

            if (diff_timer > 0) {
                String hourText = String.valueOf(hour);
                if (hourText.length() == 1) {
                    hourText = "0" + hourText;
                }
                String minuteText = String.valueOf(minute);
                if (minuteText.length() == 1) {
                    minuteText = "0" + minuteText;
                }
                String secondText = String.valueOf(second);
                if (secondText.length() == 1) {
                    secondText = "0" + secondText;
                }
                String strtime = hourText + ":" + minuteText + ":" + secondText;

                fn_update(strtime);
            } else {
                // When no time is left, the flag is cleared and the service asks to stop, and both
                // task and timer are cancelled so no further tick runs.
                mEditor.putBoolean("finish", false).commit();
                stopSelf();
                timerTask.cancel();
                mTimer.cancel();
            }
        }catch(Exception e){
            mTimer.cancel();
            mTimer.purge();
            stopSelf();
        }
        // Always returns an empty string; the result reaches listeners only through the broadcast.
        return "";
    }

    private class TimeDisplayTimerTask extends TimerTask {
        @Override
        public void run() {

            // TimerTask.run executes on the Timer's own thread. Posting moves the work onto
            // mHandler's thread, where strDate, simpleDateFormat and the preferences are also
            // used.
            mHandler.post(new Runnable() {

                @SuppressLint("SimpleDateFormat")
                @Override
                public void run() {

                    // display current date time
                    calendar = Calendar.getInstance();
                    simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    strDate = simpleDateFormat.format(calendar.getTime());

                    Log.e("strDate", strDate);
                    twoDatesBetweenTime();
                }
            });
        }
    }
}
