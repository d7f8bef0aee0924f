/*
 * Hosts the home screen: a bottom navigation bar above a tabbed ViewPager whose pages are built
 * from the schedule and upcoming-program lists given to newInstance. newInstance puts the lists in
 * static fields and puts the alarm flag and station in arguments. onCreate reads the arguments
 * back, and onCreateView inflates the layout and calls initUI, which wires navigation, pager and
 * tabs and starts the alarm station when the flag is set. Bottom-navigation items and setSelection
 * move the pager to page 0 or 1, and the static switch methods let other code return to Now
 * Playing. Playlist, timer and volume calls are forwarded to the pager adapter.
 */
package com.lanrono.radiotargovishteradio.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.SplashScreenActivity;
import com.lanrono.radiotargovishteradio.adapters.HomePageViewPagerAdapter;
import com.lanrono.radiotargovishteradio.interfaces.UpdatePlayListListener;
import com.lanrono.radiotargovishteradio.interfaces.VolumeControllerListener;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

public class HomeFragment extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    /**
     * Static, so the value read in onCreate is shared by every HomeFragment instance; initUI reads
     * it to decide whether to open page 1 and start the alarm station.
     */
    private static boolean alarmStatus;
    private String mAlarmStation;
    private View mRootView;

    /**
     * Static so the static switch methods can reach it; it stays null until initUI of some
     * instance has run.
     */
    private static BottomNavigationView navigation;
    private TabLayout mTabLayout;
    private static ViewPager mViewPager;
    /**
     * Static and set through the setters from newInstance, so a later newInstance call replaces
     * the lists for every instance; setupViewPager reads them when it builds the pages.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    private HomePageViewPagerAdapter adapter;

    private static final boolean DEFAULT_FLAG = false;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Page indexes follow the order pages are added in setupViewPager: 0 is Now Playing,
            // and 1 is Upcoming when that page exists, otherwise Schedule. Returning false for
            // other ids leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_playing:
                    mViewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_programs:
                    mViewPager.setCurrentItem(1);
                    return true;
            }
            return false;
        }

    };
    /**
     * Walks the TabLayout's first child, which holds one view group per tab, and sets the bold
     * asset font on every TextView inside each tab. It must run after setupWithViewPager so the
     * tab views exist. A typeface is created from the assets again for each text view found.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "custom_fonts/ufonts.com_pfdindisplaypro-bold.ttf"), Typeface.BOLD);
                }
            }
        }
    }


    private void initUI() {

        navigation = mRootView.findViewById(R.id.navigation);
        HomeFragment.BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A limit of four pages on each side covers all three possible pages, so none is destroyed
        // when swiped away.
        mViewPager.setOffscreenPageLimit(4);
        setupViewPager(mViewPager);
        // Must follow setupViewPager so the tabs are created from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        // With the alarm flag set, page 1 and the programs navigation item are selected and the
        // alarm station is saved and started with the shared streaming URL.
        if (alarmStatus) {
            mViewPager.setCurrentItem(1);
            setSelection(1);
            setStationAndStartRadio(mAlarmStation, AppController.STREAMING_URL);
        } else {
            mViewPager.setCurrentItem(0);
        }

        // try to make a divider between the tabs
        View root = mTabLayout.getChildAt(0);
        // Dividers are added only when the tab strip is a LinearLayout; the drawable is 2 px wide
        // and 1 px high and is drawn only between tabs.
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#e1e1e5"));
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }
    }

    /**
     * The lists go into static fields through the setters rather than into the Bundle, while the
     * alarm flag and station go into arguments that onCreate reads back.
     */
    public static HomeFragment newInstance(List<RadioScheduleModel> models, List<RadioUpcomingModel> radioUpcomingModels, boolean alarmStatus, String alarmStation) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setRadioScheduleModelList(models);
        args.putBoolean("alarmstatus", alarmStatus);
        args.putString("alarmstation", alarmStation);
        fragment.setRadioUpcomingModelLis(radioUpcomingModels);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the selection, URL and station name in shared preferences and stops the media player
     * service through the host, which is cast to HomeActivity. It then sets autoplay before
     * calling SplashScreenActivity's now-playing method with the default flag.
     */
    private void setStationAndStartRadio(String selectedStation, String radioStationUrl) {
        SharedPrefsUtils.putStationSelected(getContext(), "KEY_STATION_SELECTED", true);
        SharedPrefsUtils.setStationURL(getContext(), "KEY_STATION_URL", radioStationUrl);
        SharedPrefsUtils.setStringPreference(getContext(), "Selected_Station", selectedStation);
        Toast.makeText(getContext(), "Selected Station : " + selectedStation, Toast.LENGTH_SHORT).show();
        if(getActivity() != null) {
            ((HomeActivity) getActivity()).stopMediaPlayerService();
        }

        SharedPrefsUtils.setBooleanPreference(getContext(), "KEY_AUTOPLAY_RADIO", true);
        new SplashScreenActivity().getNowPlayingNameMethod(getContext(), DEFAULT_FLAG);

    }

    /**
     * Builds up to three pages in a fixed order. Now Playing is always added. Upcoming is added
     * only when its list has at least 2 entries, because that tab drops the first entry. Schedule
     * is added when the schedule list is non-empty or a bundled schedule.json exists. For example,
     * 1 upcoming entry plus an empty schedule with the asset present gives Now Playing and
     * Schedule.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new HomePageViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(ViewPagerNowPlayingTab.newInstance(mRadioScheduleModelList,mRadioUpcomingModelList), getString(R.string.tab_now_playing));
        // A null list, or one with 0 or 1 entries, adds no Upcoming page.
        if (mRadioUpcomingModelList == null || mRadioUpcomingModelList.size() <= 1) {
        } else {
            adapter.addFragment(ViewPagerComingProgramsTab.newInstance("ViewPagerComingProgramsTab", mRadioUpcomingModelList), getString(R.string.tab_upcoming));
        }
        if(mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
            adapter.addFragment(ViewPagerScheduleTab.newInstance("ViewPagerScheduleTab", mRadioScheduleModelList), getString(R.string.tab_schedule));
        }

        else{
            try{
                if (getActivity() != null) {
                    // Opening the asset only tests whether it exists; the stream is closed unread.
                    // IOException means there is no bundled schedule.
                    getActivity().getAssets().open("schedule.json").close();
                    // The schedule tab gets a null list here, since only the asset is known to
                    // exist.
                    adapter.addFragment(ViewPagerScheduleTab.newInstance("ViewPagerScheduleTab", null), getString(R.string.tab_schedule));
                }
            } catch (IOException e){
                // The single-tab background is used when there is no Upcoming tab either (fewer
                // than 2 entries).
                if (mRadioUpcomingModelList == null || mRadioUpcomingModelList.size() <= 1) {
                    mTabLayout.setBackgroundResource(R.drawable.single_tab_color_selector);
                } else {
                    mTabLayout.setBackgroundResource(R.drawable.tab_color_selector);
                }
            }

        }

        // Set last, after every page is added, so the pager sees the final page count.
        viewPager.setAdapter(adapter);
    }




    /**
     * Static and relies on navigation assigned by an earlier initUI. Selecting the playing item
     * fires the listener, which moves the pager to page 0; then both tabs are told to show their
     * next-programs views.
     */
    public static void  switchFragmentNowPlaying(){
             navigation.setSelectedItemId(R.id.navigation_playing);
             ViewPagerNowPlayingTab.displayNextProgramsView();
             ViewPagerScheduleTab.displayNextProgramsTab();

        }


    /**
     * Only moves to the Now Playing item, without touching the tabs' views; it also needs initUI
     * to have run.
     */
    public static void  switchFragmentStation(){
        navigation.setSelectedItemId(R.id.navigation_playing);
    }


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the empty constructor instead of
        // newInstance; alarmStatus then keeps whatever an earlier instance stored.
        if (getArguments() != null) {
            alarmStatus = getArguments().getBoolean("alarmstatus");
            mAlarmStation = getArguments().getString("alarmstation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The tab layout and pager are looked up before initUI, which needs both.
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        mTabLayout = mRootView.findViewById(R.id.homeActivityTab);
        mViewPager = mRootView.findViewById(R.id.homeActivityViewPager);
        initUI();

        changeTabsFont();

        // When a station was chosen earlier, the view opens on Now Playing with the next-programs
        // views shown.
        if(SharedPrefsUtils.isStationSelected(getContext(), "KEY_STATION_SELECTED", false)){

                switchFragmentNowPlaying();

        }

        return mRootView;
    }

    /**
     * Writes the static list, so the change affects every instance.
     */
    public void setRadioScheduleModelList(List<RadioScheduleModel> radioScheduleModelList) {
        mRadioScheduleModelList = radioScheduleModelList;
    }

    public void setRadioUpcomingModelLis(List<RadioUpcomingModel> radioUpcomingModelList) {
        mRadioUpcomingModelList = radioUpcomingModelList;
    }

    /**
     * Selects tab value and syncs the bottom bar for 0 and 1; any other index changes only the
     * tab, and an index out of range is skipped because getTabAt returns null. A
     * NullPointerException, for example when mTabLayout is not yet set, is printed and ignored.
     */
    public void setSelection(int value) {
        try {
            if (mTabLayout.getTabAt(value) != null) {
                mTabLayout.getTabAt(value).select();
                if (value==0){
                navigation.setSelectedItemId(R.id.navigation_playing);}
                if (value==1 ){
                navigation.setSelectedItemId(R.id.navigation_programs);}

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static class BottomNavigationViewHelper {
        /**
         * Uses reflection to set BottomNavigationMenuView's private mShiftingMode to false, then
         * turns shifting off on each item and re-applies its checked state so it redraws. If the
         * field is missing or inaccessible, the error is logged and the bar keeps its default
         * mode.
         */
        public static void disableShiftMode(BottomNavigationView view) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

                    item.setShifting(false);
                    // set once again checked value, so view will be updated
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                Log.e("BNVHelper", "Unable to get shift mode field", e);
            } catch (IllegalAccessException e) {
                Log.e("BNVHelper", "Unable to change value of shift mode", e);
            }
        }
    }

    /**
     * This and the two listener methods below delegate to the adapter built in setupViewPager, so
     * they need onCreateView to have run first.
     */
    public void setTimer() {
        adapter.setTimer();
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        adapter.updatePlayList(radioUpcomingModelList);
    }

    @Override
    public void volumeChange() {
        adapter.volumeChange();
    }
}
