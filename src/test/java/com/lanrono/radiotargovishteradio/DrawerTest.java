/*
 * Robolectric tests of HomeActivity's navigation drawer and back handling, the website screen's
 * back handling, and the Bulgarian locale and app font. Each test first makes
 * UpdateProgramNamesService bindable and then sets up HomeActivity. idle() advances the main
 * looper and drives the drawer's slide by hand. tapRow opens the drawer with the toolbar icon,
 * taps one row and checks that the drawer has closed again.
 */
package com.lanrono.radiotargovishteradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.activities.HomeActivity;
import com.lanrono.radiotargovishteradio.activities.Timer_Activity;
import com.lanrono.radiotargovishteradio.activities.VisitWebsiteActivity;
import com.lanrono.radiotargovishteradio.customviews.CommonTextView;
import com.lanrono.radiotargovishteradio.services.UpdateProgramNamesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** J12 (website), J13 (drawer and back), the language and the font every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private HomeActivity home;
    private DrawerLayout drawer;

    @Before
    public void startHome() {
        // Must come before the activity is set up, or its bindService call finds no binder.
        AppHost.bindable(UpdateProgramNamesService.class);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drawer = home.findViewById(R.id.drawer_layout);
        idle();
    }

    /** Lets a second pass; the drawer's slide runs on draw frames, which are drawn here by hand. */
    private void idle() {
        // The first idle runs a second of delayed messages, computeScroll moves the drawer as a
        // drawn frame would, and the second idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer with the toolbar's menu icon and taps the row. */
    private void tapRow(int position) {
        Toolbar toolbar = home.findViewById(R.id.toolbar_home_main_custom);
        // The toolbar's navigation icon is an ImageButton; every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView rows = home.findViewById(R.id.drawerList);
        // Returns a holder only for rows already laid out, which idle() ensured when the drawer
        // opened.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerRowsFollowDisplayView() {
        RecyclerView rows = home.findViewById(R.id.drawerList);
        // Four rows, and row 1 is the website entry, checked by its shown title.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.nav_item_website),
                ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nav_row_title)).getText().toString());
        TabLayout tabs = home.findViewById(R.id.homeActivityTab);
        ShadowActivity shadow = shadowOf(home);

        // Row 3 is tapped first so that row 0 then visibly moves the tab from 1 back to 0.
        tapRow(3);
        assertEquals(1, tabs.getSelectedTabPosition());
        tapRow(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        tapRow(1);
        // getNextStartedActivity removes the intent it returns, so each check sees only the latest
        // tap.
        assertEquals(VisitWebsiteActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tapRow(2);
        ShadowActivity.IntentForResult timer = shadow.getNextStartedActivityForResult();
        assertEquals(Timer_Activity.class.getName(), timer.intent.getComponent().getClassName());
        // The timer screen is opened for a result with request code 1.
        assertEquals(1, timer.requestCode);
    }

    @Test
    public void closeControlAndBackCloseTheDrawerThenBackMinimizes() {
        drawer.openDrawer(GravityCompat.START);
        idle();
        // The drawer's own close control shuts it as well.
        home.findViewById(R.id.nav_close).performClick();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START);
        idle();
        // With the drawer open, back only closes it and starts nothing.
        home.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // With the drawer closed, back starts a CATEGORY_HOME intent instead of finishing the
        // activity.
        home.onBackPressed();
        Intent minimized = shadowOf(home).getNextStartedActivity();
        assertTrue(minimized.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void websiteBackGoesThroughHistoryThenCloses() {
        VisitWebsiteActivity website = Robolectric.buildActivity(VisitWebsiteActivity.class).setup().get();
        WebView webView = website.findViewById(R.id.webView_visit_website);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The screen loads the site's start URL when created.
        assertEquals(AppController.WEBSITE_URL, shadowWebView.getLastLoadedUrl());

        webView.loadUrl(AppController.WEBSITE_URL + "programs");
        // While the WebView can go back, back steps through its history and the screen stays open.
        shadowWebView.setCanGoBack(true);
        website.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(website.isFinishing());

        shadowWebView.setCanGoBack(false);
        // With no history left, back finishes the screen.
        website.onBackPressed();
        assertTrue(website.isFinishing());
    }

    @Test
    public void screensShowInBulgarianWithTheAppFont() {
        // Both screens attach with the Bulgarian locale.
        assertEquals("bg", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Timer_Activity timer = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        assertEquals("bg", timer.getResources().getConfiguration().getLocales().get(0).getLanguage());

        CommonTextView text = new CommonTextView(home);
        // CommonTextView sets its own typeface, and it is not bold.
        assertFalse(text.getTypeface() == null);
        assertFalse(text.getTypeface().isBold());
    }
}
