/*
 * Shows a week of radio programs as seven collapsible day sections, each a header layout that
 * toggles its own RecyclerView. The schedule comes from the list given to newInstance, or, when
 * that list is empty, from the schedule.json asset parsed by setRadioScheduleModelListFromLocal;
 * setUserVisibleHint later replaces it with Constants.programList and rebuilds the sections.
 * prepareSchedule splits the list by day name and gives each non-empty day a fresh adapter, which
 * sends alarm requests back through this fragment to the host activity captured in onAttach. The
 * schedule lists, the container and the no-programs text are static, so they are shared by every
 * instance, and displayNextProgramsTab reaches those views without an instance.
 */
package com.lanrono.radiotargovishteradio.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.adapters.ViewPagerScheduleRecyclerViewAdapter;
import com.lanrono.radiotargovishteradio.interfaces.AlarmManagerListener;
import com.lanrono.radiotargovishteradio.model.RadioScheduleEvent;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.utils.Constants;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedule tab listing a week's programs grouped by day in expandable sections.
 * The host activity is expected to implement {@link AlarmManagerListener}.
 */
public class ViewPagerScheduleTab extends Fragment  implements AlarmManagerListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
     /**
      * Each flag starts true and is cleared by its day's header listener on that day's first
      * expansion, which then scrolls with scrollToRowFirstTime (800 ms); every later expansion
      * uses scrollToRow (100 ms). The flags belong to the fragment instance, so a new view for the
      * same instance does not reset them.
      */
     boolean sundayFirstExpand = true;
     boolean tuesdayFirstExpand = true;
     boolean wednesdayFirstExpand = true;
     boolean thursdayFirstExpand = true;
     boolean fridayFirstExpand = true;
     boolean saturdayFirstExpand = true;

    /**
     * Static so that displayNextProgramsTab can reach it; each onCreateView overwrites it, so it
     * always refers to the container of the most recently created view.
     */
    private static LinearLayout mContainerLayout;
    /**
     * Host activity cast in onAttach and cleared in onDetach; setAlarm and cancelAlarm forward to
     * it.
     */
    private AlarmManagerListener alarmManagerListener;
    private NestedScrollView mScrollView;
    private LinearLayout mSundayHeaderLayout, mMondayHeaderLayout, mTuesdayHeaderLayout,
            mWednesdayHeaderLayout, mThursdayHeaderLayout, mFridayHeaderLayout, mSaturdayHeaderLayout;
    private ImageView mSunday_scheduler_image_expanded_status, mMonday_scheduler_image_expanded_status,
            mTuesday_scheduler_image_expanded_status, mWednesday_scheduler_image_expanded_status,
            mThursday_scheduler_image_expanded_status, mFriday_scheduler_image_expanded_status,
            mSaturday_scheduler_image_expanded_status;
    private RecyclerView mSunday_recyclerView, mMonday_recyclerView, mTuesday_recyclerView,
            mWednesday_recyclerView, mThursday_recyclerView, mFriday_recyclerView, mSaturday_recyclerView;
    /**
     * Set the first time the tab is reported visible to the user, and never set back to false.
     */
    private boolean isHomeAppsFragmentLoaded = false;
    private TextView mStationName;

    /**
     * Static for the same reason as mContainerLayout, and likewise overwritten by each new view.
     */
    private static TextView mTextNoPrograms;
    private static List<RadioScheduleModel> mRadioScheduleModelList; // schedule shown, from the API or the local asset
    /**
     * Assigned in newInstance even when the given list is null or empty; onCreateView and
     * setRadioScheduleModelListFromLocal test it to decide whether to read the asset.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI; // schedule passed in from the API call

    public ViewPagerScheduleTab() {
    }

    /**
     * Only swaps visibility: shows the container and hides the no-programs text of the latest
     * view, without filling any section. Before any view has been created both fields are null and
     * nothing happens.
     */
    public static void displayNextProgramsTab() {
        if (mContainerLayout != null && mTextNoPrograms != null) {
            mContainerLayout.setVisibility(View.VISIBLE);
            mTextNoPrograms.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the tab and stores param1 in its arguments under ARG_PARAM1. The schedule is passed
     * through static fields, not the Bundle, so it is shared by every instance.
     */
    public static ViewPagerScheduleTab newInstance(String param1, List<RadioScheduleModel> radioScheduleModelList) {
        ViewPagerScheduleTab fragment = new ViewPagerScheduleTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        // Written before the emptiness check, so a null or empty list also replaces what an
        // earlier call stored; onCreateView then falls back to the asset.
        mRadioScheduleModelListFromAPI = radioScheduleModelList;
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            // Copies a non-empty list into the displayed schedule; an empty one leaves
            // mRadioScheduleModelList as it was.
            fragment.setRadioScheduleModelListFromAPI(mRadioScheduleModelListFromAPI);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * It filters all events from radioScheduleModelList according to each corresponding day
     *
     * @param radioScheduleModelList given schedule list to filter
     */
    private void prepareSchedule(List<RadioScheduleModel> radioScheduleModelList) {
        // separate each day's events
        List<RadioScheduleEvent> sundaySchedules = new ArrayList<>();
        List<RadioScheduleEvent> mondaySchedules = new ArrayList<>();
        List<RadioScheduleEvent> tuesdaySchedules = new ArrayList<>();
        List<RadioScheduleEvent> wednesdaySchedules = new ArrayList<>();
        List<RadioScheduleEvent> thursdaySchedules = new ArrayList<>();
        List<RadioScheduleEvent> fridaySchedules = new ArrayList<>();
        List<RadioScheduleEvent> saturdaySchedules = new ArrayList<>();
        // Day names are matched ignoring case, so "SUNDAY" and "sunday" both go to Sunday; models
        // whose day is not one of the seven English names are dropped. Several models for the same
        // day are merged in list order, e.g. two "Monday" models with 3 and 2 events give one
        // Monday list of 5.
        for (RadioScheduleModel radioScheduleModel : radioScheduleModelList) {
            if (radioScheduleModel.getDay().equalsIgnoreCase("Sunday")) {
                sundaySchedules.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Monday")) {
                mondaySchedules.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Tuesday")) {
                tuesdaySchedules.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Wednesday")) {
                wednesdaySchedules.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Thursday")) {
                thursdaySchedules.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Friday")) {
                fridaySchedules.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Saturday")) {
                saturdaySchedules.addAll(radioScheduleModel.getEvents());
            }
        }
        // days without events have their section hidden, days with events shown again
        if (sundaySchedules.size() > 0) {
            // Needs onCreateView to have bound the header and RecyclerView fields. Each call
            // builds a new adapter and sets this fragment as its alarm listener, so alarm actions
            // in a row reach setAlarm and cancelAlarm below. The header is made visible again
            // because a previous call may have hidden it.
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), sundaySchedules, "Sunday");
            mSundayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mSunday_recyclerView.setAdapter(mAdapter);
        } else {
            // Only the header's visibility changes here; the day's RecyclerView keeps whatever
            // adapter it was last given.
            mSundayHeaderLayout.setVisibility(View.GONE);
        }

        if (mondaySchedules.size() > 0) {
            // Same pattern as Sunday: a non-empty Monday list gets a new adapter and a visible
            // header, an empty one a hidden header.
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), mondaySchedules, "Monday");
            mMondayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mMonday_recyclerView.setAdapter(mAdapter);
        } else {
            mMondayHeaderLayout.setVisibility(View.GONE);
        }
        if (tuesdaySchedules.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), tuesdaySchedules, "Tuesday");
            mTuesdayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mTuesday_recyclerView.setAdapter(mAdapter);
        } else {
            mTuesdayHeaderLayout.setVisibility(View.GONE);
        }
        if (wednesdaySchedules.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), wednesdaySchedules, "Wednesday");
            mWednesdayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mWednesday_recyclerView.setAdapter(mAdapter);
        } else {
            mWednesdayHeaderLayout.setVisibility(View.GONE);
        }
        if (thursdaySchedules.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), thursdaySchedules, "Thursday");
            mThursdayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mThursday_recyclerView.setAdapter(mAdapter);
        } else {
            mThursdayHeaderLayout.setVisibility(View.GONE);
        }
        if (fridaySchedules.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), fridaySchedules, "Friday");
            mFridayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mFriday_recyclerView.setAdapter(mAdapter);
        } else {
            mFridayHeaderLayout.setVisibility(View.GONE);
        }
        if (saturdaySchedules.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter mAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), saturdaySchedules, "Saturday");
            mSaturdayHeaderLayout.setVisibility(View.VISIBLE);
            mAdapter.setAlarmManagerListener(this);
            mSaturday_recyclerView.setAdapter(mAdapter);
        } else {
            mSaturdayHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After a short delay, asks the scroll view to bring the given row on screen,
     * using the hit rectangle of the header's parent layout.
     *
     * @param mScrollView        scroll view to scroll
     * @param linearLayoutHeader layout whose hit rectangle is requested
     * @param linearLayoutChild  child the rectangle is requested for
     */
    private void scrollToRow(final NestedScrollView mScrollView, final LinearLayout linearLayoutHeader, final LinearLayout linearLayoutChild) {
        // waits until next layout loads
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The runnable fires 100 ms after the click, once the layout pass after the
                // visibility change has run. The hit rectangle of the header's parent, given in
                // that parent's own parent's coordinates, is passed as the area of the header to
                // bring on screen; false asks for a smooth scroll instead of an immediate jump.
                Rect rect = new Rect();
                linearLayoutHeader.getHitRect(rect);
                mScrollView.requestChildRectangleOnScreen(linearLayoutChild, rect, false);
            }
        }, 100);

    }

    // same as scrollToRow, with a longer delay for the first expansion of a day
    private void scrollToRowFirstTime(final NestedScrollView mScrollView, final LinearLayout linearLayoutHeader, final LinearLayout linearLayoutChild) {
        // waits until next layout loads
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same request as scrollToRow but fired after 800 ms; the header listeners call
                // this only on a day's first expansion, and scrollToRow on every later one.
                Rect rect = new Rect();
                linearLayoutHeader.getHitRect(rect);
                mScrollView.requestChildRectangleOnScreen(linearLayoutChild, rect, false);
            }
        }, 800);

    }

    /**
     * Sets fixed size, a linear layout manager and the default item animator
     *
     * @param mRecyclerView recycler view to set up
     */
    private void setRecyclerViewProperties(RecyclerView mRecyclerView) {
        // Declares that adapter changes do not alter the RecyclerView's own size, so item changes
        // do not relayout its parent.
        mRecyclerView.setHasFixedSize(true);
        // A layout manager can be attached to only one RecyclerView, so each call creates a new
        // one; its default orientation is vertical.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void cancelAlarm(int alarmId) {
        // Needs an attached host that implements AlarmManagerListener; before onAttach, after
        // onDetach, or when the cast failed, the field is null and this throws
        // NullPointerException.
        alarmManagerListener.cancelAlarm(alarmId);
    }

    /**
     * Reads the whole schedule.json asset into one buffer sized by available() and decodes it as
     * UTF-8. Returns null when opening or reading fails; without an attached activity
     * getActivity() is null and the resulting NullPointerException is caught by
     * setRadioScheduleModelListFromLocal.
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
        try {
            // A host that does not implement the interface only gets a printed stack trace; the
            // field then stays null.
            alarmManagerListener = (AlarmManagerListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs only; the fragment keeps no state here.
        Log.e("oncreate", "view created");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.new_view_pager_schedule_tab, container, false);

        // Without a non-empty API list the asset is parsed, which fills mRadioScheduleModelList
        // and Constants.programList before the sections are built further down.
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            setRadioScheduleModelListFromLocal();
        }


        Log.e("loadedOncreateView", "view created");
        // The scroll view passed to the delayed scroll helpers by every header listener.
        mScrollView = rootView.findViewById(R.id.parent_scroll_view_scheduler);


        mSunday_scheduler_image_expanded_status = rootView.findViewById(R.id.sunday_scheduler_image_expanded_status);
        mMonday_scheduler_image_expanded_status = rootView.findViewById(R.id.monday_scheduler_image_expanded_status);
        mTuesday_scheduler_image_expanded_status = rootView.findViewById(R.id.tuesday_scheduler_image_expanded_status);
        mWednesday_scheduler_image_expanded_status = rootView.findViewById(R.id.wednesday_scheduler_image_expanded_status);
        mThursday_scheduler_image_expanded_status = rootView.findViewById(R.id.thursday_scheduler_image_expanded_status);
        mFriday_scheduler_image_expanded_status = rootView.findViewById(R.id.friday_scheduler_image_expanded_status);
        mSaturday_scheduler_image_expanded_status = rootView.findViewById(R.id.saturday_scheduler_image_expanded_status);
        // Applies the same color filter to each day's expand arrow; the listeners below change the
        // drawable but keep this filter.
        mSunday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        mMonday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        mTuesday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        mWednesday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        mThursday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        mFriday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        mSaturday_scheduler_image_expanded_status.setColorFilter(Color.parseColor("#dc2524"));
        // Overwrites the static field, so displayNextProgramsTab from then on acts on this view.
        mContainerLayout = rootView.findViewById(R.id.schedule_container_layout);
        mSundayHeaderLayout = rootView.findViewById(R.id.sundayHeaderLayout);
        mMondayHeaderLayout = rootView.findViewById(R.id.mondayHeaderLayout);
        mTuesdayHeaderLayout = rootView.findViewById(R.id.tuesdayHeaderLayout);
        mWednesdayHeaderLayout = rootView.findViewById(R.id.wednesdayHeaderLayout);
        mThursdayHeaderLayout = rootView.findViewById(R.id.thursdayHeaderLayout);
        mFridayHeaderLayout = rootView.findViewById(R.id.fridayHeaderLayout);
        mSaturdayHeaderLayout = rootView.findViewById(R.id.saturdayHeaderLayout);

        mStationName = rootView.findViewById(R.id.stationName);
        mTextNoPrograms = rootView.findViewById(R.id.text_schedule_no_programs);
        //RecyclerView properties
        mSunday_recyclerView = rootView.findViewById(R.id.sunday_recyclerView);
        // Each RecyclerView is configured before prepareSchedule, at the end of this method, gives
        // it an adapter.
        setRecyclerViewProperties(mSunday_recyclerView);

        mMonday_recyclerView = rootView.findViewById(R.id.monday_recyclerView);
        setRecyclerViewProperties(mMonday_recyclerView);

        mTuesday_recyclerView = rootView.findViewById(R.id.tuesday_recyclerView);
        setRecyclerViewProperties(mTuesday_recyclerView);

        mWednesday_recyclerView = rootView.findViewById(R.id.wednesday_recyclerView);
        setRecyclerViewProperties(mWednesday_recyclerView);

        mThursday_recyclerView = rootView.findViewById(R.id.thursday_recyclerView);
        setRecyclerViewProperties(mThursday_recyclerView);

        mFriday_recyclerView = rootView.findViewById(R.id.friday_recyclerView);
        setRecyclerViewProperties(mFriday_recyclerView);

        mSaturday_recyclerView = rootView.findViewById(R.id.saturday_recyclerView);
        setRecyclerViewProperties(mSaturday_recyclerView);

        // A header click toggles its day: if the list is GONE it is shown, the arrow becomes the
        // collapse icon and a delayed scroll brings the header into view; if it is VISIBLE it is
        // hidden and the expand icon restored. A list that is INVISIBLE matches neither branch, so
        // the click does nothing. The starting visibility comes from the layout.
        mSundayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSunday_recyclerView.getVisibility() == View.GONE) {

                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSunday_recyclerView.setVisibility(View.VISIBLE);

                    if (sundayFirstExpand) {
                        sundayFirstExpand = false;
                        // The header's parent supplies the rectangle and the header itself is the
                        // child to bring on screen.
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mSundayHeaderLayout.getParent(), mSundayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mSundayHeaderLayout.getParent(), mSundayHeaderLayout);
                    }
                } else if (mSunday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSunday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Monday's listener toggles only the icon and the list's visibility; it makes no scroll
        // call.
        mMondayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMonday_recyclerView.getVisibility() == View.GONE) {

                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mMonday_recyclerView.setVisibility(View.VISIBLE);

                } else if (mMonday_recyclerView.getVisibility() == View.VISIBLE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mMonday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle as Sunday, with tuesdayFirstExpand choosing between the 800 ms and 100 ms
        // scroll.
        mTuesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mTuesday_recyclerView.getVisibility() == View.GONE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mTuesday_recyclerView.setVisibility(View.VISIBLE);

                    if (tuesdayFirstExpand) {
                        tuesdayFirstExpand = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    }
                } else if (mTuesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mTuesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle as Sunday, with wednesdayFirstExpand choosing the scroll delay.
        mWednesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mWednesday_recyclerView.getVisibility() == View.GONE) {

                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mWednesday_recyclerView.setVisibility(View.VISIBLE);

                    if (wednesdayFirstExpand) {
                        wednesdayFirstExpand = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    }
                } else if (mWednesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mWednesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle as Sunday, with thursdayFirstExpand choosing the scroll delay.
        mThursdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThursday_recyclerView.getVisibility() == View.GONE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mThursday_recyclerView.setVisibility(View.VISIBLE);
                    if (thursdayFirstExpand) {
                        thursdayFirstExpand = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    }
                } else if (mThursday_recyclerView.getVisibility() == View.VISIBLE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mThursday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle as Sunday, with fridayFirstExpand choosing the scroll delay.
        mFridayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriday_recyclerView.getVisibility() == View.GONE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mFriday_recyclerView.setVisibility(View.VISIBLE);
                    if (fridayFirstExpand) {
                        fridayFirstExpand = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    }
                } else if (mFriday_recyclerView.getVisibility() == View.VISIBLE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mFriday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle as Sunday, with saturdayFirstExpand choosing the scroll delay.
        mSaturdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSaturday_recyclerView.getVisibility() == View.GONE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSaturday_recyclerView.setVisibility(View.VISIBLE);
                    if (saturdayFirstExpand) {
                        saturdayFirstExpand = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    }
                } else if (mSaturday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSaturday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // The sections are filled only when a schedule exists. Days are then hidden one by one in
        // prepareSchedule.
        // Without one the container is hidden and the no-programs text shown instead.
        if (mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
            mContainerLayout.setVisibility(View.VISIBLE);
            mTextNoPrograms.setVisibility(View.GONE);
            // Runs after every header and RecyclerView field has been bound, which prepareSchedule
            // needs.
            prepareSchedule(mRadioScheduleModelList);

        } else {
            mContainerLayout.setVisibility(View.GONE);
            mTextNoPrograms.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity being detached; setAlarm and cancelAlarm after this
        // point throw NullPointerException.
        alarmManagerListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("oncreate", "view createdOnResume");

    }

    @Override
    public void setAlarm(int alarmId, String time, String day, String showName) {
        // Passes the id, time, day and show name on to the host unchanged.
        alarmManagerListener.setAlarm(alarmId, time, day, showName);
    }

    /**
     * Stores the schedule from the API if it is not empty
     *
     * @param radioScheduleModelList List of schedule model object list from api
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> radioScheduleModelList) {
        // A null or empty list is ignored, so the schedule already shown stays; a non-empty one
        // replaces the static list for every instance.
        if (radioScheduleModelList != null && radioScheduleModelList.size() > 0) {
            mRadioScheduleModelList = radioScheduleModelList;
        }
    }

    /**
     * This methods load schedule data from local assets folder in-case of api call fails.
     */
    public void setRadioScheduleModelListFromLocal() {
        // Returns early when a non-empty list came from newInstance, so the asset never overrides
        // it; the same test is made in onCreateView before calling this.
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
            return;
        }
        try {
            // When the asset could not be read, loadJSONFromAsset returns null and constructing
            // the JSONObject throws; the catch below prints it and leaves mRadioScheduleModelList
            // unchanged.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray schedule_array = obj.getJSONArray("schedule");

            // The list is replaced only after the top-level "schedule" array has been read. If a
            // later entry fails, the list keeps the days parsed so far and Constants.programList
            // is not updated.
            mRadioScheduleModelList = new ArrayList<>();
            for (int i = 0; i < schedule_array.length(); i++) {

                JSONObject day_obj = schedule_array.getJSONObject(i);

                // Each day object needs "day" and "events", and each event needs all four show
                // keys; getString throws JSONException for a missing key. For example
                // {"day":"Monday","events":[one event]} becomes one RadioScheduleModel holding one
                // RadioScheduleEvent.
                String day_title = day_obj.getString("day");
                Log.d("day-->", day_title);
                JSONArray events_array = day_obj.getJSONArray("events");

                RadioScheduleModel model = new RadioScheduleModel();
                model.setDay(day_title);
                List<RadioScheduleEvent> radioScheduleEventList = new ArrayList<>();
                for (int j = 0; j < events_array.length(); j++) {
                    JSONObject eventObject = events_array.getJSONObject(j);

                    String show_id = eventObject.getString("show_id");
                    String show_time = eventObject.getString("show_time");
                    String show_time_end = eventObject.getString("show_time_end");
                    String show_title = eventObject.getString("show_title");

                    RadioScheduleEvent scheduleEvent = new RadioScheduleEvent();
                    scheduleEvent.setShowId(show_id);
                    scheduleEvent.setShowTime(show_time);
                    scheduleEvent.setShowTimeEnd(show_time_end);
                    scheduleEvent.setShowTitle(show_title);
                    radioScheduleEventList.add(scheduleEvent);

                }

                model.setEvents(radioScheduleEventList);
                mRadioScheduleModelList.add(model);
            }
            // Publishes the parsed schedule; setUserVisibleHint reads it back from here.
            Constants.programList = mRadioScheduleModelList;
        } catch (JSONException | NullPointerException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Reloads the schedule from Constants.programList and shows the selected station name.
     *
     * @param isVisibleToUser whether the tab is visible to the user
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called by the pager whenever visibility changes, possibly before onCreateView has bound
        // any view.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isHomeAppsFragmentLoaded) {
            isHomeAppsFragmentLoaded = true;
        }
        // Runs for both visible and hidden calls and replaces the displayed schedule, including
        // one from newInstance, with whatever Constants.programList holds.
        mRadioScheduleModelList = Constants.programList;

        // The RecyclerView fields are bound only in onCreateView, so all seven being non-null
        // shows the header fields are bound too and prepareSchedule can run.
        if (mSunday_recyclerView != null && mMonday_recyclerView != null && mTuesday_recyclerView != null
                && mWednesday_recyclerView != null && mThursday_recyclerView != null && mFriday_recyclerView != null
                && mSaturday_recyclerView != null) {
            // Rebuilds the day sections only; unlike onCreateView it leaves the container and
            // no-programs text visibility as they are.
            prepareSchedule(mRadioScheduleModelList);
        }


        if (getActivity() != null) {
            // Reads the station saved under "Selected_Station"; when none is stored the label
            // shows "NIL", and before onCreateView the label is null and is left untouched.
            String savedStation = SharedPrefsUtils.getStringPreference(getActivity(), "Selected_Station");

            if (savedStation != null && mStationName != null)
                mStationName.setText(savedStation);
            else if (mStationName != null)
                mStationName.setText("NIL");
        }
    }
}
