/*
 * Hosts the radio player screen: it wires the navigation drawer, the home fragment and two bound
 * services, one that streams audio and one that pushes playlist and show-name updates. Schedule
 * and playlist data arrive through static fields set by navigate() before the activity starts,
 * with a bundled schedule asset used when none came. Play and pause clicks go through
 * playPauseClick(), which starts and binds the player service; the service then reports back
 * through start(), play() and pause(), which update the shared controls and the flags isPlay and
 * isStarted. A connectivity receiver stops playback and blocks the screen with a dialog while
 * offline, and recreates the activity when the connection returns. Weekly show reminders are set
 * and cancelled through AlarmManager.
 */
package com.lanrono.radiotargovishteradio.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.alarmmanager.AlarmLandingPageActivity;
import com.lanrono.radiotargovishteradio.customviews.PlayPauseButton;
import com.lanrono.radiotargovishteradio.customviews.ProgressArc;
import com.lanrono.radiotargovishteradio.customviews.SeekArc;
import com.lanrono.radiotargovishteradio.fragments.FragmentDrawer;
import com.lanrono.radiotargovishteradio.fragments.HomeFragment;
import com.lanrono.radiotargovishteradio.interfaces.AlarmManagerListener;
import com.lanrono.radiotargovishteradio.interfaces.App_pause;
import com.lanrono.radiotargovishteradio.interfaces.PlayPauseListener;
import com.lanrono.radiotargovishteradio.interfaces.ServiceCallBacks;
import com.lanrono.radiotargovishteradio.interfaces.UpdatePlayListListener;
import com.lanrono.radiotargovishteradio.interfaces.beats.UpdatePlayerProgramNameListener;
import com.lanrono.radiotargovishteradio.model.RadioScheduleEvent;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;
import com.lanrono.radiotargovishteradio.receivers.ReminderReceiver;
import com.lanrono.radiotargovishteradio.services.MediaPlayerService;
import com.lanrono.radiotargovishteradio.services.Timer_Service;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;
import com.lanrono.radiotargovishteradio.utils.BasicUtils;
import com.lanrono.radiotargovishteradio.utils.Constants;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer, alarm, timer, play/pause, service callback and playlist listener
 * interfaces, so this one activity is the callback target for its fragments and both services.
 */
