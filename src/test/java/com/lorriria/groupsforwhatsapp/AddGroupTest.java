/*
 * Robolectric tests of the addGroup screen against the local Backend. send types a name and link,
 * clicks the add button and waits for a toast, which the tests compare with string resources. The
 * first test goes from a rejected link to an accepted one, which then appears in category 9's
 * list, and on to a duplicate. The second installs a com.whatsapp package with a fixed versionCode
 * and expects the dialog on the first open only.
 */
package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddGroupTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private static void send(addGroup screen, String name, String link) throws Exception {
        ((EditText) screen.findViewById(R.id.g_name)).setText(name);
        ((EditText) screen.findViewById(R.id.g_link)).setText(link);
        // Cleared first so the wait below is met only by the toast this click produces, not one
        // left over from the previous send.
        ShadowToast.reset();
        screen.findViewById(R.id.addbutton).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sendsGroupAndShowsTheReplysToast() throws Exception {
        addGroup screen = Robolectric.setupActivity(addGroup.class);
        send(screen, "Chess Club", "https://example.com/abc");
        assertEquals(text(R.string.nolink), ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.spin_lang)).setSelection(1, false);
        ((Spinner) screen.findViewById(R.id.spin_cats)).setSelection(9, false);
        // Spinner selection callbacks are posted to the main looper, so idling here lets addGroup
        // take language 1 and category 9 before the next send.
        shadowOf(Looper.getMainLooper()).idle();
        send(screen, "Chess Club", "https://chat.whatsapp.com/ChessClub99#");
        assertEquals(text(R.string.successful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addbutton).getVisibility());
        MainActivity games = GroupListTest.open(9);
        Wait.until(() -> GroupListTest.names(games).contains("Chess Club"));

        // Same invite code written in another link form: the backend already holds that code and
        // answers 3, which the app shows as error3.
        send(screen, "Chess Club again", "https://chat.whatsapp.com/invite/ChessClub99");
        assertEquals(text(R.string.error3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldWhatsAppWarningShowsOnce() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.versionCode = 451409;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);

        Robolectric.setupActivity(addGroup.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        Robolectric.setupActivity(addGroup.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
