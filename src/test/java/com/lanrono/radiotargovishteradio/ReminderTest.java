/*
 * Checks the reminder switch of the first Sunday show on HomeActivity's Schedule tab. Turning it
 * on schedules an RTC_WAKEUP alarm repeating every WEEK for that show's next start; the alarm's
 * broadcast posts a notification that opens the splash screen. Turning it off cancels the alarm
 * and stores false under the show's id. Each test builds its own HomeActivity through openSunday,
 * which registers the bindable program-names service, switches the pager to the Schedule tab and
 * expands Sunday, idling the paused main looper between steps. setAlarm is also called directly to
 * check that a time already past is pushed a week on.
 */
package com.lanrono.radiotargovishteradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** J8: a show's reminder switch on the Schedule tab, its weekly alarm and its notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * 86,400,000 ms × 7 = 604,800,000 ms.
     */
    private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the Schedule tab of a new home screen and expands Sunday (schedule.json). */
    private HomeActivity openSunday() {
        AppHost.bindable(UpdateProgramNamesService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        ((ViewPager) home.findViewById(R.id.homeActivityViewPager)).setCurrentItem(1);
        idle(100);
        home.findViewById(R.id.sundayHeaderLayout).performClick();
        // Gives the expanding header and its list time to lay out rows; until then getChildAt(0)
        // in firstRow returns null.
        idle(1000);
        return home;
    }

    /** Row 0 of Sunday: show 101 "Нощен музикален блок" at 00:00. */
    private static View firstRow(HomeActivity home) {
        // getChildAt returns the first attached child, which is the top row only while the list is
        // scrolled to its start.
        return ((RecyclerView) home.findViewById(R.id.sunday_recyclerView)).getChildAt(0);
    }

    /** Flips a row's switch as a tap does: it animates, then tells its listener. */
    private static void tapSwitch(View row) {
        ((SwitchButton) row.findViewById(R.id.scheduler_reminder_switch)).toggle();
        idle(1000);
    }

    private static ShadowAlarmManager alarms(HomeActivity home) {
        // Reads the alarms scheduled through the activity's own AlarmManager.
        return shadowOf(home.getSystemService(AlarmManager.class));
    }

    @Test
    public void switchOnSetsAWeeklyAlarmWhoseBroadcastPostsTheReminder() throws Exception {
        HomeActivity home = openSunday();
        // before and after bracket the tap so the trigger time can be bounded below.
        long before = System.currentTimeMillis();
        tapSwitch(firstRow(home));
        long after = System.currentTimeMillis();

        assertEquals(home.getString(R.string.schedule_page_reminder_on_text), reminderText(firstRow(home)));
        ScheduledAlarm alarm = alarms(home).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(WEEK, alarm.getIntervalMs());
        // the next Sunday 00:00 after the switch was turned on
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("Sunday 00:00:00.000",
                new SimpleDateFormat("EEEE HH:mm:ss.SSS", Locale.ENGLISH).format(at.getTime()));
        // The alarm lies after the tap and no more than a week after it.
        assertTrue(alarm.getTriggerAtMs() > before && alarm.getTriggerAtMs() <= after + WEEK);

        // The PendingIntent's saved intent is the broadcast the alarm would send.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Нощен музикален блок", fired.getStringExtra("showName"));
        // Sent by hand as the alarm would; idle(0) lets the receiver run and post the
        // notification.
        app.sendBroadcast(fired);
        idle(0);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The reminder is posted under id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("It's time to start Нощен музикален блок.",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // a channel of importance NONE would hide it
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
                manager.getNotificationChannel(shown.getChannelId()).getImportance());
        // Tapping the notification starts the splash screen, which Robolectric records as the next
        // started activity.
        shown.contentIntent.send();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the list shown again keeps the switch on
        HomeActivity again = openSunday();
        assertTrue(((SwitchButton) firstRow(again).findViewById(R.id.scheduler_reminder_switch)).isChecked());
        assertEquals(home.getString(R.string.schedule_page_reminder_on_text), reminderText(firstRow(again)));
    }

    @Test
    public void switchOffCancelsTheAlarm() {
        HomeActivity home = openSunday();
        tapSwitch(firstRow(home));
        // Exactly one alarm after switching on, so the second tap has one to cancel.
        assertEquals(1, alarms(home).getScheduledAlarms().size());

        tapSwitch(firstRow(home));
        assertTrue(alarms(home).getScheduledAlarms().isEmpty());
        assertEquals(home.getString(R.string.schedule_page_reminder_off_text), reminderText(firstRow(home)));
        // The default true makes the assertion prove false was written under the show's id "101".
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("101", true));
    }

    @Test
    public void aTimeAlreadyPastThisWeekGoesToNextWeek() {
        AppHost.bindable(UpdateProgramNamesService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Calendar hourAgo = Calendar.getInstance();
        // The weekday below comes from hourAgo too, so an hour that goes back past midnight still
        // names the matching day.
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // Zeroed to match the minute precision of "HH:mm", so the trigger can be compared exactly.
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.set(Calendar.MILLISECOND, 0);

        home.setAlarm(7, new SimpleDateFormat("HH:mm").format(hourAgo.getTime()),
                new SimpleDateFormat("EEEE", Locale.ENGLISH).format(hourAgo.getTime()), "Новини");
        // For example at Tuesday 10:30:15, hourAgo is Tuesday 09:30:00, already past, so the
        // trigger is that time plus 604,800,000 ms: next Tuesday 09:30.
        assertEquals(hourAgo.getTimeInMillis() + WEEK, alarms(home).getNextScheduledAlarm().getTriggerAtMs());
    }

    private static String reminderText(View row) {
        return ((TextView) row.findViewById(R.id.scheduler_reminder_text)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
