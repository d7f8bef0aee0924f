/*
 * Runs the now-playing page of a radio app: a station-themed header, the current and next program
 * from a weekly schedule, a volume arc tied to the music stream, a play/pause button whose clicks
 * go to the host activity, and a sleep-timer countdown fed by broadcasts. onAttach requires the
 * host to implement PlayPauseListener and keeps the context in a static field, and onCreate
 * registers the timer receiver that onDestroy unregisters. onCreateView binds the views, several
 * of them into static fields so the static helpers can update the latest view from outside, and
 * reads shared preferences for the selected station, the now-playing text and the play and
 * autoplay flags. The current and next program come from Constants.programList by matching today's
 * weekday and the current HH:mm against each event's start and end. onResume, volumeChange and
 * setUserVisibleHint read the stream volume again and put it back on the arc.
 */
package com.lanrono.radiotargovishteradio.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.activities.Timer_Activity;
import com.lanrono.radiotargovishteradio.alarmmanager.AlarmActivity;
import com.lanrono.radiotargovishteradio.customviews.PlayPauseButton;
import com.lanrono.radiotargovishteradio.customviews.ProgressArc;
import com.lanrono.radiotargovishteradio.customviews.SeekArc;
import com.lanrono.radiotargovishteradio.interfaces.App_pause;
import com.lanrono.radiotargovishteradio.interfaces.PlayPauseListener;
import com.lanrono.radiotargovishteradio.interfaces.VolumeControllerListener;
import com.lanrono.radiotargovishteradio.model.RadioScheduleEvent;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;
import com.lanrono.radiotargovishteradio.services.Timer_Service;
import com.lanrono.radiotargovishteradio.utils.Constants;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;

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
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewPagerNowPlayingTab#newInstance} factory method to
 * create an instance of this fragment.
 */


@SuppressLint("SimpleDateFormat")
public class ViewPagerNowPlayingTab extends Fragment implements VolumeControllerListener {
    /**
     * Argument keys read in onCreate; newInstance never calls setArguments, so mProgramName and
     * mStationURL stay null unless another caller supplies arguments under these keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These views are static so that the static methods getNextProgramList,
     * displayNextProgramsView and changeProgramName can reach them; each onCreateView overwrites
     * them with the views of the newest layout.
     */
    private static TextView mProgramNameTextView;
    private static TextView mNextProgramTextView;
    private static TextView mNextProgramTimeTextView;
    private static TextView mNextProgramLabel;
    private static LinearLayout mNextProgramLayout;
    /**
     * mRadioScheduleModelList is built by setRadioScheduleModelListFromLocal from the bundled
     * asset, and mRadioScheduleModelListFromAPI is set only with a non-empty list;
     * getNextProgramList reads Constants.programList, not these fields.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private String mProgramName;
    private Boolean isAutoPlay = false;
    private String mStationURL;
    /**
     * Set in onAttach; displayNextProgramsView uses it to read the selected station, and
     * getAppContext hands it out.
     */
    public static Context mContext;
    private TextView mProgramTimeTextView;
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private PlayPauseListener playPauseListener;
    static TextView mSongNameTextView;
    private TextView mPlayPauseText;
    private TextView volView;
    private ProgressArc progressArc;
    private PlayPauseButton mPlayPauseButton;
    RelativeLayout mStationLayout;
    private TextView running_time;
    TextView mLanguageLabelInEnglish;
    TextView mLanguageLabelInLanguage;
    LinearLayout mTimerButton;

    private ProgressDialog mProgressDialog;
    private LinearLayout mAlarmLayOut;
    private SeekArc seekArc;
    private AudioManager mAudioManager;

    /**
     * Becomes true only at the end of onCreateView; setUserVisibleHint checks it so that it
     * touches the views only after they have been bound.
     */
    private boolean isHomeAppsFragmentLoaded = false;

    public static Context getAppContext() {
        return mContext;
    }




