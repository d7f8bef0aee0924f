/*
 * Application subclass that runs the base context through LocaleHelper at attach time. It also
 * holds a crash handler that starts an activity for a log action carrying the exception message,
 * then exits the process.
 */
package com.lanrono.radiotargovishteradio.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;

public class RadioApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // Hands the base context and AppController.LANGUAGE to LocaleHelper before attaching, so
        // every component inherits the result.
        super.attachBaseContext(LocaleHelper.onAttach(base, AppController.LANGUAGE));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void handleUncaughtExceptionMethod(Thread thread, Throwable e) {
        // Concatenating with an empty string turns a null message into the text "null".
        String trace = "" + e.getMessage();
        e.printStackTrace();

        Log.d("APPLICATION RADIO", "CRASHED");
        Intent intent = new Intent();
        intent.setAction("com.webandcrafts.SEND_LOG");
        intent.putExtra("LOG", "" + trace);
        // NEW_TASK is needed because startActivity is called from an Application context, not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        System.exit(1); // kill off the crashed app
    }
}
