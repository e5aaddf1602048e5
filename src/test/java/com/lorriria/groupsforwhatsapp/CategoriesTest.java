/*
 * Robolectric tests of the categories start screen, backed by the local Backend and the stubbed
 * rating, ads and analytics classes. They cover the grid's 22 cells and the intent a tap sends to
 * MainActivity, and the update banner the update-check reply turns on or off by the app's
 * versionCode. They also cover the rating dialog on the tenth start and the options menus that
 * categories, MainActivity and addGroup share.
 */
package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void gridShowsCategoriesAndTapOpensTheirList() {
        categories screen = Robolectric.setupActivity(categories.class);
        assertNotNull(((Toolbar) screen.findViewById(R.id.toolbar)).getLogo());
        GridView grid = screen.findViewById(R.id.grid);
        assertEquals(22, grid.getAdapter().getCount());

        // Position 21 is the last of the 22 cells; getView builds it off-screen so its text and
        // icon can be checked without scrolling.
        View cell = grid.getAdapter().getView(21, null, grid);
        assertEquals("18+", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        ImageView icon = cell.findViewById(R.id.grid_image);
        assertEquals(R.drawable.q18, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The tap must start MainActivity with catid 3 and title Business. It must also log
        // select_content through the FirebaseAnalytics stub, which only writes to the log, so the
        // log is where the event is checked.
        grid.performItemClick(cell, 3, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("catid", -1));
        assertEquals("Business", opened.getStringExtra("title"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("select_content"));
    }

    @Test
    public void updateBannerShowsOnlyForOlderVersion() throws Exception {
        categories old = Robolectric.setupActivity(categories.class);
        // Backend answers update-check with "0" when v is at least latestVersionCode and with the
        // padded version name otherwise. The test relies on the default versionCode lying below
        // that code and on 13 being at or above it.
        Wait.until(() -> old.findViewById(R.id.update).getVisibility() == View.VISIBLE);
        old.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=com.lorriria.groupsforwhatsapp",
                shadowOf(old).getNextStartedActivity().getDataString());

        // Cleared so the wait below sees only the new screen's "waf" entry, not the first
        // screen's.
        ShadowLog.clear();
        // Editing the installed package info changes the versionCode the next activity reads,
        // without reinstalling.
        shadowOf(old.getPackageManager()).getInternalMutablePackageInfo(old.getPackageName()).versionCode = 13;
        categories current = Robolectric.setupActivity(categories.class);
        Wait.until(() -> !ShadowLog.getLogsForTag("waf").isEmpty());
        assertEquals(View.GONE, current.findViewById(R.id.update).getVisibility());
    }

    @Test
    public void ratingDialogShowsOnTenthLaunch() {
        // setup() is the first start, and each stop().start() adds one, so after the loop there
        // have been nine starts. The dialog must stay hidden until the tenth, which matches a
        // launch threshold of 10.
        ActivityController<categories> launch = Robolectric.buildActivity(categories.class).setup();
        for (int i = 2; i < 10; i++) {
            launch.stop().start();
        }
        assertNull(ShadowDialog.getLatestDialog());
        launch.stop().start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menusHideReportAndDeleteOpenAboutAndExit() {
        for (Class<? extends Activity> type : Arrays.asList(categories.class, MainActivity.class, addGroup.class)) {
            Activity screen = Robolectric.setupActivity(type);
            Menu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            assertFalse(menu.findItem(R.id.report).isVisible() || menu.findItem(R.id.delete).isVisible());
            assertTrue(shadowOf(screen).clickMenuItem(R.id.about));
            assertEquals(about.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            shadowOf(screen).clickMenuItem(R.id.exit);
            assertTrue(screen.isFinishing());
        }
        Activity list = Robolectric.setupActivity(MainActivity.class);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        // Only checks that the about screen opens without throwing.
        Robolectric.setupActivity(about.class);
    }
}
