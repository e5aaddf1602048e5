/*
 * Robolectric tests of the group list (MainActivity) and single_group against the local Backend
 * and its data.json groups. open starts MainActivity for a catid, names reads the list adapter's
 * items, and each test waits for the background reply before asserting. They cover filtering by
 * category and language, the next page on scrolling, the no_results toast for an empty category
 * and a tapped group's join link. Two further tests run under the hi locale.
 */
package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Package-private so AddGroupTest can open a category's list as well.
     */
    static MainActivity open(int catid) {
        Intent intent = new Intent().putExtra("catid", catid).putExtra("title", "t");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static List<String> names(MainActivity screen) {
        ListView list = screen.findViewById(R.id.listView1);
        List<String> names = new ArrayList<>();
        // The null check keeps names empty until the activity sets an adapter, so Wait can poll it
        // right away.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void listsCategoryAndNarrowsByLanguage() throws Exception {
        MainActivity screen = open(1);
        Wait.until(() -> names(screen).size() == 3);
        // Backend lists groups newest first, reversing data.json's order, and the list keeps that
        // order.
        assertEquals("[Bird Watchers, Hundefreunde, Cat Lovers]", names(screen).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.pbarz).getVisibility());

        MainActivity all = open(0);
        Wait.until(() -> names(all).size() == 10);
        ((Spinner) all.findViewById(R.id.spin_lang)).setSelection(2, false);
        // Waiting on both a kept and a dropped group shows that the filtered reply has replaced
        // the unfiltered rows.
        Wait.until(() -> names(all).contains("Hundefreunde") && !names(all).contains("Memes Daily"));
        assertEquals("[Flohmarkt Berlin, Hundefreunde]", names(all).toString());
    }

    @Test
    public void scrollingLoadsNextPageAndEmptyCategorySaysNoResults() throws Exception {
        MainActivity all = open(0);
        Wait.until(() -> names(all).size() == 10);
        ((ListView) all.findViewById(R.id.listView1)).setSelection(9);
        Wait.until(() -> names(all).size() > 10);
        assertTrue(names(all).contains("Cat Lovers"));

        // Category 20 is expected to have no groups, so the empty reply ends in the no_results
        // toast.
        open(20);
        Wait.until(() -> RuntimeEnvironment.getApplication().getString(R.string.no_results)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappedGroupOpensWithItsJoinLink() throws Exception {
        MainActivity list = open(8);
        Wait.until(() -> names(list).size() == 1);
        ((ListView) list.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The group's id travels as the "key" string extra, which single_group sends as group_id.
        assertEquals("8", opened.getStringExtra("key"));

        single_group group = Robolectric.buildActivity(single_group.class, opened).setup().get();
        Wait.until(() -> group.findViewById(R.id.join).getVisibility() == View.VISIBLE);
        assertEquals("Memes Daily", ((TextView) group.findViewById(R.id.group_name)).getText().toString());
        group.findViewById(R.id.join).performClick();
        // join() puts the code the Backend stores as wp_group_link after chat.whatsapp.com/.
        assertEquals("https://chat.whatsapp.com/MemesDaily08",
                shadowOf(group).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "hi")
    public void hindiDeviceKeepsHindi() throws Exception {
        MainActivity all = open(0);
        Wait.until(() -> names(all).size() == 2);
        assertEquals(3, ((Spinner) all.findViewById(R.id.spin_lang)).getSelectedItemPosition());
        ((Spinner) all.findViewById(R.id.spin_lang)).setSelection(1, false);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // On a Hindi device, picking another language shows this toast and leaves the Hindi list
        // as it was.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("champcash fraud"));
        assertEquals("[Raat Ki Baatein, Bollywood Fans]", names(all).toString());
    }

    @Test
    @Config(qualifiers = "hi")
    public void hindiAdultCategoryOffersWaitingSenderAsContact() throws Exception {
        open(21);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's effect is posted, so the looper is idled before reading the intent. The
        // intent is started through the application rather than the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("+919876543210", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
