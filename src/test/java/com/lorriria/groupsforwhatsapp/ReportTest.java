/*
 * Robolectric test of the report screen against the local Backend: report types into g_num and
 * calls raporat directly. The checks run from a malformed number, to the user's own number stored
 * under fonnum in the myprf preferences, to an accepted one whose dialog returns to categories.
 */
package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private static void report(report screen, String number) {
        ((EditText) screen.findViewById(R.id.g_num)).setText(number);
        screen.raporat(null);
    }

    @Test
    public void checksNumberThenReportsIt() throws Exception {
        report screen = Robolectric.setupActivity(report.class);
        screen.getSharedPreferences("myprf", Context.MODE_PRIVATE).edit()
                .putString("fonnum", "+905551112233").commit();

        report(screen, "0049 151 2345");
        assertEquals(screen.getString(R.string.notavalidnumber), ShadowToast.getTextOfLatestToast());
        // Spaces, brackets and dashes must not matter: this written form still counts as the
        // stored +905551112233.
        report(screen, "+90 (555) 111-2233");
        assertEquals(screen.getString(R.string.cantreportyourself), ShadowToast.getTextOfLatestToast());

        // With its spaces left out this fits the Backend's rule of + and country code with at most
        // 15 digits, so the request succeeds.
        report(screen, "+49 151 2345678");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(categories.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
