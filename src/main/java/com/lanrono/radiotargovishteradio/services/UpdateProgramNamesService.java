package com.lanrono.radiotargovishteradio.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.interfaces.UpdatePlayListListener;
import com.lanrono.radiotargovishteradio.interfaces.beats.UpdatePlayerProgramNameListener;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;

import java.util.List;

/**
 * Can be both started and bound. Each start (re)launches the one background loop that asks
 * SplashScreenActivity to refresh the now-playing name every 30 seconds; destroy ends it.
 */
public class UpdateProgramNamesService extends Service {

    private Handler mHandler = new Handler();
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private UpdatePlayListListener mUpdatePlayListListener;
    private UpdatePlayerProgramNameListener mUpdatePlayerProgramNameListener;
    
    private final IBinder iBinder = new LocalBinder();

    private CallService callService;
    
    /**
     * Only a task that has not finished is cancelled. cancel(true) also interrupts its sleep.
     */
    public void cancelCallService() {
        if (callService != null && callService.getStatus() != AsyncTask.Status.FINISHED)
            callService.cancel(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command ends the running task and makes a new one, so callService is the
        // only loop and cancelCallService reaches it. The endless loop runs on the thread pool so
        // it does not hold up AsyncTasks queued on the default serial executor.
        cancelCallService();
        callService = new CallService();
        callService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shared by all tasks. It cycles 1..100 and then back to 0, so it never reaches 101. The loop
     * therefore ends only through isCancelled.
     */
    private int counter = 0;

    private class CallService extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (true) {

                if (counter < 101) {
                    if (counter < 100) {
                        counter++;
                    } else {
                        counter = 0;
                    }
                } else {
                    break;
                }

                long mSleepTimeEveryHw = 30000; //in milliseconds

                try {
                    Thread.sleep(mSleepTimeEveryHw);
                } catch (InterruptedException e) {
                    // cancel(true) interrupts the sleep: stop before posting another refresh
                    e.printStackTrace();
                    break;
                }

                // The refresh runs on the main thread through the handler created with the
                // service.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("NOW_PLAYING_BG", "BG_SERVICE_CALLED");
                        SplashScreenActivity mSplashScreenActivity = new SplashScreenActivity();
                        mSplashScreenActivity.getNowPlayingNameMethod(getApplicationContext(), true);

                    }
                });

                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }

    public void setUpdatePlayListListener(UpdatePlayListListener mUpdatePlayListListener) {
        this.mUpdatePlayListListener = mUpdatePlayListListener;
    }

    public void setUpdatePlayerProgramNameListener(UpdatePlayerProgramNameListener mUpdatePlayerProgramNameListener) {
        this.mUpdatePlayerProgramNameListener = mUpdatePlayerProgramNameListener;
    }
}
