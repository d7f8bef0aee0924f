package com.lanrono.radiotargovishteradio.alarmmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Reads all alarms and hands them to AlarmActivity in a local broadcast.
 */
public final class LoadAlarmsService extends Service {

    public static final String ACTION_COMPLETE = "com.lanrono.radiotargovishteradio.alarmmanager.ALARMS_LOADED";
    public static final String ALARMS_EXTRA = "alarms_extra";

    public static void launchLoadAlarmsService(Context context) {
        context.startService(new Intent(context, LoadAlarmsService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The table holds a handful of rows, so it is read right here.
        ArrayList<Alarm> alarms = new ArrayList<>(DatabaseHelper.getInstance(this).getAlarms());
        Intent result = new Intent(ACTION_COMPLETE);
        result.putParcelableArrayListExtra(ALARMS_EXTRA, alarms);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
