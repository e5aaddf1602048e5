/*
 * Asserts nothing: start fails only if the launch, the wait or a view lookup throws. print walks
 * the visible view tree depth first and prints each text view's class and text.
 */
package com.lorriria.groupsforwhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/**
 * The start (README: mvn -B test -Dtest=AppStart): the backend stand-in, then the manifest's
 * launcher activity as a phone opens it; prints what the screen shows once its update check is done.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is read from the launch intent, so the test follows whichever
        // activity the manifest marks as launcher.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Reading the screen before a "waf" log entry appears could catch the banner before the
        // background reply has set it.
        Wait.until(() -> !ShadowLog.getLogsForTag("waf").isEmpty());
        print(screen.getWindow().getDecorView());
        System.out.println("update banner shows: "
                + (screen.findViewById(R.id.update).getVisibility() == View.VISIBLE));
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before ViewGroup because an AdapterView is one. Its rows come from getView with
        // no recycled view, so every item prints even if the list never laid it out.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
    }
}
