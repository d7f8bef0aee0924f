/*
 * Shows the saved alarms and keeps the list current through a round trip. onCreate registers a
 * local receiver for LoadAlarmsService.ACTION_COMPLETE, and each onStart starts that service. The
 * service reads every row through DatabaseHelper and broadcasts the list back. The receiver hands
 * the list to AlarmsAdapter, which builds one row per alarm. Because the receiver stays registered
 * from onCreate until onDestroy, a broadcast that lands while the activity is stopped still
 * refreshes the adapter. Both the add button and a row tap open AddEditAlarmActivity, differing
 * only in the mode they pass.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lists the saved alarms (time, days, station). The add button stores a new alarm and opens it
 * in AddEditAlarmActivity; tapping a row opens that alarm there for editing.
 */
public final class AlarmActivity extends AppCompatActivity {

    /** Monday first, as on the edit screen. */
    private static final int[] WEEK = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * Created together with the activity, so the receiver can reach it even before the
     * RecyclerView is set up in onCreate.
     */
    private final AlarmsAdapter mAdapter = new AlarmsAdapter();

    /** Gets the list from LoadAlarmsService. */
    private final BroadcastReceiver mAlarmsLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DatabaseHelper.query orders rows by hours then minute, so the list arrives earliest
            // time of day first and is shown in that order.
            List<Alarm> alarms = intent.getParcelableArrayListExtra(LoadAlarmsService.ALARMS_EXTRA);
            // Replaces the whole list and redraws every row; there is no per-item diff.
            mAdapter.setAlarms(alarms);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        findViewById(R.id.alarm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control only closes this screen.
                finish();
            }
        });

        RecyclerView list = findViewById(R.id.alarms_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        findViewById(R.id.add_alarm_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored right away; the edit screen deletes it again when left without saving.
                Alarm alarm = new Alarm(DatabaseHelper.getInstance(AlarmActivity.this).addAlarm());
                // ADD_ALARM marks the alarm as new, so the edit screen deletes the row that was
                // just stored if the user leaves without saving.
                startActivity(AddEditAlarmActivity.buildAddEditAlarmActivityIntent(
                        AlarmActivity.this, alarm, AddEditAlarmActivity.ADD_ALARM));
            }
        });

        // Registered before onStart launches the service, so the first result broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlarmsLoadedReceiver,
                new IntentFilter(LoadAlarmsService.ACTION_COMPLETE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also on coming back from the edit screen, so the list shows its changes.
        LoadAlarmsService.launchLoadAlarmsService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlarmsLoadedReceiver);
    }

    private final class AlarmsAdapter extends RecyclerView.Adapter<AlarmsAdapter.ViewHolder> {

        /**
         * Empty until the first broadcast, so the list shows no rows rather than failing on a null
         * list.
         */
        private List<Alarm> mAlarms = new ArrayList<>();

        void setAlarms(List<Alarm> alarms) {
            // Keeps the broadcast's list itself rather than a copy.
            mAlarms = alarms;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Alarm alarm = mAlarms.get(position);
            // Locale.US keeps the digits ASCII and zero-padded; for example, hour 7 and minute 5
            // give "07:05".
            holder.time.setText(String.format(Locale.US, "%02d:%02d", alarm.getHours(), alarm.getMinute()));
            // The array from getShortWeekdays is indexed by the Calendar day constants, with index
            // 0 unused, so dayNames[day] takes WEEK values directly.
            String[] dayNames = DateFormatSymbols.getInstance(getResources().getConfiguration().locale).getShortWeekdays();
            StringBuilder days = new StringBuilder();
            // Walking WEEK puts Monday first whatever the bit order; an alarm with the SUNDAY and
            // MONDAY bits shows "Mon, Sun" in an English locale.
            for (int day : WEEK) {
                if (alarm.getDay(day)) {
                    // The separator goes only before the second and later names; an alarm with no
                    // days gets empty text.
                    days.append(days.length() > 0 ? ", " : "").append(dayNames[day]);
                }
            }
            holder.days.setText(days);
            holder.label.setText(alarm.getLabel());
            // The listener is set again on every bind, so a recycled row opens the alarm it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EDIT_ALARM, so the existing row is edited and not treated as new.
                    startActivity(AddEditAlarmActivity.buildAddEditAlarmActivityIntent(
                            AlarmActivity.this, alarm, AddEditAlarmActivity.EDIT_ALARM));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAlarms.size();
        }

        /**
         * Looks up the row's three text views once per inflated row, not on every bind.
         */
        final class ViewHolder extends RecyclerView.ViewHolder {
            final TextView time;
            final TextView days;
            final TextView label;

            ViewHolder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.alarm_row_time);
                days = itemView.findViewById(R.id.alarm_row_days);
                label = itemView.findViewById(R.id.alarm_row_label);
            }
        }
    }
}