    /**
     * The system rebuilds fragments through this public no-argument constructor, so any data
     * passed through setters is not restored on recreation.
     */
    public ViewPagerNowPlayingTab() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided lists.
     *
     * @param mUpcomingListData Schedule list, stored only when not empty.
     * @param radioUpcomingModelList Upcoming program list.
     * @return A new instance of fragment ViewPagerNowPlayingTab.
     */
    public static ViewPagerNowPlayingTab newInstance(List<RadioScheduleModel> mUpcomingListData, List<RadioUpcomingModel> radioUpcomingModelList) {
        // The lists go in through setters, not an arguments Bundle, so they live only as long as
        // this instance.
        ViewPagerNowPlayingTab fragment = new ViewPagerNowPlayingTab();
        fragment.setRadioUpcomingModelList(radioUpcomingModelList);
        // A null or empty schedule leaves the API field null, which is the condition under which
        // setRadioScheduleModelListFromLocal falls back to the asset.
        if(mUpcomingListData != null && mUpcomingListData.size() > 0) {
            fragment.setRadioScheduleModelListFromAPI(mUpcomingListData);
        }
        return fragment;
    }


    /**
     * Static so that callers without the instance can update the song-name text; it does nothing
     * until onCreateView has bound the static views.
     */
    public static void changeProgramName(String mProgramNameText) {
        if (mProgramNameTextView != null) {
            mSongNameTextView.setText(mProgramNameText);
        }
    }

