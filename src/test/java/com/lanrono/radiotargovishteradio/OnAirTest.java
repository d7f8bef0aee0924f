package com.lanrono.radiotargovishteradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.fragments.ViewPagerNowPlayingTab;
import com.lanrono.radiotargovishteradio.model.RadioScheduleEvent;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;
import com.lanrono.radiotargovishteradio.utils.Constants;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;
import com.lanrono.radiotargovishteradio.webservices.APIInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** J5 now-playing title, J6 current and next program, J7 the week's schedule, J9 upcoming programs. */
@RunWith(RobolectricTestRunner.class)
public class OnAirTest {

    /**
     * Preference key of the stored title; tests first write "-" there so awaitTitle can tell when
     * a fetch has written its result, even null.
     */
    private static final String TITLE = "KEY_NOW_PLAYING_NEW";

    /**
     * Captured before any test changes it, because at() changes the default for the whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every HomeActivity or splash controller built is kept so tearDown can take it to destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;
    private HttpServer server;
    /**
     * Read by the server's handler thread and replaced by the test thread mid-test.
     */
    private volatile String status;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Constants.programList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Ends each activity's life, which lets its service bindings and loops stop before the
            // next test.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            // stop(0) closes at once and frees port 18127 for the next test; the field is null
            // when a test already stopped it.
            server.stop(0);
        }
        TimeZone.setDefault(zone);
        // HomeActivity and Constants keep the lists in static fields: back to what the splash hands over as shipped
        Constants.programList = new ArrayList<>();
        // Same call home(null, null) makes, with no lists handed over.
        new HomeActivity().navigate(app, null, null, AppController.STREAMING_URL, false, null);
    }

    @Test
    public void splashFetchesTheStatusTitleAndHomeShowsIt() throws Exception {
        // The source is an array of two mounts; the first mount's title is the one expected.
        serve("{\"icestats\":{\"source\":[{\"title\":\"Artist - First\"},{\"title\":\"Second mount\"}]}}");
        prefs.edit().putString(TITLE, "-").commit();
        controllers.add(Robolectric.buildActivity(SplashScreenActivity.class).setup());

        assertEquals("Artist - First", awaitTitle());
        // Three seconds of main-looper time pass before the started intent is read on the next
        // line.
        idle(3000);
        HomeActivity home = home(shadowOf(app).getNextStartedActivity());
        assertEquals("Artist - First", text(home, R.id.textViewSongName));
    }

    @Test
    public void refreshShowsTheSourceTitleAndNoTitleWithoutOne() throws Exception {
        HomeActivity home = home(null, null);
        // Here the source is a single object instead of an array, and its title is still read.
        serve("{\"icestats\":{\"source\":{\"title\":\"Single mount\"}}}");
        assertEquals("Single mount", refresh());
        assertEquals("Single mount", text(home, R.id.textViewSongName));

        // an Icecast server with no source connected
        status = "{\"icestats\":{\"host\":\"localhost\"}}";
        assertNull(refresh());
        assertEquals("", text(home, R.id.textViewSongName));

        // With no server listening the request fails; the result is the same as no title, and the
        // screen stays open.
        server.stop(0);
        server = null;
        assertNull(refresh());
        assertEquals("", text(home, R.id.textViewSongName));
        assertFalse(home.isFinishing());
    }

    @Test
    public void nowPlayingTabShowsTheShowOnAirAndTheNextOne() {
        // shipped schedule.json at 12:00: the tab and the player's title name the same show
        at(12, 0);
        HomeActivity home = home(null, null);
        String onAir = text(home, R.id.programNameTextView);
        assertFalse(onAir.isEmpty());
        // The player's title is the "now playing" label followed by the on-air name.
        assertEquals(home.getString(R.string.label_now_playing_on_radio) + onAir, SharedPrefsUtils.getNowPlayingTitle(app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nextProgramLabel).getVisibility());
        assertFalse(text(home, R.id.nextProgramTextView).isEmpty());

        // inside a show
        Constants.programList = day(at(12, 0), "Morning 10:00 11:30", "News 11:30 12:30", "Jazz 12:30 14:00");
        // Re-reads Constants.programList and updates the running tab's views; the lists below
        // replace it each time.
        ViewPagerNowPlayingTab.getNextProgramList();
        // At 12:00 News (11:30 to 12:30) is on air and Jazz follows with its own times.
        assertProgram(home, "News", "Jazz", "12:30 - 14:00");

        // a shared boundary: the show that starts now is on air, and it is not its own next
        Constants.programList = day(at(12, 0), "Morning 11:00 12:00", "Noon 12:00 13:00");
        ViewPagerNowPlayingTab.getNextProgramList();
        assertEquals("Noon", text(home, R.id.programNameTextView));
        assertNoNext(home);
        Constants.programList = day(at(12, 0), "Morning 11:00 12:00", "Noon 12:00 13:00", "Evening 13:00 14:00");
        ViewPagerNowPlayingTab.getNextProgramList();
        assertProgram(home, "Noon", "Evening", "13:00 - 14:00");

        // after the day's last show nothing is next
        Constants.programList = day(at(12, 0), "Morning 10:00 11:00", "Late 11:00 11:59");
        ViewPagerNowPlayingTab.getNextProgramList();
        assertNoNext(home);
    }

    @Test
    public void scheduleTabListsTheWeekAndOpensAndClosesADay() throws Exception {
        HomeActivity home = home(null, null);
        ViewPager pager = home.findViewById(R.id.homeActivityViewPager);
        // no upcoming list: Now playing and Schedule only
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.tab_schedule), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        // Idling lets the pager create and lay out the schedule page.
        idle(100);
        // every day of the shipped schedule.json has shows
        for (int id : new int[] {R.id.sundayHeaderLayout, R.id.mondayHeaderLayout, R.id.tuesdayHeaderLayout,
                R.id.wednesdayHeaderLayout, R.id.thursdayHeaderLayout, R.id.fridayHeaderLayout, R.id.saturdayHeaderLayout}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        JSONArray sunday = assetDay("Sunday");
        RecyclerView list = home.findViewById(R.id.sunday_recyclerView);
        // Each day list starts collapsed; a header tap expands it and a second tap collapses it at
        // once.
        assertEquals(View.GONE, list.getVisibility());
        home.findViewById(R.id.sundayHeaderLayout).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row per event of that day in the asset, each laid out as a child.
        assertEquals(sunday.length(), list.getChildCount());
        JSONObject first = sunday.getJSONObject(0);
        assertRow(list, 0, first.getString("show_title"),
                first.getString("show_time") + " - " + first.getString("show_time_end"));

        home.findViewById(R.id.sundayHeaderLayout).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void upcomingTabListsAllButTheFirstProgram() {
        List<RadioUpcomingModel> upcoming = new ArrayList<>();
        // Three shows; the first is treated as current and left out of the list.
        for (String show : new String[] {"Now 10:00 11:00", "Next 11:00 12:00", "Later 12:00 13:00"}) {
            String[] parts = show.split(" ");
            RadioUpcomingModel model = new RadioUpcomingModel();
            model.setShowTitle(parts[0]);
            model.setShowTime(parts[1]);
            model.setShowTimeEnd(parts[2]);
            upcoming.add(model);
        }
        // as the splash hands over the answers of configured services: shows on Monday only
        Constants.programList = day("Monday", "Talk 08:00 09:00");
        HomeActivity home = home(Constants.programList, upcoming);
        ViewPager pager = home.findViewById(R.id.homeActivityViewPager);
        // With an upcoming list there are three pages: upcoming at 1 and schedule at 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.tab_upcoming), pager.getAdapter().getPageTitle(1));
        assertEquals(home.getString(R.string.tab_schedule), pager.getAdapter().getPageTitle(2));

        pager.setCurrentItem(1);
        idle(100);
        RecyclerView list = home.findViewById(R.id.upcomingProgramList);
        assertEquals(2, list.getChildCount());
        assertRow(list, 0, "Next", "11:00 - 12:00");
        assertRow(list, 1, "Later", "12:00 - 13:00");

        // a day without shows has no section
        assertEquals(View.VISIBLE, home.findViewById(R.id.mondayHeaderLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sundayHeaderLayout).getVisibility());

        // a rotation rebuilds the tab from its arguments: it lists them again
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        controller.recreate();
        idle(100);
        Activity rotated = (Activity) controller.get();
        ((ViewPager) rotated.findViewById(R.id.homeActivityViewPager)).setCurrentItem(1);
        idle(100);
        list = rotated.findViewById(R.id.upcomingProgramList);
        assertEquals(2, list.getChildCount());
        assertRow(list, 1, "Later", "12:00 - 13:00");
    }

    @Test
    public void serviceCallsAskForTheirBaseUrl() throws Exception {
        // The server's context takes every path beginning with /status-json.xsl, so each call
        // below gets this one element, which carries fields of all three models.
        serve("[{\"url\":\"" + AppController.STREAMING_URL + "\",\"day\":\"Monday\",\"show_title\":\"Talk\"}]");
        APIInterface api = new Retrofit.Builder().baseUrl(AppController.SERVER_URL + "/status-json.xsl/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIInterface.class);
        assertEquals(AppController.STREAMING_URL, api.getURL().execute().body().get(0).getUrl());
        assertEquals("Monday", api.getSchedule().execute().body().get(0).getDay());
        assertEquals("Talk", api.getUpcoming().execute().body().get(0).getShowTitle());
    }

    @Test
    public void refreshServiceRunsOneLoopBesideOtherTasksAndItEndsWithTheService() throws Exception {
        // Created and started with start id 1.
        ServiceController<UpdateProgramNamesService> service =
                Robolectric.buildService(UpdateProgramNamesService.class).create().startCommand(0, 1);
        // The running loop is read from the service's private field.
        AsyncTask<?, ?, ?> first = loop(service.get());
        // other background work on the default executor still runs
        CountDownLatch ran = new CountDownLatch(1);
        // This task completes within 5 s only if the refresh loop does not hold the default
        // executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ran.countDown();
                return null;
            }
        }.execute();
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // started again (by a second home screen): the earlier loop ends
        service.startCommand(0, 2);
        assertTrue(first.isCancelled());
        AsyncTask<?, ?, ?> second = loop(service.get());
        service.destroy();
        assertTrue(second.isCancelled());
    }

    private static AsyncTask<?, ?, ?> loop(UpdateProgramNamesService service) throws Exception {
        // The field name must match the service's private field, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = UpdateProgramNamesService.class.getDeclaredField("callService");
        field.setAccessible(true);
        return (AsyncTask<?, ?, ?>) field.get(service);
    }

    /** HomeActivity as the splash starts it, handing over these lists. */
    private HomeActivity home(List<RadioScheduleModel> schedule, List<RadioUpcomingModel> upcoming) {
        // navigate starts HomeActivity from the application; the shadow records that intent and
        // home(intent) builds the activity from it.
        new HomeActivity().navigate(app, schedule, upcoming, AppController.STREAMING_URL, false, null);
        return home(shadowOf(app).getNextStartedActivity());
    }

    private HomeActivity home(Intent intent) {
        // Bindable before set up, as in DrawerTest.
        AppHost.bindable(UpdateProgramNamesService.class);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        controllers.add(controller);
        // Half a second of looper time lets the first layout and posted work run.
        idle(500);
        return controller.get();
    }

    private void serve(String body) throws IOException {
        status = body;
        // Fixed port; backlog 0 leaves the queue length to the system. Binding fails if the port
        // is still taken.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18127), 0);
        server.createContext("/status-json.xsl", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // status is read on each request, so a reply changed mid-test takes effect without
                // restarting the server.
                byte[] bytes = status.getBytes("UTF-8");
                // The length is in bytes, which for non-ASCII UTF-8 text exceeds the character
                // count.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    /** The fetch UpdateProgramNamesService runs every 30 s; returns the stored title. */
    private String refresh() throws InterruptedException {
        // Sentinel first, so awaitTitle waits for this fetch and not an earlier value.
        prefs.edit().putString(TITLE, "-").commit();
        new SplashScreenActivity().getNowPlayingNameMethod(app, true);
        return awaitTitle();
    }

    /** The request runs on a background thread and posts its result to the main looper. */
    private String awaitTitle() throws InterruptedException {
        // Up to 50 rounds of 100 ms, about 5 s; each round idles the main looper so the posted
        // result can be stored, and the loop ends as soon as the value is not "-".
        for (int i = 0; i < 50 && "-".equals(prefs.getString(TITLE, null)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs.getString(TITLE, null);
    }

    /**
     * Moves the default time zone so that the local time is now hour:minute (plus half a second; it stays that
     * minute for the next 59 s) and returns today's day name there. The app reads the time of day
     * through Calendar.getInstance().
     */
    private static String at(int hour, int minute) {
        long day = 24 * 3600_000L;
        // offset = target local time of day + 500 ms − now, taken modulo one day. Example: at
        // 09:00:00.000 UTC with target 12:00, offset is 3 h plus 0.5 s, so local time is
        // 12:00:00.5.
        long offset = Math.floorMod(hour * 3600_000L + minute * 60_000L + 500 - System.currentTimeMillis(), day);
        // Offsets above half a day become negative. Example: at 22:00 UTC with target 12:00, 14 h
        // 0.5 s becomes −9 h 59 m 59.5 s, still giving 12:00:00.5 locally.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "OnAir"));
        // English day name such as "Monday", the form used by day() and by the asset's day field.
        return new SimpleDateFormat("EEEE", Locale.US).format(new Date());
    }

    /** One day's schedule from "Title HH:mm HH:mm" entries. */
    private static List<RadioScheduleModel> day(String name, String... shows) {
        List<RadioScheduleEvent> events = new ArrayList<>();
        for (String show : shows) {
            String[] parts = show.split(" ");
            RadioScheduleEvent event = new RadioScheduleEvent();
            // Ids 100, 101, and so on, in order of the entries.
            event.setShowId(String.valueOf(100 + events.size()));
            event.setShowTitle(parts[0]);
            event.setShowTime(parts[1]);
            event.setShowTimeEnd(parts[2]);
            events.add(event);
        }
        RadioScheduleModel model = new RadioScheduleModel();
        model.setDay(name);
        model.setEvents(events);
        // Wrapped in an ArrayList so the list can be changed later.
        return new ArrayList<>(Arrays.asList(model));
    }

    private JSONArray assetDay(String name) throws Exception {
        try (InputStream in = app.getAssets().open("schedule.json")) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            JSONArray days = new JSONObject(new String(bytes, "UTF-8")).getJSONArray("schedule");
            // No bound: if no day has that name, getJSONObject throws once the index passes the
            // end.
            for (int i = 0; ; i++) {
                if (days.getJSONObject(i).getString("day").equals(name)) {
                    return days.getJSONObject(i).getJSONArray("events");
                }
            }
        }
    }

    private static void assertProgram(Activity home, String onAir, String next, String nextTime) {
        assertEquals(onAir, text(home, R.id.programNameTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nextProgramLabel).getVisibility());
        assertEquals(next, text(home, R.id.nextProgramTextView));
        assertEquals(nextTime, text(home, R.id.nextProgramTimeTextView));
    }

    private static void assertNoNext(Activity home) {
        assertEquals(View.INVISIBLE, home.findViewById(R.id.nextProgramLabel).getVisibility());
        assertEquals("", text(home, R.id.nextProgramTextView));
        assertEquals("", text(home, R.id.nextProgramTimeTextView));
    }

    private static void assertRow(RecyclerView list, int row, String title, String time) {
        View item = list.getChildAt(row);
        assertEquals(title, ((TextView) item.findViewById(R.id.showTitleTextView)).getText().toString());
        // This view shows "start - end", not only the end time.
        assertEquals(time, ((TextView) item.findViewById(R.id.showEndTimeTextView)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
