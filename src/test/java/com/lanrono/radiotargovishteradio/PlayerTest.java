/*
 * Drives the home screen's play/pause button, volume arc, foreground notification and connectivity
 * handling against a real MediaPlayerService whose MediaPlayer is Robolectric's shadow. setUp
 * stores a now-playing show name, marks the network connected, registers both bound services and
 * the playable stream, then builds HomeActivity from the intent its navigate call starts. Playback
 * tests go through clickPlayAndStart, which clicks, picks the service intent out of the
 * application's recorded starts with nextPlayerIntent and feeds it to the service controller by
 * hand, since Robolectric only records started services. Time moves only when idleFor advances the
 * paused main looper.
 */
package com.lanrono.radiotargovishteradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.customviews.PlayPauseButton;
import com.lanrono.radiotargovishteradio.customviews.SeekArc;
import com.lanrono.radiotargovishteradio.services.MediaPlayerService;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;
import com.lanrono.radiotargovishteradio.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** J3 play / pause, J4 volume and J14 network loss, through HomeActivity and the real player service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Application app;
    private SharedPreferences prefs;
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    /**
     * Controller of the same service instance the activity binds to, so start commands sent
     * through it reach the player the screen shows.
     */
    private ServiceController<MediaPlayerService> serviceController;
    private MediaPlayerService service;
    /**
     * Set by the playableStream callback in setUp, so it stays null until that callback runs;
     * tests read it only after playing.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the name is stored before the activity and the play
        // intent read it; the test later expects it in the "show" extra and the notification.
        prefs.edit().putString("KEY_NOW_PLAYING_NEW", "Morning Show").commit();
        // The network starts connected; the network-loss test switches it off and on again later.
        setNetwork(true);
        // bindService hands the activity these services' own binders
        AppHost.bindable(UpdateProgramNamesService.class);
        serviceController = AppHost.bindable(MediaPlayerService.class);
        service = serviceController.get();
        // The stream only reaches ShadowMediaPlayer, which opens no socket.
        AppHost.playableStream((mediaPlayer, shadow) -> player = shadow);

        // Robolectric records the activity start that navigate makes instead of launching it, so
        // the next line builds HomeActivity from that recorded intent with whatever extras
        // navigate put in it.
        new HomeActivity().navigate(app, null, null, AppController.STREAMING_URL, false, null);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        // Lets start-up work the activity posted run on the main looper before any test touches
        // the views.
        idleFor(100);
    }

    @After
    public void tearDown() {
        // ends the loading-arc task of a click that never started
        controller.pause().stop().destroy();
    }

    @Test
    public void playStartsTheServiceThenPauseAndPlayGoThroughIt() {
        PlayPauseButton button = (PlayPauseButton) view(R.id.play_pause_view);
        // Set before the click so the assertion below can tell the click rotated the view to
        // exactly this angle.
        button.setRotationAngle(90);
        Intent started = clickPlayAndStart();
        // the button turns by its own angle
        assertEquals(90f, button.getRotation(), 0f);

        assertEquals(AppController.STREAMING_URL, started.getStringExtra("media"));
        assertEquals("Morning Show", started.getStringExtra("show"));
        assertEquals(State.STARTED, player.getState());
        // Once the stream has prepared, the loading arc shown during the click is swapped back for
        // the volume arc.
        assertEquals(View.VISIBLE, view(R.id.seekArc).getVisibility());
        assertEquals(View.GONE, view(R.id.progressArc).getVisibility());
        assertEquals(activity.getString(R.string.label_pause), text(R.id.playPauseText));

        // The service is running now, so the second click pauses the existing player instead of
        // sending a new play intent.
        view(R.id.play_pause_view).performClick();
        assertEquals(State.PAUSED, player.getState());
        assertEquals(activity.getString(R.string.label_play), text(R.id.playPauseText));

        view(R.id.play_pause_view).performClick();
        assertEquals(State.STARTED, player.getState());
        assertEquals(activity.getString(R.string.label_pause), text(R.id.playPauseText));
    }

    @Test
    public void notificationShowsTheShowAndItsCloseActionClosesThePlayer() {
        clickPlayAndStart();
        // The service went foreground under the app's notification id with the show name stored in
        // setUp as its text.
        assertEquals(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Morning Show", notificationText(shadowOf(service).getLastForegroundNotification()));

        // A later program name reaches the notification through NotificationManager, so it is read
        // from the manager's shadow rather than the foreground record.
        activity.mPublicProgramNameChangedCallback("Evening Show");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE);
        assertEquals("Evening Show", notificationText(shown));

        // play, pause, close
        Intent close = shadowOf(shown.actions[2].actionIntent).getSavedIntent();
        // startId 2 follows the 1 used by clickPlayAndStart.
        serviceController.withIntent(close).startCommand(0, 2);
        assertEquals(State.STOPPED, player.getState());
        // Closing from the notification stops the player, finishes the home screen and takes the
        // service out of the foreground and down.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dragOnTheArcSetsTheMusicVolumeAndVolumeKeysRefreshIt() {
        SeekArc arc = (SeekArc) view(R.id.seekArc);
        TextView volume = (TextView) view(R.id.volView);
        // Robolectric keeps volumes per context: read the activity's own AudioManager.
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Touches are placed relative to the arc's centre, 50 px away on either axis.
        float x = arc.getWidth() / 2f;
        float y = arc.getHeight() / 2f;
        String label = activity.getString(R.string.label_vol);

        // Left of the centre is 60 of the arc's 300 degrees: 3 of 15.
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 50, y, 0));
        // 3 of 15 is 20%, the label checked two lines below.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(label + " 20%", volume.getText().toString());
        // The top is half way: 8 of 15.
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        // 8 of 15 is 53.3%, shown as 53.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(label + " 53%", volume.getText().toString());
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - 50, 0));
        // Lifting the finger hides the volume label again.
        assertEquals(View.INVISIBLE, volume.getVisibility());

        // Changes the volume outside the arc; the key press alone must make the label catch up: 12
        // of 15 is 80%.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // onKeyDown returns false, leaving the key to the system as well.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(label + " 80%", volume.getText().toString());
    }

    @Test
    public void networkLossStopsThePlayerAndItsReturnRecreatesTheScreenThatReplays() {
        clickPlayAndStart();
        // a chosen station lets the recreated now-playing tab replay
        prefs.edit().putBoolean("KEY_STATION_SELECTED", true)
                .putString("KEY_STATION_URL", AppController.STREAMING_URL).commit();

        setNetwork(false);
        // The activity learns of the change only through this broadcast; idleFor then lets its
        // receiver run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertEquals(State.STOPPED, player.getState());
        // IS_PLAYING stays true through the loss and is false once the replay intent has been
        // sent, as the end of the test checks.
        assertTrue(prefs.getBoolean(Constants.IS_PLAYING, false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        setNetwork(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertFalse(dialog.isShowing());
        // A different instance from the controller means the screen was recreated when the network
        // returned.
        assertNotSame(activity, controller.get());
        Intent replay = nextPlayerIntent();
        assertNotNull(replay);
        assertEquals(AppController.STREAMING_URL, replay.getStringExtra("media"));
        assertFalse(prefs.getBoolean(Constants.IS_PLAYING, true));
    }

    /** Clicks play, runs the service for the intent it got and lets the stream prepare. */
    private Intent clickPlayAndStart() {
        view(R.id.play_pause_view).performClick();
        // While the stream is pending the loading arc replaces the volume arc.
        assertEquals(View.GONE, view(R.id.seekArc).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.progressArc).getVisibility());
        Intent started = nextPlayerIntent();
        // Runs tasks posted by the click without moving the clock, before the service gets the
        // intent.
        idleFor(0);
        // Flags 0 and startId 1; the close action later uses 2.
        serviceController.withIntent(started).startCommand(0, 1);
        // A second lets the shadow player prepare and start and the screen swap its arcs back.
        idleFor(1000);
        return started;
    }

    /**
     * Returns the first recorded service start with a "media" extra, or null if none, then clears
     * every recorded start so the next call sees only later ones.
     */
    private Intent nextPlayerIntent() {
        Intent found = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (found == null && intent.hasExtra("media")) {
                found = intent;
            }
        }
        shadowOf(app).clearStartedServices();
        return found;
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * String.valueOf makes a missing text the string "null" instead of throwing.
     */
    private static String notificationText(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Replaces the active network with a Wi-Fi one whose availability and states follow connected.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs main-looper tasks due within millis and advances the clock by that much; 0 runs only
     * what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
