/*
 * Lets the user edit one Alarm passed in the fragment arguments. onCreateView fills a 24-hour time
 * picker, a label field and seven day checkboxes from the alarm, and pairs each checkbox with a
 * round, clickable label that mirrors its state. save() writes the time, the days and a stored
 * station label back through DatabaseHelper, then schedules the reminder through AlarmReceiver.
 * delete() asks for confirmation before it cancels the reminder and removes the row. The
 * deleteStatus flag and the mode argument work together: in mode 2, leaving without a save that
 * passed the day check makes onDestroy cancel and delete the alarm.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class AddEditAlarmFragment extends Fragment {

    /**
     * Reads the alarm from the arguments on every call instead of caching it. That is why
     * onCreateView, save, delete and onDestroy all need the "alarm_extra" entry set by
     * newInstance.
     */
    private Alarm getAlarm() {
        return getArguments().getParcelable("alarm_extra");
    }

    /**
     * With mode 2, onDestroy deletes the alarm unless it was saved.
     */
    public static AddEditAlarmFragment newInstance(Alarm alarm, int mode) {
        // Mode and alarm go into the arguments bundle, which the framework keeps when it recreates
        // the fragment, so both survive recreation.
        Bundle args = new Bundle();
        args.putParcelable("alarm_extra", alarm);
        args.putInt("mode", mode);
        AddEditAlarmFragment fragment = new AddEditAlarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TimePicker mTimePicker;
    private EditText mLabel;
    private CheckBox mMon;
    private CheckBox mTues;
    private CheckBox mWed;
    private CheckBox mThurs;
    private CheckBox mFri;
    private CheckBox mSat;
    private CheckBox mSun;

    /**
     * Holds the "mode" argument. Only the value 2 is tested, in onDestroy, where it turns on
     * deleting an alarm that was never saved.
     */
    private int mMode;

    /**
     * Round labels, one per day checkbox. Each click handler toggles its checkbox and restyles the
     * label to match the new state.
     */
    private TextView mTextViewonday;
    private TextView mTextViewTuesday;
    private TextView mTextViewWedensday;
    private TextView mTextViewThursday;
    private TextView mTextViewFriday;
    private TextView mTextViewSunday;
    private TextView mTextViewSaturday;
    private FloatingActionButton mSaveButton;

    /**
     * Picker over indices 0 to 5, one per displayed name. save() takes the alarm label from the
     * "Selected_Station" preference.
     */
    private NumberPicker mStationPicker;

    /**
     * True means the alarm counts as unsaved. save() clears it once at least one day is checked,
     * and onDestroy reads it together with mMode to decide whether to delete.
     */
    private boolean deleteStatus = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_edit_alarm, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        final Alarm alarm = getAlarm();
        if (getArguments() != null) {
            // If there is no "mode" entry, getInt returns 0, so the delete-on-destroy path stays
            // off.
            mMode = getArguments().getInt("mode");
        }


        ImageView imageViewBack = v.findViewById(R.id.text_toolbar_back_label);
        imageViewBack.setColorFilter(Color.parseColor("#dc2524"));
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the activity's back handling. If that finishes the activity in mode
                // 2 without a save, onDestroy deletes the alarm.
                getActivity().onBackPressed();
            }
        });


        ImageView imageViewDelete = v.findViewById(R.id.image_toolbar_delete);
        imageViewDelete.setColorFilter(Color.parseColor("#dc2524"));
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the action_delete menu item: a confirmation dialog comes before
                // any change.
                delete();
            }
        });


        mTimePicker = v.findViewById(R.id.edit_alarm_time_picker);
        // In 24-hour view the picker's hours, read back in save(), range from 0 to 23.
        mTimePicker.setIs24HourView(true);
        // Seeds the picker from the alarm's stored time in milliseconds.
        ViewUtils.setTimePickerTime(mTimePicker, alarm.getTime());

        mLabel = v.findViewById(R.id.alarmLabel);
        mLabel.setText(alarm.getLabel());


        mMon = v.findViewById(R.id.edit_alarm_mon);
        mTues = v.findViewById(R.id.edit_alarm_tues);
        mWed = v.findViewById(R.id.edit_alarm_wed);
        mThurs = v.findViewById(R.id.edit_alarm_thurs);
        mFri = v.findViewById(R.id.edit_alarm_fri);
        mSat = v.findViewById(R.id.edit_alarm_sat);
        mSun = v.findViewById(R.id.edit_alarm_sun);

        mTextViewonday = v.findViewById(R.id.textViewMonday);
        mTextViewTuesday = v.findViewById(R.id.textViewTuesday);
        mTextViewWedensday = v.findViewById(R.id.textViewWed);
        mTextViewThursday = v.findViewById(R.id.textViewThu);
        mTextViewFriday = v.findViewById(R.id.textViewFri);
        mTextViewSaturday = v.findViewById(R.id.textViewSat);
        mTextViewSunday = v.findViewById(R.id.textViewSun);

        mSaveButton = v.findViewById(R.id.saveButton);

        // Resets the flag each time the view is created, so a fresh view counts as unsaved until
        // save() passes the day check.
        deleteStatus = true;


        // station spinner
        mStationPicker = v.findViewById(R.id.stationPicker);
        // Indices 0 to 5 give six positions. The displayed array below has six entries;
        // NumberPicker rejects an array shorter than max minus min plus one.
        mStationPicker.setMinValue(0);
        mStationPicker.setMaxValue(5);
        mStationPicker.setDisplayedValues(new String[]{"Malalayalam", "Hindi", "Tamil", "Kannada", "Telugu", "English"});


        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


        // Every day label follows this pattern: performClick toggles the checkbox first, then the
        // label is styled from the new state. Example: Monday unchecked, tap, checkbox becomes
        // checked, label gets the filled shape and textColor; a second tap restores the outline
        // and black text.
        mTextViewonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMon.performClick();
                if (mMon.isChecked()) {
                    mTextViewonday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewonday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewonday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewonday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        mTextViewTuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTues.performClick();
                if (mTues.isChecked()) {
                    mTextViewTuesday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewTuesday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewTuesday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewTuesday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        mTextViewWedensday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWed.performClick();
                if (mWed.isChecked()) {
                    mTextViewWedensday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewWedensday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewWedensday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewWedensday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        mTextViewThursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThurs.performClick();
                if (mThurs.isChecked()) {
                    mTextViewThursday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewThursday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewThursday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewThursday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });


        mTextViewFriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFri.performClick();
                if (mFri.isChecked()) {
                    mTextViewFriday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewFriday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewFriday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewFriday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        mTextViewSaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSat.performClick();
                if (mSat.isChecked()) {


                    mTextViewSaturday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewSaturday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewSaturday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewSaturday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // Same toggle-then-restyle pattern as the Monday label above.
        mTextViewSunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSun.performClick();
                if (mSun.isChecked()) {
                    mTextViewSunday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewSunday.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    mTextViewSunday.setBackground(getResources().getDrawable(R.drawable.round_shape));
                    mTextViewSunday.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        // Must run after all checkboxes and labels are bound above, because it sets and styles
        // them. It may also check today's day when the alarm has no days.
        setDayCheckboxes(alarm);

        return v;
    }

    /**
     * Nothing changes until the user confirms. The "no" button has a null listener, so it only
     * dismisses the dialog.
     */
    private void delete() {
        final Alarm alarm = getAlarm();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DeleteAlarmDialogTheme);
        builder.setTitle(R.string.delete_dialog_title);
        builder.setMessage(R.string.delete_dialog_content);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reminder is cancelled before the row is deleted, so it stays cancelled even
                // if the delete then fails.
                AlarmReceiver.cancelReminderAlarm(getContext(), alarm);

                // Only a result of exactly 1 counts as success. Then the alarm list is reloaded
                // through LoadAlarmsService and the activity closes; any other value keeps the
                // screen open with a failure toast.
                if (DatabaseHelper.getInstance(getContext()).deleteAlarm(alarm) == 1) {
                    Toast.makeText(getContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
                    LoadAlarmsService.launchLoadAlarmsService(getContext());
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }



    /**
     * With no day checked, nothing is written: a long toast is shown and deleteStatus keeps its
     * value.
     */
    private void save() {
        if (mMon.isChecked() || mTues.isChecked() || mWed.isChecked() || mThurs.isChecked() || mFri.isChecked() || mSat.isChecked() || mSun.isChecked()) {
            // Cleared before the update, so once any day is checked onDestroy will not delete the
            // alarm, even if the update below fails.
            deleteStatus = false;
            final Alarm alarm = getAlarm();
            // The label comes from the stored "Selected_Station" preference, not from the mLabel
            // field.
            String station = SharedPrefsUtils.getStringPreference(getContext(), "Selected_Station");
            int resId;

            Calendar calNow = Calendar.getInstance();
            // calSet is the same Calendar object as calNow, not a copy, so the fields below
            // overwrite the current date-time in place and the date stays today. Example: picker
            // at 06:45 gives today at 06:45 with seconds zeroed, even if that moment has already
            // passed.
            Calendar calSet = calNow;

            calSet.set(Calendar.MINUTE, ViewUtils.getTimePickerMinute(mTimePicker));
            calSet.set(Calendar.HOUR_OF_DAY, ViewUtils.getTimePickerHour(mTimePicker));
            calSet.set(Calendar.SECOND, 0);
            alarm.setTime(calSet.getTimeInMillis());
            // Hour and minute are stored separately, in addition to the millisecond time.
            alarm.setHours(ViewUtils.getTimePickerHour(mTimePicker));
            alarm.setMinute(ViewUtils.getTimePickerMinute(mTimePicker));
            Log.d("SET TIME", "HOUR " + ViewUtils.getTimePickerHour(mTimePicker) + " MIN " + ViewUtils.getTimePickerMinute(mTimePicker));

            alarm.setLabel(station);

            // Days are keyed by Calendar day constants, the same keys getDay reads in
            // setDayCheckboxes.
            alarm.setDay(Calendar.MONDAY, mMon.isChecked());
            alarm.setDay(Calendar.TUESDAY, mTues.isChecked());
            alarm.setDay(Calendar.WEDNESDAY, mWed.isChecked());
            alarm.setDay(Calendar.THURSDAY, mThurs.isChecked());
            alarm.setDay(Calendar.FRIDAY, mFri.isChecked());
            alarm.setDay(Calendar.SATURDAY, mSat.isChecked());
            alarm.setDay(Calendar.SUNDAY, mSun.isChecked());


            // 1 means exactly one row changed. Either way the toast shows; only a stored alarm
            // gets its reminder scheduled and finishes the activity.
            if (DatabaseHelper.getInstance(getContext()).updateAlarm(alarm) == 1) {
                resId = R.string.update_complete;
            } else {
                resId = R.string.update_failed;
            }
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
            if (resId == R.string.update_complete) {
                AlarmReceiver.setReminderAlarm(getContext(), alarm);
                getActivity().finish();
            }
        } else {
            // Shown when every day checkbox is clear; the screen stays open for the user to pick a
            // day.
            Toast.makeText(getActivity(), "Please select  the day!", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the action_delete and action_save items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.edit_alarm_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ondestryCalled", "destryoed");
        final Alarm alarm = getAlarm();
        // This runs on any destroy, including after delete() or save() finish the activity. In
        // mode 2, an alarm that never reached a passing save is cancelled and deleted, and the
        // list is reloaded only if exactly one row was removed.
        if (deleteStatus && mMode == 2) {
            AlarmReceiver.cancelReminderAlarm(getContext(), alarm);
            if (DatabaseHelper.getInstance(getContext()).deleteAlarm(alarm) == 1) {
                LoadAlarmsService.launchLoadAlarmsService(getContext());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both ids call the same methods as the toolbar buttons. The return value always comes
        // from super, so this method does not itself mark the item as handled.
        switch (item.getItemId()) {
            case R.id.action_delete:
                delete();
                break;
            case R.id.action_save:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Syncs the checkboxes and round labels with the alarm's stored days. The click listeners are
     * on the TextViews, not on the checkboxes, so setChecked does not restyle the labels; each
     * label is styled here explicitly.
     */
    private void setDayCheckboxes(Alarm alarm) {
        mMon.setChecked(alarm.getDay(Calendar.MONDAY));
        mTues.setChecked(alarm.getDay(Calendar.TUESDAY));
        mWed.setChecked(alarm.getDay(Calendar.WEDNESDAY));
        mThurs.setChecked(alarm.getDay(Calendar.THURSDAY));
        mFri.setChecked(alarm.getDay(Calendar.FRIDAY));
        mSat.setChecked(alarm.getDay(Calendar.SATURDAY));
        mSun.setChecked(alarm.getDay(Calendar.SUNDAY));
        if (alarm.getDay(Calendar.MONDAY)) {
            mTextViewonday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewonday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            // Unchecked branches set only the outline background. Unlike the click handler, which
            // also sets black, they leave the text color as the layout defines it.
            mTextViewonday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }

        if (alarm.getDay(Calendar.TUESDAY)) {
            mTextViewTuesday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewTuesday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            mTextViewTuesday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }
        if (alarm.getDay(Calendar.WEDNESDAY)) {
            mTextViewWedensday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewWedensday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            mTextViewWedensday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }
        if (alarm.getDay(Calendar.THURSDAY)) {
            mTextViewThursday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewThursday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            mTextViewThursday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }
        if (alarm.getDay(Calendar.FRIDAY)) {
            mTextViewFriday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewFriday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            mTextViewFriday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }
        if (alarm.getDay(Calendar.SATURDAY)) {
            mTextViewSaturday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewSaturday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            mTextViewSaturday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }
        if (alarm.getDay(Calendar.SUNDAY)) {
            mTextViewSunday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
            mTextViewSunday.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            mTextViewSunday.setBackground(getResources().getDrawable(R.drawable.round_shape));
        }

        // When no day is stored, today's weekday is preselected. Its checkbox was just set to
        // false, so performClick flips it to true. Example: opened on a Thursday, mThurs becomes
        // checked and its label filled, and a save without further changes repeats the alarm on
        // Thursdays.
        if (!alarm.getDay(Calendar.MONDAY) && !alarm.getDay(Calendar.TUESDAY) && !alarm.getDay(Calendar.WEDNESDAY)
                && !alarm.getDay(Calendar.THURSDAY) && !alarm.getDay(Calendar.FRIDAY) && !alarm.getDay(Calendar.SATURDAY)
                && !alarm.getDay(Calendar.SUNDAY)) {
            Calendar calendar = Calendar.getInstance();
            int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK yields one of the seven constants from SUNDAY to SATURDAY, and each has
            // a case, so exactly one day gets selected.
            switch (currentDayOfWeek) {
                case Calendar.SUNDAY:
                    mSun.performClick();
                    mTextViewSunday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewSunday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case Calendar.MONDAY:
                    mMon.performClick();
                    mTextViewonday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewonday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case Calendar.TUESDAY:
                    mTues.performClick();
                    mTextViewTuesday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewTuesday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case Calendar.WEDNESDAY:
                    mWed.performClick();
                    mTextViewWedensday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewWedensday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case Calendar.THURSDAY:
                    mThurs.performClick();
                    mTextViewThursday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewThursday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case Calendar.FRIDAY:
                    mFri.performClick();
                    mTextViewFriday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewFriday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
                case Calendar.SATURDAY:
                    mSat.performClick();
                    mTextViewSaturday.setBackground(getResources().getDrawable(R.drawable.round_fill_color));
                    mTextViewSaturday.setTextColor(getResources().getColor(R.color.textColor));
                    break;
            }
        }
    }

    /**
     * Finds NumberPicker's declared field named "mSelectionDivider" by reflection, makes it
     * accessible and assigns the transparent color resource value to it. If no field has that
     * name, nothing happens. Exceptions are only printed.
     */
    private void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, this.getResources().getColor(R.color.transparent));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first matching field, since a class declares each field name
                // only once.
                break;
            }
        }
    }
}
