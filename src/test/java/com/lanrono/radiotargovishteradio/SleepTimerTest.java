/*
 * Exercises Timer_Activity's number pad and its validation, the Timer_Service countdown it starts,
 * and the pause of the playing radio when the countdown ends. setUp builds HomeActivity with both
 * bound services registered and clears the recorded service starts, so started() and
 * getNextStartedService later see only what the tests trigger. The timer screen is built from the
 * intent the home screen starts for result, and its service from the Timer_Service intent the
 * screen records, since Robolectric runs neither by itself. The countdown ticks on a real thread,
 * so tests rewrite the stored start time with moveStart and poll with waitFor rather than only
 * advancing the looper.
 */
package com.lanrono.radiotargovishteradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.Timer_Activity;
import com.lanrono.radiotargovishteradio.services.MediaPlayerService;
import com.lanrono.radiotargovishteradio.services.Timer_Service;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import cat.xojan.numpad.NumPadButton;

/** J10: the sleep timer screen, its countdown service and the pause at its end. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MediaPlayerService playerService;
    /**
     * Set by the playableStream callback in playRadio; tests that never play leave it null.
     */
    private ShadowMediaPlayer player;
    private HomeActivity home;
    /**
     * Replaced by every openTimer, so view and text always read the latest timer screen.
     */
    private ActivityController<Timer_Activity> screen;
    /**
     * Null until runTimerService; tearDown destroys it unless a test has already done so and set
     * it back to null.
     */
    private ServiceController<Timer_Service> timer;

    @Before
    public void setUp() {
        // both services the home screen binds get their own binders
        AppHost.bindable(UpdateProgramNamesService.class);
        playerService = AppHost.bindable(MediaPlayerService.class).get();
        // Robolectric records this activity start instead of launching it; the next line builds
        // HomeActivity from that intent.
        new HomeActivity().navigate(app, null, null, AppController.STREAMING_URL, false, null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(100);
        // Clears the starts the home screen made while starting up, so they cannot match later
        // lookups.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        if (timer != null) {
            timer.destroy();
        }
    }

    @Test
    public void drawerAndTimerButtonOpenThePadThatFillsTheFocusedField() {
        // Drawer position 2 opens the timer with request code 1, the same as the timer button in
        // openTimer.
        home.onDrawerItemSelected(null, 2);
        IntentForResult fromDrawer = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, fromDrawer.requestCode);
        assertEquals(Timer_Activity.class.getName(), fromDrawer.intent.getComponent().getClassName());
        openTimer();

        type("12");
        assertEquals("12", text(R.id.edt_hr));
        type("3");
        // A third digit replaces the two-digit hours with just that digit.
        assertEquals("3", text(R.id.edt_hr));
        focusMinutes();
        type("45");
        assertEquals("3", text(R.id.edt_hr));
        assertEquals("45", text(R.id.edt_min));
        // CUSTOM_BUTTON_1 resets both fields to "00".
        press(NumPadButton.CUSTOM_BUTTON_1);
        assertEquals("00", text(R.id.edt_hr));
        assertEquals("00", text(R.id.edt_min));
    }

    @Test
    public void startRefusesNoTimeTooManyHoursTooManyMinutesAndAMissingField() {
        openTimer();
        // Clears the fields first, so the first start has no time at all.
        press(NumPadButton.CUSTOM_BUTTON_1);
        start();
        assertEquals(screen.get().getString(R.string.select_value_for_timer), ShadowToast.getTextOfLatestToast());
        type("25");
        start();
        assertEquals(screen.get().getString(R.string.select_valid_time_for_timer_hour), ShadowToast.getTextOfLatestToast());
        type("24");
        focusMinutes();
        // With 24 hours the toast switches to the minutes message, so 60 minutes is what gets
        // refused.
        type("60");
        start();
        assertEquals(screen.get().getString(R.string.select_valid_time_for_timer_minutes), ShadowToast.getTextOfLatestToast());

        // hours only: nothing starts (an empty minutes field used to crash here)
        openTimer();
        type("01");
        // Clearing earlier toasts lets the null check prove this click showed none.
        ShadowToast.reset();
        start();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // The start button staying visible means the screen did not switch to its countdown view.
        assertEquals(View.VISIBLE, view(R.id.btn_timer).getVisibility());
    }

    @Test
    public void oneMinuteTimerCountsDownOnBothScreensAndPausesThePlayingRadio() throws Exception {
        playRadio();
        startTimer("00", "01");
        // The test expects the stored hours for a 00:01 timer to be "1".
        assertEquals("1", prefs.getString("hours", null));
        // The start time is stored as a time of day only, with no date.
        assertTrue(prefs.getString("data", "").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, view(R.id.timer_round).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, view(R.id.custom_number_pad).getVisibility());

        runTimerService();
        waitFor(() -> !text(R.id.tv_timer).isEmpty());
        String shown = text(R.id.tv_timer);
        // Right after the start the screen shows either the full minute or under a minute of
        // seconds.
        assertTrue(shown, shown.matches("00:0(1:00|0:[0-5]\\d)"));
        // The home screen's running_time label is label_timer_running followed by the same text
        // the timer screen shows.
        assertEquals(home.getString(R.string.label_timer_running) + shown, runningTime().getText().toString());

        // one minute has nearly gone
        moveStart(-58);
        // A start 58 s ago on a 60 s timer leaves about 2 s, well inside waitFor's limit; the
        // emptied "data" marks the end.
        waitFor(() -> prefs.getString("data", "").isEmpty());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(home.getString(R.string.label_play), ((TextView) home.findViewById(R.id.playPauseText)).getText());
        assertEquals("", prefs.getString("hours", null));
        assertEquals(false, prefs.getBoolean("finish", true));
        assertEquals(View.GONE, view(R.id.timer_round).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_timer).getVisibility());
        assertEquals(View.GONE, runningTime().getVisibility());
        // The end of the countdown stops the timer service as well as pausing the player.
        assertEquals(Timer_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void cancelStopsTheTimerAndBackReturnsTheShownTime() throws Exception {
        startTimer("00", "05");
        runTimerService();
        waitFor(() -> !text(R.id.tv_timer).isEmpty());
        String shown = text(R.id.tv_timer);
        // Back hands the shown time to the home screen under "MyData".
        assertEquals(shown, back().getStringExtra("MyData"));
        assertEquals(View.VISIBLE, runningTime().getVisibility());

        openTimer();
        assertEquals(View.VISIBLE, view(R.id.btn_cancel).getVisibility());
        // Cancel asks for the service to stop; Robolectric only records that, so the test destroys
        // the built service itself and sets timer to null so tearDown skips it.
        view(R.id.btn_cancel).performClick();
        assertEquals(Timer_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        timer.destroy();
        timer = null;
        assertEquals("", prefs.getString("data", null));
        assertEquals(View.VISIBLE, view(R.id.custom_number_pad).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_timer).getVisibility());
        // With no timer running, back returns an empty "MyData" and the home label turns
        // invisible.
        assertEquals("", back().getStringExtra("MyData"));
        assertEquals(View.INVISIBLE, runningTime().getVisibility());
    }

    @Test
    public void timerLeftRunningWithItsScreenClosedEndsOnItsOwnEvenPastMidnight() throws Exception {
        playRadio();
        startTimer("23", "59");
        // The screen is closed before the service runs, so the service has to end the countdown on
        // its own.
        back();
        runTimerService();
        // 23:59 started yesterday a minute later in the day than now: two seconds are left
        moveStart(62);
        // A start time 62 s ahead means yesterday, so 24 h − 62 s have gone of a 24 h − 60 s
        // timer, leaving 2 s.
        waitFor(() -> shadowOf(timer.get()).isStoppedBySelf());
        assertTrue(shadowOf(timer.get()).isStoppedBySelf());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(View.GONE, runningTime().getVisibility());
    }

    /** Clicks play on the now-playing tab and lets the player service start the stream. */
    private void playRadio() {
        // Captures the shadow of the player the service will create for this stream.
        AppHost.playableStream((mediaPlayer, shadow) -> player = shadow);
        home.findViewById(R.id.play_pause_view).performClick();
        Intent play = started(MediaPlayerService.class);
        idle(0);
        // Called directly on the bound instance, since Robolectric does not run the recorded
        // start.
        playerService.onStartCommand(play, 0, 1);
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** Opens the timer from the now-playing tab's timer button. */
    private void openTimer() {
        home.findViewById(R.id.timer_button).performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // setup runs the timer screen through create, start and resume.
        screen = Robolectric.buildActivity(Timer_Activity.class, started.intent).setup();
    }

    /** Opens the timer, types hours and minutes on the pad and starts it. */
    private void startTimer(String hours, String minutes) {
        openTimer();
        type(hours);
        focusMinutes();
        type(minutes);
        start();
    }

    private void start() {
        view(R.id.btn_timer).performClick();
    }

    /** Runs the countdown service the screen started, as the host would. */
    private void runTimerService() {
        // Creates the service from the recorded intent and delivers it as startId 1.
        timer = Robolectric.buildService(Timer_Service.class, started(Timer_Service.class)).create().startCommand(0, 1);
    }

    /**
     * Returns the last recorded start of that service class, or null, and clears nothing.
     */
    private Intent started(Class<?> service) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Stores a start time this many seconds from now (time of day only, as the screen does). */
    private void moveStart(int seconds) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.SECOND, seconds);
        prefs.edit().putString("data", new SimpleDateFormat("HH:mm:ss").format(start.getTime())).commit();
    }

    /** Presses back on the timer screen, closes it and hands its result to the home screen. */
    private Intent back() {
        Activity activity = screen.get();
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        screen.pause().stop().destroy();
        // Passes the screen's result code and intent to the home screen as onActivityResult would
        // receive them.
        shadowOf(home).receiveResult(new Intent(home, Timer_Activity.class), shadowOf(activity).getResultCode(), result);
        return result;
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character picks the NUM_ constant for it; a character without one makes valueOf
            // throw.
            press(NumPadButton.valueOf("NUM_" + digit));
        }
    }

    /** The host tells the screen which field has focus (Robolectric reports none by itself). */
    private void press(NumPadButton... keys) {
        for (NumPadButton key : keys) {
            // Focus is read again before each key, so a focusMinutes call between type calls
            // changes the field that gets filled.
            shadowOf(screen.get()).setCurrentFocus(screen.get().getWindow().getDecorView().findFocus());
            view(R.id.custom_number_pad).findViewWithTag(key).performClick();
        }
    }

    /** The user's tap on the minutes field. */
    private void focusMinutes() {
        view(R.id.edt_min).requestFocus();
    }

    /** The timer thread ticks in real time: let its posts run until done, at most 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds of 100 ms, 5 s; it returns without failing, leaving the assertions
        // after it to catch a timeout.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Runs whatever the timer thread has posted to the main looper since the last round.
            idle(0);
        }
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private TextView runningTime() {
        // The home screen's label that mirrors the running countdown.
        return home.findViewById(R.id.running_time);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