    /**
     * Reads the whole "schedule.json" asset into one buffer sized by available() and decodes it as
     * UTF-8; returns null on an I/O error. Needs an attached activity, because it goes through
     * getActivity() for the assets.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("schedule.json");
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored before the listener check. The host must implement
        // PlayPauseListener, because every play/pause click is forwarded to it; any other host
        // makes attaching fail with a RuntimeException.
        mContext = context;
        if (context instanceof PlayPauseListener) {
            playPauseListener = (PlayPauseListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PlayPauseListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only when some caller has set arguments; otherwise the two fields keep their null
        // defaults.
        if (getArguments() != null) {
            mProgramName = getArguments().getString(ARG_PARAM1);
            mStationURL = getArguments().getString(ARG_PARAM2);
        }
        // Registered in onCreate and unregistered in onDestroy, so the receiver follows the
        // fragment's lifetime rather than the view's; what it updates is running_time, which
        // onCreateView binds.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_pager_now_playing_tab,
                container, false);
        mStationLayout = view.findViewById(R.id.stationLayout);
        mLanguageLabelInEnglish = view.findViewById(R.id.languageLabelInEnglish);
        mLanguageLabelInLanguage = view.findViewById(R.id.languageLabelInLanguage);
        mAlarmLayOut = view.findViewById(R.id.layoutAlarm);
        mNextProgramTimeTextView = view.findViewById(R.id.nextProgramTimeTextView);
        mNextProgramLabel = view.findViewById(R.id.nextProgramLabel);
        mNextProgramLayout = view.findViewById(R.id.next_program_layout);
        // The stored station name picks the background drawable and the pair of labels below; a
        // name matching no branch leaves the layout's defaults in place.
        String stationName = SharedPrefsUtils.getStringPreference(getContext(), "Selected_Station");

        if (stationName.equalsIgnoreCase("Malayalam")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.malayalam_bg));
            mLanguageLabelInEnglish.setText(getString(R.string.label_malayalam_in_english));
            mLanguageLabelInLanguage.setText(getString(R.string.label_malayalam_in_malayalam));
        } else if (stationName.equalsIgnoreCase("Kannada")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.kannada_bg));
            mLanguageLabelInEnglish.setText(getString(R.string.label_kannada_in_english));
            mLanguageLabelInLanguage.setText(getString(R.string.label_kannada_in_kannada));
        } else if (stationName.equalsIgnoreCase("English")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.english_bg));
            mLanguageLabelInEnglish.setText(getString(R.string.label_english_in_english));
            // English is the one branch that shows the same string in both labels.
            mLanguageLabelInLanguage.setText(getString(R.string.label_english_in_english));
        } else if (stationName.equalsIgnoreCase("Telugu")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.telugu_bg));
            mLanguageLabelInEnglish.setText(getString(R.string.label_telugu_in_english));
            mLanguageLabelInLanguage.setText(getString(R.string.label_telugu_in_telugu));
        } else if (stationName.equalsIgnoreCase("Hindi")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hindi_bg));
            mLanguageLabelInEnglish.setText(getString(R.string.label_hindi_in_english));
            mLanguageLabelInLanguage.setText(getString(R.string.label_hindi_in_hindi));
        } else if (stationName.equalsIgnoreCase("Tamil")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tamil_bg));
            mLanguageLabelInEnglish.setText(getString(R.string.label_tamil_in_english));
            mLanguageLabelInLanguage.setText(getString(R.string.label_tamil_in_tamil));
        } else if (stationName.equalsIgnoreCase("Instrumental")) {
            mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.instrumental_playing));
            mLanguageLabelInEnglish.setText(getString(R.string.text_instrumental_card));
            mLanguageLabelInLanguage.setText(getString(R.string.text_instrumental_caps));
        }

        mTimerButton = view.findViewById(R.id.timer_button);
        // Started through the activity's startActivityForResult with request code 1, so the result
        // goes to the activity's onActivityResult and not to this fragment.
        mTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Timer_Activity.class);
                getActivity().startActivityForResult(i,1);
            }
        });

        TextView nowPlaying = view.findViewById(R.id.textViewNowPlayingText);
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "custom_fonts/pfdindisplayprobold.ttf");
        nowPlaying.setTypeface(myFont, Typeface.BOLD);
        mSongNameTextView = view.findViewById(R.id.textViewSongName);
        mSongNameTextView.setTypeface(myFont, Typeface.BOLD);
        mSongNameTextView.setPadding(10,10,0,0);
        // A marquee scrolls only on a single-line, focused view, hence the single line, the focus
        // requests and repeat limit -1, which repeats forever.
        mSongNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mSongNameTextView.setSingleLine();
        mSongNameTextView.setMarqueeRepeatLimit(-1);
        mSongNameTextView.setFocusable(true);
        mSongNameTextView.setHorizontallyScrolling(true);
        mSongNameTextView.setFocusableInTouchMode(true);
        mSongNameTextView.requestFocus();
        mSongNameTextView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
         // Starts from the saved now-playing text; the program-name view gets the same value and
         // keeps it until getNextProgramList finds a matching schedule event.
         mSongNameTextView .setText(SharedPrefsUtils.getNowPlaying(getContext(), "KEY_NOW_PLAYING_NEW"));
         
        seekArc = view.findViewById(R.id.seekArc);
        progressArc = view.findViewById(R.id.progressArc);
        mPlayPauseButton = view.findViewById(R.id.play_pause_view);
        mPlayPauseText = view.findViewById(R.id.playPauseText);
        volView = view.findViewById(R.id.volView);
        mNextProgramTextView = view.findViewById(R.id.nextProgramTextView);
        TextView labelNowPlaying = view.findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = view.findViewById(R.id.programNameTextView);
        mProgramTimeTextView = view.findViewById(R.id.programTimeTextView);
        running_time = view.findViewById(R.id.running_time);
        // Seek bar for volume control
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's max is set to the stream's maximum index, so arc progress and volume index are
        // the same number.
        int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int maxCurrentvol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        seekArc.setMax(maxVol);
        seekArc.setProgress(maxCurrentvol);

        // The Instrumental station has no schedule, so the next-program block is hidden; INVISIBLE
        // keeps its space in the layout.
        if (stationName.equals("Instrumental")) {
            mNextProgramLayout.setVisibility(View.INVISIBLE);
        } else {
            mNextProgramLayout.setVisibility(View.VISIBLE);
        }

        labelNowPlaying.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "custom_fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        mNextProgramTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "custom_fonts/Roboto-Regular.ttf"));
        mProgramNameTextView.setText(SharedPrefsUtils.getNowPlaying(getContext(), "KEY_NOW_PLAYING_NEW"));
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setTitle("Starting Radio");
        mProgressDialog.setMessage("Fetching Program Details...");

        mAlarmLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the alarm Activity to set up an alarm
                Intent i = new Intent(getActivity(), AlarmActivity.class);
                startActivity(i);
            }
        });

        // Dragging the arc writes the volume straight to the music stream, and the percentage
        // label shows only while a touch is in progress.
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

                // Flags 0 changes the volume without showing the system volume UI or playing a
                // sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
                // The percentage is of the music stream's maximum volume, the arc's max. For
                // example, progress 9 of 15 shows "60%".
                volView.setText(getString(R.string.label_vol)+ " " + (int)((progress/(float) maxVol)*100) + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                volView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                volView.setVisibility(View.INVISIBLE);
            }
        });

        // The button does not toggle itself: it hands itself, both arcs and the label to the host,
        // which owns playback and updates these widgets.
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playPauseListener.playPauseClick(mPlayPauseButton, progressArc, seekArc, mPlayPauseText);
            }
        });

        // The Instrumental check just after this one runs later, so the visibility left on screen
        // is the one it sets.
        if (!SharedPrefsUtils.isStationSelected(getContext(), "KEY_STATION_SELECTED", false)) {
            mNextProgramLayout.setVisibility(View.INVISIBLE);
        } else {
            mNextProgramLayout.setVisibility(View.VISIBLE);
        }
        if (stationName.equals("Instrumental")) {
            mNextProgramLayout.setVisibility(View.INVISIBLE);
        } else {
            mNextProgramLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the static views have been bound, so it fills in this layout's current and
        // next program.
        getNextProgramList();
        // When preferences say the radio is playing and a station is chosen, a simulated tap sends
        // this view's widgets to the host so it can show the playing state.
        if (SharedPrefsUtils.getBooleanPreference(getContext(), Constants.IS_PLAYING, false)
                && SharedPrefsUtils.isStationSelected(getContext(), "KEY_STATION_SELECTED", false)) {
            mPlayPauseButton.performClick();
        }

        // The autoplay flag is used once: it is cleared right after it triggers, so a later
        // onCreateView or visibility change won't start playback again. setUserVisibleHint reads
        // the same flag, and whichever runs first consumes it.
        if(SharedPrefsUtils.getBooleanPreference(getActivity(),"KEY_AUTOPLAY_RADIO",false)) {
            playPauseListener.playPauseClick(mPlayPauseButton, progressArc, seekArc, mPlayPauseText);
            SharedPrefsUtils.setBooleanPreference(getActivity(), "KEY_AUTOPLAY_RADIO",false);

        }



        isHomeAppsFragmentLoaded = true;

        return view;
    }


    /**
     * A null or empty list is ignored, so an earlier non-empty list is never replaced by an empty
     * one.
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> mRadioScheduleModelListFromAPI) {
        if(mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            this.mRadioScheduleModelListFromAPI = mRadioScheduleModelListFromAPI;
        }
    }

    /**
     * Builds the list from the asset only when there is no API list. It expects an object with a
     * "schedule" array of days, each with "day" and an "events" array whose entries carry show_id,
     * show_time, show_time_end and show_title. A missing key throws JSONException and stops the
     * parse; days already added stay in the list, but a day whose events were still being read is
     * dropped.
     */
    public void setRadioScheduleModelListFromLocal() {
            if(mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
                try {
                    JSONObject obj = new JSONObject(loadJSONFromAsset());
                    JSONArray schedule = obj.getJSONArray("schedule");
                    mRadioScheduleModelList = new ArrayList<RadioScheduleModel>();
                    for (int i = 0; i < schedule.length(); i++) {
                        JSONObject schedule_day = schedule.getJSONObject(i);
                        Log.d("day-->", schedule_day.getString("day"));
                        String day = schedule_day.getString("day");
                        JSONArray events = schedule_day.getJSONArray("events");

                        RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                        radioScheduleModel.setDay(day);
                        List<RadioScheduleEvent> radioScheduleEventList = new ArrayList<>();

                        for (int j = 0; j < events.length(); j++) {
                            JSONObject event = events.getJSONObject(j);
                            String show_id = event.getString("show_id");
                            String show_time = event.getString("show_time");
                            String show_time_end = event.getString("show_time_end");
                            String show_title = event.getString("show_title");
                            RadioScheduleEvent radioScheduleEvent = new RadioScheduleEvent();
                            radioScheduleEvent.setShowId(show_id);
                            radioScheduleEvent.setShowTime(show_time);

                            radioScheduleEvent.setShowTimeEnd(show_time_end);
                            radioScheduleEvent.setShowTitle(show_title);
                            radioScheduleEventList.add(radioScheduleEvent);
                        }
                        radioScheduleModel.setEvents(radioScheduleEventList);

                        mRadioScheduleModelList.add(radioScheduleModel);
                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

        }

    }

    /**
     * Stores the list reference as given, including null.
     */
    public void setRadioUpcomingModelList(List<RadioUpcomingModel> mRadioUpcomingModelList) {
        this.mRadioUpcomingModelList = mRadioUpcomingModelList;
    }

    /**
     * Static, so it can apply the Instrumental rule from anywhere; it does nothing before a view
     * exists, and with no context the station stays null and the block is shown.
     */
    public static void displayNextProgramsView() {
        if (mNextProgramLayout != null) {
            String selectedStation = null;
            if(mContext != null) {
                selectedStation = SharedPrefsUtils.getStringPreference(mContext, "Selected_Station");
            }
            if(selectedStation != null && selectedStation.equals("Instrumental")) {
                mNextProgramLayout.setVisibility(View.INVISIBLE);
            } else {
                mNextProgramLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Clears the next-program texts and hides its label first, so that no stale values stay when
     * no next event is found; it then looks for today's entries in Constants.programList.
     */
    public static void getNextProgramList() {
        String statTime, endTime;

        try {
        if (mNextProgramTextView != null) {
            mNextProgramTextView.setText("");
        }
        if (mNextProgramTimeTextView != null) {
            mNextProgramTimeTextView.setText("");
        }
        if (mNextProgramLabel != null) {
            mNextProgramLabel.setVisibility(View.INVISIBLE);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null or empty list the next-program fields stay cleared and the current program
        // name keeps whatever text it had.
        if (Constants.programList != null && Constants.programList.size() > 0) {
            Calendar c = Calendar.getInstance();
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            String dayOfTheWeek = "";
            // Turns Calendar's weekday constant into an English day name, compared
            // case-insensitively with each entry's getDay().
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    dayOfTheWeek = "Sunday";
                    break;
                case Calendar.MONDAY:
                    dayOfTheWeek = "Monday";
                    break;
                case Calendar.TUESDAY:
                    dayOfTheWeek = "Tuesday";
                    break;
                case Calendar.WEDNESDAY:
                    dayOfTheWeek = "Wednesday";
                    break;
                case Calendar.THURSDAY:
                    dayOfTheWeek = "Thursday";
                    break;
                case Calendar.FRIDAY:
                    dayOfTheWeek = "Friday";
                    break;
                case Calendar.SATURDAY:
                    dayOfTheWeek = "Saturday";
                    break;
                case 0:
                default:
                    break;
            }

            // The current time is formatted and then parsed back with the same "HH:mm" pattern as
            // the event times, so all three dates fall on the same epoch day and only times of day
            // are compared. Example at 14:30 with a 14:00-15:00 show: both differences are
            // 1,800,000 ms, so the show is current. A show spanning midnight such as 23:00-01:00
            // gets an end earlier than its start, so it never counts as current.
            String currentTime = new SimpleDateFormat("HH:mm").format(c.getTime());
            // Every entry is checked, so more than one entry for the same day is scanned in turn.
            for (RadioScheduleModel radioScheduleModel : Constants.programList) {
                if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfTheWeek)) {

                    // Set once the current program is found, so the following event is shown as next
                    boolean isDisplayNextProgramName = false;
                    // Walks the events in list order; "next" is the first event after the current
                    // one that starts later than now, so this relies on each day's events being in
                    // time order.
                    for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                        statTime = radioScheduleEvent.getShowTime();
                        endTime = radioScheduleEvent.getShowTimeEnd();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        try {
                            Date startDate = simpleDateFormat.parse(statTime);
                            Date endDate = simpleDateFormat.parse(endTime);
                            Date currentDate = simpleDateFormat.parse(currentTime);
                            long startTimeDifference = currentDate.getTime() - startDate.getTime();
                            long endTimeDifference = endDate.getTime() - currentDate.getTime();
                            // Clearing the flag here means only the first later event is shown.
                            // Example at 14:30 with 14:00-15:00, 15:00-16:00 and 16:00-17:00: the
                            // first sets the flag, the second has startTimeDifference -1,800,000
                            // and is shown as next, and the third is skipped.
                            if (isDisplayNextProgramName == true && startTimeDifference < 0l) {
                                isDisplayNextProgramName = false;
                                String showTitle = radioScheduleEvent.getShowTitle();
                                // An empty or null title hides the label; the next-program texts
                                // stay empty from the clearing at the top.
                                if (showTitle != null && showTitle.length() > 0) {
                                    if (mNextProgramLabel != null) {
                                        mNextProgramLabel.setVisibility(View.VISIBLE);
                                    }
                                    if(mNextProgramTextView != null) {
                                        mNextProgramTextView.setText(showTitle);
                                    }

                                    // Shown as a range, for example "15:00 - 16:00".
                                    String showTime = radioScheduleEvent.getShowTime() + " - " + radioScheduleEvent.getShowTimeEnd();

                                    if (mNextProgramTimeTextView != null) {
                                        mNextProgramTimeTextView.setText(showTime);
                                    }
                                } else {
                                    if (mNextProgramLabel != null) {
                                        mNextProgramLabel.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }

                            // Start and end both count as inside the show, so at a shared boundary
                            // the later show wins. Example at 10:00 with 09:00-10:00 and
                            // 10:00-11:00: the first sets the flag, the second has already started,
                            // so it is not shown as next but matches itself, and the name ends as
                            // the 10:00 show and the one after it (if any) becomes next.
                            if (startTimeDifference >= 0l && endTimeDifference >= 0l) {
                                if(mProgramNameTextView != null) {
                                    mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                }
                                isDisplayNextProgramName = true;
                             }
                        } catch (ParseException e) {
                            // A time that fails to parse skips only that event; the loop goes on
                            // with the rest.
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned once when the instance is created and never reassigned,
        // so this unregisters the receiver that onCreate registered.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; onAttach sets it again when the fragment is attached to a
        // host.
        playPauseListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The stream volume may have changed while the fragment was paused, so the arc is reset
        // from the AudioManager.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (seekArc != null) {
            int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int maxCurrentvol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            seekArc.setMax(maxVol);
            seekArc.setProgress(maxCurrentvol);

        }
    }

    /**
     * Handles Timer_Service broadcasts, whose "time" extra is shown after the running-timer label.
     * When the value equals exactly "00:00:01", it asks the host, which must implement App_pause,
     * to pause with "0:0:0", and it removes the countdown with GONE.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //UI update here
            String time = intent.getStringExtra("time");

             running_time.setVisibility(View.VISIBLE);

             running_time.setText(getString(R.string.label_timer_running)+time);
            if(time.equalsIgnoreCase("00:00:01"))
            {
                ((App_pause) getActivity()).pause_method("0:0:0");
                running_time.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Hides the countdown with INVISIBLE, which keeps its space, unlike the GONE the receiver uses
     * when the timer ends.
     */
    public void setTimer()
    {
        running_time.setVisibility(View.INVISIBLE);
    }
    @Override
    public void volumeChange() {
        if(getContext() != null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (seekArc != null) {
                int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int maxCurrentvol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekArc.setMax(maxVol);
                seekArc.setProgress(maxCurrentvol);

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isHomeAppsFragmentLoaded) {
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if(seekArc != null && mAudioManager != null) {
                int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int maxCurrentvol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekArc.setMax(maxVol);
                seekArc.setProgress(maxCurrentvol);
            }

            String stationName = SharedPrefsUtils.getStringPreference(getContext(), "Selected_Station");
            if (stationName.equalsIgnoreCase("Malayalam")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.malayalam_bg));
                mLanguageLabelInEnglish.setText(getString(R.string.label_malayalam_in_english));
                mLanguageLabelInLanguage.setText(getString(R.string.label_malayalam_in_malayalam));
            } else if (stationName.equalsIgnoreCase("Kannada")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.kannada_bg));
                mLanguageLabelInEnglish.setText(getString(R.string.label_kannada_in_english));
                mLanguageLabelInLanguage.setText(getString(R.string.label_kannada_in_kannada));
            } else if (stationName.equalsIgnoreCase("English")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.english_bg));
                mLanguageLabelInEnglish.setText(getString(R.string.label_english_in_english));
                mLanguageLabelInLanguage.setText(getString(R.string.label_english_in_english));
            } else if (stationName.equalsIgnoreCase("Telugu")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.telugu_bg));
                mLanguageLabelInEnglish.setText(getString(R.string.label_telugu_in_english));
                mLanguageLabelInLanguage.setText(getString(R.string.label_telugu_in_telugu));
            } else if (stationName.equalsIgnoreCase("Hindi")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.hindi_bg));
                mLanguageLabelInEnglish.setText(getString(R.string.label_hindi_in_english));
                mLanguageLabelInLanguage.setText(getString(R.string.label_hindi_in_hindi));
            } else if (stationName.equalsIgnoreCase("Tamil")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tamil_bg));
                mLanguageLabelInEnglish.setText(getString(R.string.label_tamil_in_english));
                mLanguageLabelInLanguage.setText(getString(R.string.label_tamil_in_tamil));
            } else if (stationName.equalsIgnoreCase("Instrumental")) {
                mStationLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.instrumental_playing));
                mLanguageLabelInEnglish.setText(getString(R.string.text_instrumental_card));
                mLanguageLabelInLanguage.setText(getString(R.string.text_instrumental_caps));
            }
            if (stationName.equals("Instrumental")) {
                mNextProgramLayout.setVisibility(View.INVISIBLE);
            } else {
                mNextProgramLayout.setVisibility(View.VISIBLE);
            }

            mSongNameTextView.setText(SharedPrefsUtils.getNowPlaying(getContext(), "KEY_NOW_PLAYING_NEW"));
            if (SharedPrefsUtils.getBooleanPreference(getActivity(), "KEY_AUTOPLAY_RADIO", false)) {
                playPauseListener.playPauseClick(mPlayPauseButton, progressArc, seekArc, mPlayPauseText);
                SharedPrefsUtils.setBooleanPreference(getActivity(), "KEY_AUTOPLAY_RADIO", false);

            }
            // The schedule lookup runs only when all four views it writes to have been bound.
            if(mProgramNameTextView != null && mNextProgramLabel != null && mNextProgramTextView != null && mNextProgramTimeTextView != null) {
                getNextProgramList();
            }

        }
    }
}
