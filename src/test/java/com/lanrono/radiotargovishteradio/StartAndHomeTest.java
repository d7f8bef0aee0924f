/*
 * Robolectric tests of the launch path and the home screen. They check that the splash hands over
 * to HomeActivity after its delay. They check that an offline splash or home screen shows a dialog
 * and is recreated once a connectivity broadcast reports a network. They also check that the home
 * screen's toolbar, tabs, pager, drawer, timer result and volume keys respond. Time moves only
 * through idle on the main looper, and the network state is faked with setOnline, so every state
 * change is followed by a CONNECTIVITY_ACTION broadcast and an idle before the app can react.
 */
package com.lanrono.radiotargovishteradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** J1 (start) and J2 (home screen). */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * The Robolectric application, through which system services are fetched and broadcasts are
     * sent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sets what the shadow ConnectivityManager reports as the active network: a connected Wi-Fi
     * NetworkInfo when online, null when offline. It notifies nobody, so callers send a
     * CONNECTIVITY_ACTION broadcast afterwards.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Advances the paused main looper by the given time and runs each delayed task that falls due;
     * for example, idle(2900) runs posts scheduled up to 2.9 s ahead.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launcherShowsSplashThenHomeAfterThreeSeconds() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // The splash is expected to have set the configuration's first locale to Bulgarian.
        assertEquals("bg", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // These two steps bracket the delay: at 2.9 s nothing has started yet, and after another
        // 0.2 s (3.1 s in all) HomeActivity must have started.
        idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of true makes a missing extra fail as well, so the extra must be present and
        // false.
        assertFalse(home.getBooleanExtra("alarm", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashShowsDialogAndRecreatesWhenNetworkReturns() {
        setOnline(false);
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        // The offline state reaches the splash only through this broadcast; 3.1 s then passes the
        // splash delay to show that no home screen starts while offline.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(3100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertFalse(dialog.isShowing());
        // A different instance from the controller shows that the splash was recreated, not merely
        // freed of its dialog.
        assertTrue(controller.get() != splash);
        controller.pause().stop().destroy();

        // A second offline splash checks the dialog's other way out: its positive button finishes
        // the activity.
        setOnline(false);
        Activity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(second.isFinishing());
    }

    @Test
    public void homeStartedOfflineGetsItsScreenWhenTheNetworkReturnsAndKeepsItOnRecreation() {
        setOnline(false);
        AppHost.bindable(UpdateProgramNamesService.class);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity offline = controller.get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two broadcasts in a row still leave exactly one shown dialog, so repeated offline
        // notices must not stack dialogs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        // While offline, the home layout with its pager is not inflated.
        assertNull(offline.findViewById(R.id.homeActivityViewPager));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        setOnline(true);
        // Clearing earlier starts means the next started service found below comes from the
        // recreated, online home screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertFalse(dialog.isShowing());
        assertNotSame(offline, controller.get());
        assertNotNull(controller.get().findViewById(R.id.homeActivityViewPager));
        assertEquals(UpdateProgramNamesService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // a rotation: the restored home screen still answers the drawer, the timer screen and the volume keys
        controller.recreate();
        idle(100);
        HomeActivity home = controller.get();
        // Drawer item 3 is expected to move the pager to its second page, and item 2 to ask for
        // the timer screen for a result.
        home.onDrawerItemSelected(null, 3);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.homeActivityViewPager)).getCurrentItem());
        home.onDrawerItemSelected(null, 2);
        // Making the running-time view visible first lets the result be seen hiding it again.
        home.findViewById(R.id.running_time).setVisibility(View.VISIBLE);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("MyData", ""));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.running_time).getVisibility());
        // The volume key is checked through the label text: from music volume 12, one step up must
        // read 80%.
        home.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(home.getString(R.string.label_vol) + " 80%",
                ((TextView) home.findViewById(R.id.volView)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void homeShowsToolbarTabsAndBottomNavigationMovesThePager() {
        AppHost.bindable(UpdateProgramNamesService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets work posted during setup run before any view is read.
        idle(100);

        Toolbar toolbar = home.findViewById(R.id.toolbar_home_main_custom);
        assertNotNull(((ImageView) home.findViewById(R.id.toolBarLogo)).getDrawable());
        assertNotNull(toolbar.getNavigationIcon());

        TabLayout tabs = home.findViewById(R.id.homeActivityTab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(home.getString(R.string.tab_now_playing), tabs.getTabAt(0).getText().toString());
        assertEquals(home.getString(R.string.tab_schedule), tabs.getTabAt(1).getText().toString());

        ViewPager pager = home.findViewById(R.id.homeActivityViewPager);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Bottom navigation items are expected to select pager pages: programs selects page 1, and
        // playing selects page 0.
        navigation.findViewById(R.id.navigation_programs).performClick();
        assertEquals(1, pager.getCurrentItem());
        navigation.findViewById(R.id.navigation_playing).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
