/*
 * Lets the user set a countdown of hours and minutes with an on-screen number pad, starts
 * Timer_Service, and shows the remaining time that the service broadcasts back. The screen and the
 * service share state through default shared preferences under the keys "finish", "data", "hours"
 * and "min". The start button writes these keys, and the cancel button and the final tick clear
 * them. init reads them on creation to choose between the entry layout and the running layout.
 * onCreate must run init before listener and before registering the receiver, because every view
 * field is assigned in init. The receiver is unregistered in onDestroy.
 */
package com.lanrono.radiotargovishteradio.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.xojan.numpad.NumPadButton;
import cat.xojan.numpad.NumPadView;
import cat.xojan.numpad.OnNumPadClickListener;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.customviews.ProgressArc;
import com.lanrono.radiotargovishteradio.services.Timer_Service;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the single digit taken from the last number-pad button pressed.
     */
    private String rep;
    /**
     * Scratch string, reused both to build a two-digit field value and to hold the total length in
     * minutes before it is stored.
     */
    private String dummy;
    private Button btn_start;
    private TextView tv_timer, timer_status;
    private EditText edt_hr, edt_min;
    private Button btn_cancel;
    /**
     * One editor is created in init and shared by every later write; each put is followed by its
     * own commit, so each value is saved before the next step runs.
     */
    private SharedPreferences.Editor mEditor;
    private NumPadView customNumberPad;
    private LinearLayout lin_timer;
    private RelativeLayout timer_round;
    private LinearLayout layout_timer_on;
    private View edit_text_seperator;

    /**
     * Closes the soft keyboard for the given field's window, because digits come from the number
     * pad instead.
     */
    private void hide_keyboard(EditText e) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
    }

    /**
     * init only creates the editor; the commits happen later in the click handlers and the
     * receiver, which is why the lint warning is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    private void init() {
        ProgressArc progressArc = findViewById(R.id.progressArc);

        btn_start = findViewById(R.id.btn_timer);

        tv_timer = findViewById(R.id.tv_timer);

        edt_hr = findViewById(R.id.edt_hr);
        edt_min = findViewById(R.id.edt_min);
        timer_status = findViewById(R.id.timer_status_off);
        btn_cancel = findViewById(R.id.btn_cancel);

        customNumberPad = findViewById(R.id.custom_number_pad);
        lin_timer = findViewById(R.id.lin_timer);
        timer_round = findViewById(R.id.timer_round);
        layout_timer_on = findViewById(R.id.layout_timer_on);

        edit_text_seperator = findViewById(R.id.edit_text_seperator);

        progressArc.setEnabled(false);

        // setShowSoftInputOnFocus exists only from API 21, so older devices rely on the click
        // listeners below to hide the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edt_min.setShowSoftInputOnFocus(false);
            edt_hr.setShowSoftInputOnFocus(false);
        }

        edt_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_hr);
            }
        });

        edt_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_min);
            }
        });

        btn_cancel.setVisibility(View.GONE);
        tv_timer.setText("");

        // The pad's custom button resets both fields to "00". Any other button supplies one digit
        // to the focused field.
        customNumberPad.setNumberPadClickListener(new OnNumPadClickListener() {
            @Override
            public void onPadClicked(NumPadButton numPadButton) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);

                String button = numPadButton.toString();

                if (button.equalsIgnoreCase("CUSTOM_BUTTON_1")) {
                    edt_hr.setText("00");
                    edt_min.setText("00");
                } else {
                    // Takes the single character at index 4 of the button's name as the digit to
                    // enter.
                    rep = button.substring(4, 5);
                    try {
                        // The focused view decides which field receives the digit. If nothing has
                        // focus, getCurrentFocus returns null, the NullPointerException is caught
                        // below and the press is ignored.
                        if (getCurrentFocus().getId() == edt_hr.getId()) {
                            imm.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);
                            // Each field acts as a two-digit entry: an empty field takes the
                            // digit, one digit gets the new one appended ("1" then "5" gives
                            // "15"), and a full field starts over with the new digit. Focus stays
                            // on the hours field after it fills.
                            if (edt_hr.getText().length() == 0) {
                                edt_hr.setText(rep);
                                edt_hr.setSelection(edt_hr.getText().length());
                                edt_hr.requestFocus();
                            } else if (edt_hr.getText().length() == 1) {
                                edt_hr.setSelection(edt_hr.getText().length());
                                dummy = edt_hr.getText().toString() + rep;
                                edt_hr.setText(dummy);
                                edt_hr.clearFocus();
                                edt_hr.requestFocus();
                            } else if (edt_hr.getText().length() == 2) {
                                edt_hr.setText(rep);
                                edt_hr.setSelection(edt_hr.getText().length());
                            }
                        } else {
                            imm.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);
                            if (edt_min.getText().length() == 0) {
                                edt_min.setText(rep);
                                edt_min.setSelection(edt_min.getText().length());
                            } else if (edt_min.getText().length() == 1) {
                                edt_min.setSelection(edt_min.getText().length());
                                dummy = edt_min.getText().toString() + rep;
                                edt_min.setText(dummy);
                                edt_min.clearFocus();
                                btn_start.requestFocus();
                            } else if (edt_min.getText().length() == 2) {
                                edt_min.setText(rep);
                                edt_min.setSelection(edt_min.getText().length());
                            }
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = preferences.edit();

        // "data" holds the start time only while a timer is running; an empty value means no timer
        // and shows the entry layout.
        try {
            String date = preferences.getString("data", "");
            if (date.matches("")) {
                btn_start.setEnabled(true);
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

                tv_timer.setText("");
            } else {
                boolean timer_finish = preferences.getBoolean("finish", false);
                // With a start time saved and "finish" true, the running layout is restored
                // without starting the service again. The countdown text fills in when the next
                // broadcast arrives.
                if (timer_finish) {
                    btn_start.setEnabled(false);
                    lin_timer.setVisibility(View.GONE);
                    customNumberPad.setVisibility(View.GONE);
                    edit_text_seperator.setVisibility(View.GONE);
                    timer_round.setVisibility(View.VISIBLE);
                    timer_status.setVisibility(View.GONE);

                    tv_timer.setVisibility(View.VISIBLE);
                    layout_timer_on.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_start.setVisibility(View.GONE);
                } else {
                    btn_start.setEnabled(true);

                    tv_timer.setText("");
                    btn_cancel.setVisibility(View.GONE);
                    btn_start.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends both buttons to onClick. This must run after init has assigned them.
     */
    private void listener() {
        btn_start.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        // The locale is forced to AppController.LANGUAGE after the base context is attached,
        // whatever the device language is.
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    public void onBackPressed() {
        String timeSet = tv_timer.getText().toString();

        // Return the displayed timer text to the caller
        Intent resultIntent = new Intent();
        resultIntent.putExtra("MyData", timeSet);

        // RESULT_OK is returned even when no timer is running, in which case the text is empty.
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_timer:
                String time_hr = edt_hr.getText().toString();
                String time_min = edt_min.getText().toString();

                // Zero in both fields ("0" or "00") triggers this message: a timer needs a length.
                if (time_hr.matches("0+") && time_min.matches("0+"))
                    Toast.makeText(getApplicationContext(), R.string.select_value_for_timer, Toast.LENGTH_SHORT).show();
                else {
                    // All four keys are reset and "finish" is set to true before the ranges are
                    // checked. If a field is empty or out of range, "data" stays empty, so init
                    // later still shows the entry layout.
                    mEditor.putBoolean("finish", true)
                            .commit();
                    mEditor.putString("data", "")
                            .commit();
                    mEditor.putString("hours", "")
                            .commit();
                    mEditor.putString("min", "")
                            .commit();

                    // Nothing past this point runs when the hours or the minutes field is empty.
                    if (!time_hr.equals("") && !time_min.equals("")) {
                        int set_time_hr = Integer.valueOf(time_hr);
                        int set_time_min = Integer.valueOf(time_min);

                        // Hours from 0 to 24 inclusive and minutes from 0 to 59 are accepted, so
                        // 24:59 passes. One field may be zero as long as the other is not, for
                        // example 0 hours and 5 minutes.
                        if (set_time_hr <= 24 && set_time_min < 60) {
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_start.setVisibility(View.GONE);

                            btn_start.setEnabled(false);
                            tv_timer.setText("");
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                            // The wall-clock start time as HH:mm:ss. Storing it marks the timer as
                            // running for init.
                            String currenttime = simpleDateFormat.format(calendar.getTime());

                            mEditor.putString("data", currenttime)
                                    .commit();

                            String minutes = edt_min.getText().toString();

                            // total timer length in minutes
                            dummy = String.valueOf(Integer.parseInt(time_hr) * 60L + Integer.parseInt(minutes));
                            // The key named "hours" receives the total length in minutes, while
                            // "min" keeps only the minutes field. For example, 1 hour 30 gives
                            // "90" and "30".
                            mEditor.putString("hours", dummy)
                                    .commit();
                            mEditor.putString("min", minutes)
                                    .commit();

                            lin_timer.setVisibility(View.GONE);
                            customNumberPad.setVisibility(View.GONE);
                            edit_text_seperator.setVisibility(View.GONE);

                            timer_round.setVisibility(View.VISIBLE);
                            timer_status.setVisibility(View.GONE);
                            tv_timer.setVisibility(View.VISIBLE);
                            layout_timer_on.setVisibility(View.VISIBLE);

                            // The service is started only after every value is committed; commit
                            // writes synchronously.
                            Intent intent = new Intent(getApplicationContext(), Timer_Service.class);
                            startService(intent);

                        } else if (set_time_hr > 24)
                            Toast.makeText(getApplicationContext(), R.string.select_valid_time_for_timer_hour, Toast.LENGTH_SHORT).show();
                        else if (set_time_min >= 60)
                            Toast.makeText(getApplicationContext(), R.string.select_valid_time_for_timer_minutes, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Stops the service, restores the entry layout and clears all four keys, the same
            // reset that the receiver performs on the final tick.
            case R.id.btn_cancel:
                Intent intent = new Intent(getApplicationContext(), Timer_Service.class);
                stopService(intent);

                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);
                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);

                mEditor.putBoolean("finish", false)
                        .commit();
                mEditor.putString("data", "")
                        .commit();
                mEditor.putString("hours", "")
                        .commit();
                mEditor.putString("min", "")
                        .commit();

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

                timer_round.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        ImageView back = findViewById(R.id.text_toolbar_back_label);

        // Tints the back arrow with a fixed red.
        back.setColorFilter(Color.parseColor("#dc2524"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        init();
        listener();

        // Registered for the service's action for the whole life of the activity, so updates keep
        // arriving while it is paused.
        registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Each broadcast's "time" extra is shown as is. "00:00:01" is treated as the last tick: the
     * service is stopped, the preferences and layout are reset, and HomeActivity is told to pause
     * with "0:0:0".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String time = intent.getStringExtra("time");
            tv_timer.setText(time);

            if (time.equalsIgnoreCase("00:00:01")) {
                Intent intent_stop = new Intent(getApplicationContext(), Timer_Service.class);
                stopService(intent_stop);

                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);
                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);

                mEditor.putBoolean("finish", false)
                        .commit();
                mEditor.putString("data", "")
                        .commit();
                mEditor.putString("hours", "")
                        .commit();
                mEditor.putString("min", "")
                        .commit();

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

                timer_round.setVisibility(View.GONE);
                HomeActivity.getInstance().pause_method("0:0:0");
            }
        }
    };
}
