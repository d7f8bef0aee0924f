package com.lanrono.radiotargovishteradio.alarmmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;

/**
 * Hosts AddEditAlarmFragment for the alarm and mode passed in the intent; the fragment finishes
 * this activity when it is done.
 */
public final class AddEditAlarmActivity extends AppCompatActivity {

    public static final String ALARM_EXTRA = "alarm_extra";
    public static final String MODE_EXTRA = "mode";
    public static final int EDIT_ALARM = 1;
    /** A just added alarm: leaving without saving deletes it. */
    public static final int ADD_ALARM = 2;

    public static Intent buildAddEditAlarmActivityIntent(Context context, Alarm alarm, int mode) {
        Intent intent = new Intent(context, AddEditAlarmActivity.class);
        intent.putExtra(ALARM_EXTRA, alarm);
        intent.putExtra(MODE_EXTRA, mode);
        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_alarm);

        if (savedInstanceState == null) {
            Alarm alarm = getIntent().getParcelableExtra(ALARM_EXTRA);
            AddEditAlarmFragment fragment = AddEditAlarmFragment.newInstance(alarm,
                    getIntent().getIntExtra(MODE_EXTRA, EDIT_ALARM));
            // Kept across a rotation: its onDestroy would otherwise delete a new alarm mid-edit.
            fragment.setRetainInstance(true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edit_alarm_frag_container, fragment).commit();
        }
    }
}
