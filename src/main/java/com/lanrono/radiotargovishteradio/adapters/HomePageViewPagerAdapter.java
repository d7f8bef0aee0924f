/*
 * Backs a ViewPager with pages and titles kept in two parallel lists filled through addFragment,
 * and passes timer and volume events from the host on to the first page. instantiateItem swaps in
 * the fragment instance the FragmentManager actually shows, so the forwarded calls reach the page
 * on screen. The first page added must be a ViewPagerNowPlayingTab, since setTimer and
 * volumeChange cast index 0 to that type.
 */
package com.lanrono.radiotargovishteradio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanrono.radiotargovishteradio.fragments.ViewPagerNowPlayingTab;
import com.lanrono.radiotargovishteradio.interfaces.UpdatePlayListListener;
import com.lanrono.radiotargovishteradio.interfaces.VolumeControllerListener;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewPagerAdapter extends FragmentPagerAdapter implements UpdatePlayListListener,
        VolumeControllerListener {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Parallel to mFragmentList: the title at index i belongs to the page at index i.
     */
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public HomePageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists in one call so their indices stay aligned; the order of calls sets the
     * order of the pages and their tabs.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * After a recreation the pager shows the page its FragmentManager restored, not the one added
     * here, so that page takes its place in the list that setTimer and volumeChange use.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void setTimer() {
        // Index 0 must exist and hold a ViewPagerNowPlayingTab: with no pages get(0) throws
        // IndexOutOfBoundsException, and any other fragment type throws ClassCastException.
        if (mFragmentList.get(0) != null) {
            ((ViewPagerNowPlayingTab) mFragmentList.get(0)).setTimer();
        }
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioPlayList) {
        if (mFragmentList.get(0) != null) {
            ViewPagerNowPlayingTab tab = (ViewPagerNowPlayingTab) mFragmentList.get(0);
        }
    }

    @Override
    public void volumeChange() {
        // Same precondition as setTimer: the first page must be a ViewPagerNowPlayingTab.
        if (mFragmentList.get(0) != null) {
            ((ViewPagerNowPlayingTab) mFragmentList.get(0)).volumeChange();
        }
    }
}
