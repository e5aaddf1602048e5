package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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
        GridView grid = screen.findViewById(R.id.grid);
        assertEquals(22, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(21, null, grid);
        assertEquals("18+", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        ImageView icon = cell.findViewById(R.id.grid_image);
        assertEquals(R.drawable.q18, shadowOf(icon.getDrawable()).getCreatedFromResId());

        grid.performItemClick(cell, 3, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("catid", -1));
        assertEquals("Business", opened.getStringExtra("title"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("select_content"));
    }
}
