/*
 * Builds the navigation drawer's list and passes its clicks on. onCreateView fills a
 * NavigationDrawerAdapter from two parallel resource arrays. It then gives each row a click
 * listener as the row is attached to the window. The host must call setUp before any row is
 * clicked, because the click handler closes the drawer through the DrawerLayout and container view
 * that setUp stores. The close control does not close the drawer itself; it calls the host
 * activity through OnNavigationDrawerCloseClick.
 */
package com.lanrono.radiotargovishteradio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.adapters.NavigationDrawerAdapter;
import com.lanrono.radiotargovishteradio.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation drawer. Its rows follow HomeActivity.displayView: 0 now playing, 1 website, 2 timer,
 * 3 programs. A row click is passed on with its position and closes the drawer.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Parallel to TITLES, index for index; the loop in onCreateView runs over TITLES.length, so
     * this array must be at least that long.
     */
    private static final int[] ICONS = {R.drawable.ic_now_playing, R.drawable.ic_website,
            R.drawable.ic_timer, R.drawable.ic_programs};
    private static final int[] TITLES = {R.string.nav_item_now_playing, R.string.nav_item_website,
            R.string.nav_item_timer, R.string.nav_item_programs};

    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * Set through setDrawerListener; while it is null, a row click only closes the drawer.
     */
    private FragmentDrawerListener drawerListener;
    private OnNavigationDrawerCloseClick closeClickListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity implements the close callback; otherwise the close control does
        // nothing.
        if (context instanceof OnNavigationDrawerCloseClick) {
            closeClickListener = (OnNavigationDrawerCloseClick) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        final RecyclerView recyclerView = layout.findViewById(R.id.drawerList);

        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // The icon's drawable resource id is passed as its decimal string.
            data.add(new NavDrawerItem(String.valueOf(ICONS[i]), getString(TITLES[i])));
        }
        recyclerView.setAdapter(new NavigationDrawerAdapter(getActivity(), data));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Listeners are set as each row view is attached, so a recycled view gets a fresh listener
        // every time it reappears.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time; it is NO_POSITION while the row is
                        // being removed or before layout, and then nothing is reported.
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (drawerListener != null && position != RecyclerView.NO_POSITION) {
                            drawerListener.onDrawerItemSelected(v, position);
                        }
                        // Runs whether or not a position was reported; mDrawerLayout and
                        // containerView are null until setUp has been called.
                        mDrawerLayout.closeDrawer(containerView);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Drops the listener when the row leaves the window.
                view.setOnClickListener(null);
            }
        });

        layout.findViewById(R.id.nav_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the click; whether the drawer closes is left to the activity.
                if (closeClickListener != null) {
                    closeClickListener.onNavigationCloseClick();
                }
            }
        });
        return layout;
    }

    /**
     * Lets the toolbar's navigation icon open and close the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId names the drawer's container view in the activity layout, which is the view
        // closeDrawer targets.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to run after the current work on the UI thread, so the toolbar icon
        // matches the drawer's state once setup has finished.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