@SuppressLint("SimpleDateFormat")
public class HomeActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener,
        FragmentDrawer.OnNavigationDrawerCloseClick, AlarmManagerListener, App_pause,
        PlayPauseListener, ServiceCallBacks, UpdatePlayListListener,
        UpdatePlayerProgramNameListener{

    /**
     * Static, so the bound player service and the schedule data below outlive any single instance;
     * navigate() fills the lists on one instance and the newly started instance reads them in
     * onCreate().
     */
    private static MediaPlayerService mediaPlayerService;
    private static HomeActivity instance = null;
    /**
     * Schedule parsed from the bundled asset; it is used only when the list from navigate() is
     * null or empty.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromLocal;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    /**
     * Stream URL; a station saved in preferences replaces the one passed to navigate(), and the
     * same override is applied again on every play/pause click.
     */
    private static String mRadioUrl;
    private UpdateProgramNamesService updateProgramNamesService;
    private boolean serviceBound = false;
    private boolean backgroundServiceBound = false;
    private boolean isStarted = false;
    /**
     * isPlay means playback was requested or is running, isStarted means the service has reported
     * that the stream began, and isPaused marks only a pause made with the "pray" name so that
     * play_method() resumes it.
     */
    private boolean isPlay = false;
    private boolean isPaused = false;
    private AlertDialog mDialog;
    private Handler mHandler;
    private Toolbar mToolbar;
    private PlayPauseButton mPlayPauseButton;
    private ProgressArc mProgressArc;
    private SeekArc mSeekArc;
    private TextView mPlayPauseText;
    private DrawerLayout mDrawerLayout;
    private String mAlarmStation;
    private boolean mAlarmStatus = false;
    private int mProgressStatus;
    private int mStartAngle;
    private ImageView mPlayPauseImageView;
    private Fragment fragment;
    private UpdateProgressTask mUpdateProgressTask;
    boolean launchedByAlarm;
    private String alarmStaion;
    private String voiceStoragePath;

    /**
     * Connection to the player service: it stores the binder's service in the static field and
     * registers this activity for its start, play and pause callbacks; serviceBound guards every
     * later unbind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            mediaPlayerService.setCallbacks(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    /**
     * Connection to the playlist update service: once bound, it registers this activity for both
     * playlist updates and program name changes.
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;

            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);

            updateProgramNamesService.setUpdatePlayerProgramNameListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            backgroundServiceBound = false;
        }
    };

    /**
     * Returns the most recently created instance, set in onCreate(); it is null until the first
     * one exists.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Resets the binding and playback flags before the rest of onCreate() runs.
     */
    private void initialize() {
        serviceBound = backgroundServiceBound = false;
        isPlay = isStarted = false;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app locale before the activity is attached, so
        // resources and strings resolve in AppController.LANGUAGE.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The "alarm" and "alarmStation" extras are the ones navigate() puts on the intent; they
        // are passed on to the home fragment.
        launchedByAlarm = getIntent().getBooleanExtra("alarm", false);
        alarmStaion = getIntent().getStringExtra("alarmStation");
        Log.e("alarm+statHomeActivity",String.valueOf(launchedByAlarm));
        // Only on a fresh creation, so recreating the activity after rotation or reconnection does
        // not open the alarm landing page again.
        if (launchedByAlarm && savedInstanceState == null)
            startActivity(new Intent(this, AlarmLandingPageActivity.class));
        initialize();

        // Published before the views are set up, so getInstance() returns this screen from here
        // on.
        instance = HomeActivity.this;
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
         mToolbar = findViewById(R.id.toolbar_home_main_custom);
        setSupportActionBar(mToolbar);
        ImageView imageView = mToolbar.findViewById(R.id.toolBarLogo);
        imageView.setImageResource(R.drawable.radionew);
        mPlayPauseImageView = findViewById(R.id.playPauseImageView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);

        // Posted to the toolbar's queue, so the custom menu icon is set after onCreate() returns
        // and after the drawer setUp() call has configured the toolbar.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_icon_new, null);
                mToolbar.setNavigationIcon(image);
            }
        });

        // display the first navigation drawer view on app launch
        displayView(0);

        // Listen for connectivity changes
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Stores the now-playing title from the upcoming list, or else from the schedule for the
        // current time, before the fragment and player read it.
        setShowNameFromSchedule(mRadioUpcomingModelList);

        // The home fragment is added when the container has none: on first creation, and after a
        // recreation of a screen that started offline. Otherwise the FragmentManager restores it.
        // The update service is started on every creation while online, since the destroyed
        // instance stopped it.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // When offline nothing is added here; the receiver shows the dialog and the recreate on
        // reconnection adds the fragment then.
        if (isNetworkAvailable()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragment == null) {
                fragment = HomeFragment.newInstance(mRadioScheduleModelListFromAPI, mRadioUpcomingModelList,launchedByAlarm,alarmStaion);
                fragmentManager.beginTransaction().replace(R.id.container, fragment)
                        .commit();
            }

            // start the service that keeps the playlist updated
            if (!"".equals("")) {
                fetchPlayList();
            } else {
                // The asset is opened only to check that it exists, and closed again. The update
                // service is started only if it opens.
                AssetManager assetManager = getAssets();
                try {
                    // If the asset is missing, open() throws and the update service is not
                    // started.
                    assetManager.open("schedule.json").close();
                    scheduleIntent(HomeActivity.this, UpdateProgramNamesService.class);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void fetchPlayList() {
        if ("".equals("")) {
            return;
        }
        if (backgroundServiceBound) {
            return;
        } else {
            // call the service
            scheduleIntent(HomeActivity.this, UpdateProgramNamesService.class);
        }
    }

    /**
     * Starts the update service before binding, so it keeps running after unbindService() until
     * stopService() in onDestroy().
     */
    private void scheduleIntent(Context context, Class<?> cls) {
        Intent service = new Intent(this, UpdateProgramNamesService.class);
        startService(service);
        bindService(service, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void setRadioScheduleModelListFromLocal() {
        // Parses the asset only when no schedule came from navigate(); a JSON or null-pointer
        // failure is only printed, and then Constants.programList is not replaced.
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                // Expects {"schedule":[{"day":..., "events":[{"show_id", "show_time",
                // "show_time_end", "show_title"}, ...]}, ...]}; every key is read with a getter
                // that throws if the key is absent.
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                JSONArray m_jArry = obj.getJSONArray("schedule");
                mRadioScheduleModelListFromLocal = new ArrayList<>();

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    Log.d("day-->", jo_inside.getString("day"));
                    String day = jo_inside.getString("day");
                    JSONArray m_jArry2 = jo_inside.getJSONArray("events");
                    RadioScheduleModel scheduleModel = new RadioScheduleModel();
                    scheduleModel.setDay(day);
                    List<RadioScheduleEvent> radioScheduleEventList = new ArrayList<>();
                    for (int j = 0; j < m_jArry2.length(); j++) {
                        JSONObject jo = m_jArry2.getJSONObject(j);
                        String showId = jo.getString("show_id");
                        String showTime = jo.getString("show_time");
                        String showTimeEnd = jo.getString("show_time_end");
                        String showTitle = jo.getString("show_title");
                        RadioScheduleEvent scheduleEvent = new RadioScheduleEvent();
                        scheduleEvent.setShowId(showId);
                        scheduleEvent.setShowTime(showTime);
                        scheduleEvent.setShowTimeEnd(showTimeEnd);
                        scheduleEvent.setShowTitle(showTitle);
                        radioScheduleEventList.add(scheduleEvent);
                    }
                    scheduleModel.setEvents(radioScheduleEventList);
                    mRadioScheduleModelListFromLocal.add(scheduleModel);
                }
                // Shared with the now-playing tab, which reads the current and next show from it.
                Constants.programList = mRadioScheduleModelListFromLocal;
            } catch (JSONException | NullPointerException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole "schedule.json" asset as UTF-8 text, or returns null when it cannot be
     * opened or read.
     */
    public String loadJSONFromAsset() {
        String json;
        try {
            InputStream is = getAssets().open("schedule.json");
            // The buffer is sized from available() and filled by one read(), so the text is only
            // as complete as that single read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Stores the title of the show currently on air
     */
    private void setShowNameFromSchedule(List<RadioUpcomingModel> model) {
        // A non-empty upcoming list wins: its first entry is taken as the current show, and the
        // schedule is not consulted.
        if (model != null && model.size() > 0) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + model.get(0).getShowTitle());
            return;
        }

        // Otherwise the schedule from navigate() is searched, and the bundled asset is the
        // fallback when that list is null or empty.
        if ((mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1)) {
            if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
                String currentDayName = "";
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_WEEK);

                // Maps the weekday to an English name, which is compared case-insensitively with
                // each schedule entry's "day".
                switch (day) {
                    case Calendar.SUNDAY:
                        currentDayName = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        currentDayName = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        currentDayName = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        currentDayName = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        currentDayName = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        currentDayName = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        currentDayName = "Saturday";
                        break;
                    default:
                        break;
                }

                // The current time is formatted to "HH:mm" and parsed back with the same pattern,
                // so it and the event times all fall on the same epoch day and only the time of
                // day is compared.
                String currentTime = new SimpleDateFormat("HH:mm").format(c.getTime());
                Date currentTimeObj, startTimeObj, endTimeObj;

                for (RadioScheduleModel mRadioScheduleModel : mRadioScheduleModelListFromAPI) {
                    if (mRadioScheduleModel.getDay().equalsIgnoreCase(currentDayName)) {
                        for (RadioScheduleEvent mRadioSchedule : mRadioScheduleModel.getEvents()) {
                            String startTime = mRadioSchedule.getShowTime();
                            String endTime = mRadioSchedule.getShowTimeEnd();

                            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

                            try {
                                startTimeObj = displayFormat.parse(startTime);
                                endTimeObj = displayFormat.parse(endTime);
                                currentTimeObj = displayFormat.parse(currentTime);

                                // Example: at 14:10, an event from 14:00 to 15:00 gives a start
                                // difference of 600000 ms and an end difference of 3000000 ms,
                                // both non-negative, so it matches.
                                long startTimeDifference = currentTimeObj.getTime() - startTimeObj.getTime();
                                long endTimeDifference = endTimeObj.getTime() - currentTimeObj.getTime();

                                // Both ends are inclusive and every event is tested, so when
                                // events overlap the last match sets the title. An event whose end
                                // is earlier than its start, such as 23:00 to 01:00, never
                                // matches.
                                if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioSchedule.getShowTitle());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

            }
        } else {
            // Fills the local list from the asset first; the matching below is the same as for the
            // schedule from navigate().
            setRadioScheduleModelListFromLocal();
            if (mRadioScheduleModelListFromLocal != null && mRadioScheduleModelListFromLocal.size() > 0) {
                String currentDayName = "";
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_WEEK);

                switch (day) {
                    case Calendar.SUNDAY:
                        currentDayName = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        currentDayName = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        currentDayName = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        currentDayName = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        currentDayName = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        currentDayName = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        currentDayName = "Saturday";
                        break;
                    default:
                        break;
                }

                String currentTime = new SimpleDateFormat("HH:mm").format(c.getTime());
                Date currentTimeObj, startTimeObj, endTimeObj;

                for (RadioScheduleModel mRadioScheduleModel : mRadioScheduleModelListFromLocal) {
                    if (mRadioScheduleModel.getDay().equalsIgnoreCase(currentDayName)) {
                        for (RadioScheduleEvent mRadioSchedule : mRadioScheduleModel.getEvents()) {
                            String startTime = mRadioSchedule.getShowTime();
                            String endTime = mRadioSchedule.getShowTimeEnd();

                            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

                            try {
                                startTimeObj = displayFormat.parse(startTime);
                                endTimeObj = displayFormat.parse(endTime);
                                currentTimeObj = displayFormat.parse(currentTime);

                                long startTimeDifference = currentTimeObj.getTime() - startTimeObj.getTime();
                                long endTimeDifference = endTimeObj.getTime() - currentTimeObj.getTime();

                                if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioSchedule.getShowTitle());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check that it is the timer screen with an OK result
        if (requestCode == 1) {
            // Request code 1 is the code displayView() uses to start the timer screen. An OK
            // result with an empty or missing "MyData" string makes the home fragment refresh its
            // timer.
            if (resultCode == RESULT_OK) {
                // get String data from Intent
                String returnString = data.getStringExtra("MyData");

                if (returnString == null || returnString.equals("")) {
                    // refresh the timer
                    if(fragment != null)
                        ((HomeFragment)fragment).setTimer();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whether the update service was bound; onRestoreInstanceState() reads it back after
        // onCreate().
        outState.putBoolean("backgroundServiceBound", backgroundServiceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState() runs after onCreate(), so this value replaces whatever
        // onCreate() left in the flag.
        backgroundServiceBound = savedInstanceState.getBoolean("backgroundServiceBound");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stop timer
        stopService(new Intent(HomeActivity.this, Timer_Service.class));
        // dismiss the dialog if it is shown
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        }
        // Unregister the connectivity receiver
        unregisterReceiver(mConnectivityChangeReceiver);
        // Unbind media
        if (serviceBound) {
            // The flag is cleared first; the unbind and stop calls are wrapped so that an
            // exception from either is only printed and teardown continues.
            serviceBound = false;
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            try {
                unbindService(serviceConnection);
                stopService(new Intent(this, MediaPlayerService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // unbind the playlist update service
        if (backgroundServiceBound) {
            // Cancels the service's pending update calls and detaches the playlist listener before
            // unbinding, so no update reaches the destroyed activity through that listener.
            if (updateProgramNamesService != null) {
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            try {
                unbindService(backgroundServiceConnection);
                stopService(new Intent(this, UpdateProgramNamesService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // stop the updates task
        if(mUpdateProgressTask != null) {
            // Stops the arc animation loop, which otherwise keeps running because its angle never
            // reaches the exit bound.
            if (mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
                mUpdateProgressTask.cancel(true);
            }
        }

        // Clears the "voices" folder in external storage: each direct child is deleted and then
        // the folder itself. File.delete() fails on a non-empty subdirectory, and then the folder
        // stays too.
        voiceStoragePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(voiceStoragePath + File.separator + "voices");

        if (file.isDirectory())
        {
            String[] children = file.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++)
                {
                    new File(file, children[i]).delete();
                }
            }
            try {
                file.delete();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * Registered in onCreate() and unregistered in onDestroy(). Going offline shows the dialog
     * once, because mDialog stays set until the connection returns; coming back online dismisses
     * it and recreates the activity, which rebuilds the fragment and restarts the update service.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {
                // one dialog for the whole time offline
                if (mDialog == null)
                    showNetworkCheckingDialog();
            } else {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        // Recreation runs only when the dialog was still showing; mDialog is
                        // cleared either way, so the next loss of connection shows a new dialog.
                        HomeActivity.this.recreate();
                    }
                    mDialog = null;
                }
            }
        }
    };

    private void showNetworkCheckingDialog() {
        try {
            // Playback is stopped only when it was requested and the stream had started; a stream
            // that is still loading is only unbound below.
            if (isPlay && isStarted) {
                if (mediaPlayerService != null) {
                    mediaPlayerService.stopMedia();
                    // Records in IS_PLAYING that the stream was running when the connection
                    // dropped; every play/pause click sets it back to false.
                    SharedPrefsUtils.setBooleanPreference(getApplicationContext(), Constants.IS_PLAYING, true);
                }
                isPlay = false;
                isStarted = false;
            }
            // Same teardown as stopMediaPlayerService(), without the control update, so the next
            // play click starts a new service.
            if (serviceBound) {
                if (mediaPlayerService != null) {
                    mediaPlayerService.stopSelf();
                    mediaPlayerService.setCallbacks(null);
                }
                unbindService(serviceConnection);
                stopService(new Intent(HomeActivity.this, MediaPlayerService.class));
                serviceBound = false;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.lost_internet));
            builder.setMessage(getString(R.string.no_internet));
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HomeActivity.this.finish();
                }
            });

            // Not cancelable, so Back cannot close it; the only way out is the Close button, which
            // finishes the activity, or reconnecting.
            builder.setCancelable(false);
            mDialog = builder.create();
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check internet connectivity
     *
     * @return Returns if internet is available or not.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports connected only when there is an active network and it is in the connected state;
        // no active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Minimize to background and not to finish it
    public void minimizeApp() {
        // Brings up the home screen instead of finishing, so the activity and the bound player
        // keep running in the background.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Display a fragment view depending on the selected item from Navigation View
     */
    private void displayView(int position) {


        // Maps drawer positions to actions: 0 selects the first home tab, 1 and 2 open another
        // screen, and 3 selects the second home tab. Positions 0 and 3 do nothing while no
        // fragment is attached, and any other position is ignored.
        switch (position) {
            case 0:
                if (fragment != null)
                    ((HomeFragment) fragment).setSelection(0);
                break;
            case 1:
                // Either the website screen or the timer screen opens, depending on a constant
                // comparison; the timer screen is always started with request code 1, which
                // onActivityResult() checks.
                if (!"https://lanrono.com/".equals("")) {

                    Intent mIntent = new Intent(this, VisitWebsiteActivity.class);
                    // Start the new activity with the Intent
                    startActivity(mIntent);
                } else {
                        Intent mIntent = new Intent(this, Timer_Activity.class);
                        // Start the new activity with the Intent
                        startActivityForResult(mIntent, 1);
                }
                break;
            case 2:
                if (!"https://lanrono.com/".equals("")) {
                        Intent mIntent = new Intent(this, Timer_Activity.class);
                        startActivityForResult(mIntent, 1);
                }
                break;
            case 3:
                if (!"https://lanrono.com/".equals(""))
                    if (fragment != null)
                        ((HomeFragment) fragment).setSelection(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Navigate and pass data to the HomeActivity
     */
    public void navigate(Context activity, List<RadioScheduleModel> mRadioScheduleModelList,
                         List<RadioUpcomingModel> mRadioUpcomingModelList,
                         String radioURL, boolean mAlarmStatus, String mAlarmStation) {
        // Writes the static fields read by the new instance's onCreate(), so this must run before
        // startActivity() below.
        HomeActivity.mRadioScheduleModelListFromAPI = mRadioScheduleModelList;
        HomeActivity.mRadioUpcomingModelList = mRadioUpcomingModelList;
        this.mAlarmStatus = mAlarmStatus;
        this.mAlarmStation = mAlarmStation;

        // A station chosen in settings overrides radioURL.
        if (SharedPrefsUtils.isStationSelected(activity, "KEY_STATION_SELECTED", false))
            mRadioUrl = SharedPrefsUtils.getStationURL(activity, "KEY_STATION_URL");
        else
            mRadioUrl = radioURL;

        Intent mIntent = new Intent(activity, HomeActivity.class);
        // NEW_TASK is needed because the caller passes a plain Context, which may not be an
        // activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("alarm", this.mAlarmStatus);
        mIntent.putExtra("alarmStation", this.mAlarmStation);
        activity.startActivity(mIntent);
        try {
            // When called from the splash screen, it closes the splash screen so Back does not
            // return to it.
            if (activity instanceof SplashScreenActivity) {
                ((SplashScreenActivity) activity).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ***** Play Pause section and dialog listener ****** */

    /**
     * Background task that rotates the progress arc while the stream loads.
     */
    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {

        /**
         * The angle steps by 5 degrees every 75 ms: 0, 5, ..., 360, then back to 0 with progress
         * 10. A full turn is 72 steps, about 5.4 s. The angle never reaches 365, so the loop ends
         * only through cancellation.
         */
        protected Void doInBackground(Void... urls) {
            while (mStartAngle < 365) {
                // Update the progress bar
                try {
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mStartAngle < 360) {
                    mStartAngle += 5;
                } else {
                    mStartAngle = 0;
                    mProgressStatus = 10;
                }

                // The arc is a view, so it is updated through mHandler on the UI thread; mHandler
                // must be created on that thread before the task starts, as playPauseClick() does.
                mHandler.post(new Runnable() {
                    public void run() {
                        mProgressArc.setStartAngle(mStartAngle);
                        mProgressArc.setProgress(mProgressStatus);

                    }
                });
                // Cancellation is checked after each step; cancel(true) interrupts the sleep,
                // whose exception is printed, and the loop then leaves on this check.
                if (isCancelled())
                    break;
            }


            return null;
        }
    }

    /**
     * Starts the loading animation of the progress arc
     */
    public void startProgress() {
        // Needs mProgressArc and mHandler already set by playPauseClick(). The arc is reset before
        // the task is launched on the thread pool, so it does not wait behind other AsyncTasks.
        mStartAngle = 0;
        mProgressStatus = 10;
        mProgressArc.setStartAngle(mStartAngle);
        mProgressArc.setProgress(mProgressStatus);
        mUpdateProgressTask = new UpdateProgressTask();
        mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the service for the URL input
     *
     * @param radioUrl is the station selected current URL
     */
    private void playAudio(String radioUrl) {
        // Passes the URL as "media" and the stored now-playing title as "show" to the service.
        // While a service is bound nothing happens, so a second click cannot create a second
        // connection.
        if (!radioUrl.equals("")) {
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", radioUrl);
                // The first upcoming show, when there is one, replaces the stored title before it
                // is read back below.
                if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0)
                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());

                String showName = SharedPrefsUtils.getNowPlaying(getApplicationContext(), "KEY_NOW_PLAYING_NEW");

                playerIntent.putExtra("show", showName);
                startService(playerIntent);
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Play Pause click listener between different classes
     *
     * @param button        button
     * @param progressArc   progress display till it will load
     * @param seekArc       angle arc that will display
     * @param playPauseText text display from resource
     */
    @Override
    public void playPauseClick(PlayPauseButton button, ProgressArc progressArc, SeekArc seekArc, TextView playPauseText) {
        if (SharedPrefsUtils.isStationSelected(getApplicationContext(), "KEY_STATION_SELECTED", false))
            mRadioUrl = SharedPrefsUtils.getStationURL(getApplicationContext(), "KEY_STATION_URL");

        // Each click clears the IS_PLAYING marker that the offline dialog sets.
        SharedPrefsUtils.setBooleanPreference(getApplicationContext(), Constants.IS_PLAYING, false);

        mPlayPauseButton = button;
        mProgressArc = progressArc;
        mSeekArc = seekArc;
        mPlayPauseText = playPauseText;

        // While loading, isPlay is already true but isStarted is false, so a click then does
        // nothing until the service calls start().
        if (isPlay) {
            if (isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else {
            // No service yet: the spinner replaces the seek arc, the animation starts and the
            // service is started; isPlay becomes true at once, before the stream has begun.
            if (!serviceBound) {


                if (mRadioUrl != null && !mRadioUrl.equals("")) {
                    mSeekArc.setVisibility(View.GONE);
                    mProgressArc.setVisibility(View.VISIBLE);
                    mHandler = new Handler();
                    startProgress();

                    playAudio(mRadioUrl);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Bound but not yet started: the click is ignored and isPlay is left unchanged.
                if (!isStarted)
                    return;
                //Service is active
                mediaPlayerService.playMedia();
            }
            isPlay = true;
        }
    }

    /**
     * Updates the controls to the playing state
     */
    @Override
    public void play() {
        // Called back by the player service; it needs the controls that the last playPauseClick()
        // stored.
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));

        isPlay = true;
    }

    /**
     * Pauses playback if isPlay is true and isStarted is true
     *
     * @param name "0:0:0" when the timer ran out, "pray" to pause until play_method is called
     */
    @Override
    public void pause_method(String name) {
        // Pausing happens only when playback was requested and the stream had started; names other
        // than the two handled ones do nothing.
        if (name.equalsIgnoreCase("0:0:0")) {
            if (isPlay && isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else if (name.equalsIgnoreCase("pray")) {
            if (isPlay && isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
                isPaused = true;
            }
        }
    }

    /**
     * Resumes playback paused by pause_method
     */
    public void play_method() {
        // Resumes only a pause made with the "pray" name, and only while nothing else has
        // restarted playback.
        if (isPaused && !isPlay && isStarted) {
            isPaused = false;
            mediaPlayerService.playMedia();
            isPlay = true;
        }
    }

    @Override
    public void pause() {
        mPlayPauseButton.setIsPlaying(false);
        mPlayPauseText.setText(getString(R.string.label_play));

        isPlay = false;
    }

    @Override
    public void start() {
        // The service reports that the stream began: the seek arc replaces the spinner and the
        // animation task is cancelled.
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));

        mProgressArc.setVisibility(View.GONE);
        mSeekArc.setVisibility(View.VISIBLE);
        mPlayPauseButton.setVisibility(View.VISIBLE);

        if(mUpdateProgressTask != null)
            if (mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
                mUpdateProgressTask.cancel(true);
            }
    }

    @Override
    public void close() {
        // Called by a service callback to end the screen, which runs onDestroy() and stops both
        // services.
        HomeActivity.this.finish();
    }

    @Override
    public void onNavigationCloseClick() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Handle if a service want to stops its own in background
     */
    public void stopMediaPlayerService() {
        // Does nothing when no service is bound. pause() dereferences the stored controls, so a
        // play click must have happened before this runs.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            stopService(new Intent(this, MediaPlayerService.class));
            pause();
            isStarted = false;
            isPlay = false;
            serviceBound = false;
        }
    }

    /**
     * Callback type for reporting the play state when back is pressed; the activity itself does
     * not call it.
     */
    public interface PrayerFragmentListener {
        void onBackButtonAction(boolean isPlay);
    }

    /**
     * Alarm section
     * Schedules a weekly reminder for a show
     *
     * @param timerId    the unique id of the timer
     * @param time       the time the timer is set as string
     * @param day        the selected day to init the timer
     * @param showName   the name of the show passed to the reminder
     */
    @Override
    public void setAlarm(int timerId, String time, String day, String showName) {

        Intent alarmIntent = new Intent(this, ReminderReceiver.class);
        alarmIntent.putExtra("showName",showName);

        // Example: "08:30" gives hour 8 and minute 30. A value without ':' throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] parts = time.split(":");

        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        int dayInt = BasicUtils.getDay(day);

        // Starts from now, moves to the requested weekday within the current week, and sets the
        // time with seconds and milliseconds cleared.
        Calendar alarmDate = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        alarmDate.setTimeInMillis(System.currentTimeMillis());

        alarmDate.set(Calendar.DAY_OF_WEEK, dayInt);

        alarmDate.set(Calendar.HOUR_OF_DAY, hour);
        alarmDate.set(Calendar.MINUTE, minute);

        alarmDate.set(Calendar.SECOND, 0);
        alarmDate.set(Calendar.MILLISECOND, 0);

        long diff;

        // If that moment is already past, or exactly now, one week is added (7 × 86,400,000 =
        // 604,800,000 ms); for example Monday 08:30 set on a Tuesday first fires the following
        // Monday.
        if (alarmDate.getTimeInMillis() <= current.getTimeInMillis()) {
            diff = alarmDate.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
        } else {
            diff = alarmDate.getTimeInMillis();
        }
        // timerId is the PendingIntent request code, so each show's reminder has its own slot;
        // setting the same id again replaces it, with the show name updated by
        // FLAG_UPDATE_CURRENT.
        PendingIntent alarmIntentTest = PendingIntent.getBroadcast(this, timerId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, diff, AlarmManager.INTERVAL_DAY * 7, alarmIntentTest);
    }

    /**
     * Cancels the reminder
     *
     * @param timerId the unique id of the timer
     */
    @Override
    public void cancelAlarm(int timerId) {
        // Rebuilds a PendingIntent with the same receiver and request code as setAlarm(); extras
        // are not part of the match, so the name is not needed to cancel it.
        Intent alarmIntent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntentTest = PendingIntent.getBroadcast(this, timerId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(alarmIntentTest);
    }

    /**
     * Passes a new program name to the player service
     */
    public void mPublicProgramNameChangedCallback(String from) {
        // Forwards the show name to the player service, and does nothing when no service has
        // connected yet.
        if (mediaPlayerService != null) {
            mediaPlayerService.setShowName(from);
        }
    }

    /**
     * Called by the update service: it hands the list to the fragment in the container, which must
     * be a HomeFragment. The title is recomputed and sent to the player only when a player service
     * exists.
     */
    @Override
    public void updatePlayList(List<RadioUpcomingModel> model) {
        ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).updatePlayList(model);
        if (mediaPlayerService != null) {
            setShowNameFromSchedule(model);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    @Override
    public void iProgramNameChangedCallback(String from) {
// Do nothing
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys notify the fragment and return false, so the system still changes the
        // volume.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).volumeChange();
            // Back closes an open drawer first; otherwise it sends the app to the home screen
            // instead of finishing.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                minimizeApp();
            }
        }
        // Every key other than the volume keys, Back included, is reported as handled.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Release of a volume key notifies the fragment again, and the key is still passed on to
        // the system.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).volumeChange();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same drawer-then-minimize rule as the Back handling in onKeyDown().
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            minimizeApp();
        }
    }

    private void openPlayStore() {
        String appPackageName = Constants.GET_PACKAGE_NAME(getApplicationContext());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    }
