/*
 * Opens the alarm landing screen by placing a single AlarmLandingPageFragment in its container,
 * with the base context first passed through LocaleHelper.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;

/**
 * Hosts AlarmLandingPageFragment, shown when the app was opened by an alarm.
 */
public final class AlarmLandingPageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_landing_page);

        // After a recreation, the fragment manager restores the fragment that is already there;
        // adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alarm_landing_page_container, new AlarmLandingPageFragment()).commit();
        }
    }
}
