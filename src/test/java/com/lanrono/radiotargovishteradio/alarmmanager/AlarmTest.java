/*
 * Robolectric tests of the wake-up alarms. They follow the list screen, the add and edit screen,
 * AlarmManager scheduling, AlarmReceiver firing, and an alarm-started launch that stores and plays
 * the station and then shows the landing page. Each test uses the DatabaseHelper singleton of its
 * own application: setUp fetches it, and closeDatabase closes it and clears the static instance.
 * Scheduled alarms are read from the shadow AlarmManager of the context that set them. List rows
 * appear only after loadAlarms runs the LoadAlarmsService starts by hand, and delayed work runs
 * only when idle advances the main looper.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.services.MediaPlayerService;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** J11 wake-up alarms: the list, add / edit / delete, and an alarm ringing through the app. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** The day views of the edit screen, by Calendar day. */
    private static final int[] DAY_VIEWS = {0, R.id.textViewSun, R.id.textViewMonday, R.id.textViewTuesday,
            R.id.textViewWed, R.id.textViewThu, R.id.textViewFri, R.id.textViewSat};

    /**
     * Set afresh in setUp because each test runs with a new application.
     */
    private Application app;
    private DatabaseHelper db;
    /**
     * Calendar day of the week, from Sunday 1 to Saturday 7, used as an index into DAY_VIEWS,
     * whose slot 0 is unused.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
        // The first test expects a newly added alarm to be labelled with this station name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Selected_Station", "Hindi").commit();
    }

    @After
    public void closeDatabase() throws Exception {
        // the next test opens the database of its own application
        db.close();
        // Clearing the static field by reflection makes the next getInstance build a helper on the
        // next test's application instead of returning this closed one.
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void addedAlarmIsSavedListedAndSetForItsNextDay() {
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ActivityController<AddEditAlarmActivity> edit = addAlarm(list);
        // The expected trigger is tomorrow at 06:30:00.000 local time; for example, on a Monday it
        // is Tuesday 06:30, and day is Tuesday's Calendar index 3.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 6);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        int day = tomorrow.get(Calendar.DAY_OF_WEEK);

        TimePicker picker = edit.get().findViewById(R.id.edit_alarm_time_picker);
        picker.setHour(6);
        picker.setMinute(30);
        // Today starts selected, so this click clears it and the next one selects tomorrow,
        // leaving exactly one day set.
        edit.get().findViewById(DAY_VIEWS[today]).performClick();
        edit.get().findViewById(DAY_VIEWS[day]).performClick();
        edit.get().findViewById(R.id.saveButton).performClick();
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();

        // getNextScheduledAlarm removes the alarm it returns, so the null that follows proves
        // exactly one alarm was set on the edit screen's AlarmManager.
        ScheduledAlarm scheduled = alarms(edit.get()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        assertEquals(tomorrow.getTimeInMillis(), scheduled.triggerAtTime);
        assertNull(alarms(edit.get()).getNextScheduledAlarm());

        // The list fills only once its LoadAlarmsService start has run.
        loadAlarms();
        RecyclerView rows = list.findViewById(R.id.alarms_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows);
        assertEquals("06:30", text(row, R.id.alarm_row_time));
        // Days are shown as Bulgarian short weekday names; for example, Calendar index 3 gives the
        // Tuesday name.
        assertEquals(DateFormatSymbols.getInstance(new Locale("bg")).getShortWeekdays()[day], text(row, R.id.alarm_row_days));
        assertEquals("Hindi", text(row, R.id.alarm_row_label));

        // Tapping the row opens the edit screen in edit mode with the stored alarm, whose days
        // must show tomorrow on and today off.
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AddEditAlarmActivity.EDIT_ALARM, open.getIntExtra("mode", 0));
        Alarm saved = open.getParcelableExtra("alarm_extra");
        assertTrue(saved.getDay(day));
        assertFalse(saved.getDay(today));
    }

    @Test
    public void saveWithoutDayIsRefusedAndTheUnsavedAlarmIsRemovedOnLeaving() {
        ActivityController<AddEditAlarmActivity> edit =
                addAlarm(Robolectric.buildActivity(AlarmActivity.class).setup().get());
        // Opening the add screen already stores an alarm row, before anything is saved.
        assertEquals(1, db.getAlarms().size());

        // today is preselected
        edit.get().findViewById(DAY_VIEWS[today]).performClick();
        // With no day selected, the save is refused with a toast, the screen stays open and no
        // alarm is scheduled.
        edit.get().findViewById(R.id.saveButton).performClick();
        assertEquals("Please select  the day!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.get().isFinishing());
        assertTrue(alarms(edit.get()).getScheduledAlarms().isEmpty());

        // Leaving by back is expected to delete the row that add created.
        edit.get().onBackPressed();
        edit.pause().stop().destroy();
        assertTrue(db.getAlarms().isEmpty());
    }

    @Test
    public void deleteAsksThenCancelsAndRemovesTheAlarm() {
        Alarm alarm = savedAlarm("Tamil");
        AddEditAlarmActivity edit = Robolectric.buildActivity(AddEditAlarmActivity.class,
                AddEditAlarmActivity.buildAddEditAlarmActivityIntent(app, alarm, AddEditAlarmActivity.EDIT_ALARM)).setup().get();
        // Set through the edit activity's context, so the alarm lands on the AlarmManager that is
        // checked after deleting.
        AlarmReceiver.setReminderAlarm(edit, alarm);
        assertEquals(1, alarms(edit).getScheduledAlarms().size());

        // The row must survive until the confirm button is pressed.
        edit.findViewById(R.id.image_toolbar_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, db.getAlarms().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks already due so that the dialog's click handling completes.
        idle(0);

        assertTrue(db.getAlarms().isEmpty());
        assertTrue(alarms(edit).getScheduledAlarms().isEmpty());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void ringingAlarmOpensTheSplashWithItsStationAndIsSetAgain() {
        // set for today at this minute, already begun: it next rings a week later
        Alarm alarm = savedAlarm("Tamil");
        // Taken from app because the alarm below is set through app.
        ShadowAlarmManager alarms = alarms(app);
        AlarmReceiver.setReminderAlarm(app, alarm);
        // nextWeek is the alarm's own time plus 7 calendar days; for example, a Monday 14:05
        // becomes the next Monday 14:05.
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setTimeInMillis(alarm.getTime());
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);

        // peek fires the alarm without removing it from the shadow's list; the rescheduled alarm
        // is then read with getNextScheduledAlarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(0);

        // The receiver's start is read from the application's shadow, and it must carry the alarm
        // flag and the alarm's label as the station.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("alarm", false));
        assertEquals("Tamil", splash.getStringExtra("station"));
        assertEquals(nextWeek.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void alarmLaunchPlaysItsStationAndShowsTheLandingPage() {
        // Carries the same extras as the splash intent that a ringing alarm starts.
        Intent ring = new Intent(app, SplashScreenActivity.class).putExtra("alarm", true).putExtra("station", "Tamil");
        Robolectric.buildActivity(SplashScreenActivity.class, ring).setup();
        idle(3000);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("alarm", false));

        // Marking both services unbindable makes bindService fail for them under Robolectric, so
        // HomeActivity starts without either bound service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MediaPlayerService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, UpdateProgramNamesService.class));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        idle(100);

        // An alarm launch is expected to store the alarm's station as the selected station and to
        // switch autoplay off.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("KEY_STATION_SELECTED", false));
        assertEquals("Tamil", prefs.getString("Selected_Station", null));
        assertFalse(prefs.getBoolean("KEY_AUTOPLAY_RADIO", true));
        Intent player = null;
        // Drains every started service and keeps the last MediaPlayerService start; if no such
        // start was made, player stays null.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                player = started;
            }
        }
        assertEquals(AppController.STREAMING_URL, player.getStringExtra("media"));

        // After the alarm launch, the home screen is expected to open the landing page, whose
        // button leads to the alarm list and finishes the page.
        Intent landing = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AlarmLandingPageActivity.class.getName(), landing.getComponent().getClassName());
        AlarmLandingPageActivity page = Robolectric.buildActivity(AlarmLandingPageActivity.class, landing).setup().get();
        page.findViewById(R.id.load_main_activity_btn).performClick();
        assertEquals(AlarmActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Taps add on the list and opens the edit screen it asks for. */
    private ActivityController<AddEditAlarmActivity> addAlarm(AlarmActivity list) {
        // The floating add button must ask for the edit screen in add mode; the started intent is
        // then used unchanged to build that screen.
        list.findViewById(R.id.add_alarm_fab).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddEditAlarmActivity.ADD_ALARM, add.getIntExtra("mode", 0));
        return Robolectric.buildActivity(AddEditAlarmActivity.class, add).setup();
    }

    /** A stored alarm for today at the current minute. */
    private Alarm savedAlarm(String station) {
        // Wraps the value db.addAlarm returns, then writes today's day and the label back with
        // updateAlarm; the time is left as the new alarm holds it.
        Alarm alarm = new Alarm(db.addAlarm());
        alarm.setDay(today, true);
        alarm.setLabel(station);
        db.updateAlarm(alarm);
        return alarm;
    }

    /** Runs the LoadAlarmsService starts that were asked for, delivering their lists. */
    private void loadAlarms() {
        // Each pending start runs on a fresh service built from its intent; idle(0) then delivers
        // what the services posted to the main thread.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(LoadAlarmsService.class, started).create().startCommand(0, 1);
        }
        idle(0);
    }

    /** Each context has an AlarmManager of its own under Robolectric. */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * A fixed 480x800 px measure and layout makes the RecyclerView create and bind its rows, since
     * none exist before layout; child 0 is the first row.
     */
    private static View row(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
