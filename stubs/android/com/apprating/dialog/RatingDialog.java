/*
 * All state sits in the "rating_dialog" preferences, so counts survive restarts. showIfNeeded
 * reads a missing first_start as now, giving zero days, so until onStart has run only the launch
 * count can bring the dialog up.
 */
package com.apprating.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the app-rating dialog library that categories uses, which no registry here serves.
 * onStart remembers the first start and counts launches; showIfNeeded asks the user to rate the
 * app once the days since the first start or the launches reach the Config. Rate opens the store
 * page, later starts the count again, no thanks stops asking for good.
 */
public final class RatingDialog {

    public static final class Config {
        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static Config config = new Config(7, 10);

    private RatingDialog() {
    }

    public static void init(Config c) {
        config = c;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("first_start")) {
            editor.putLong("first_start", System.currentTimeMillis());
        }
        editor.putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    public static void showIfNeeded(final Context context) {
        final SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long days = (now - prefs.getLong("first_start", now)) / DAY_MILLIS;
        if (prefs.getBoolean("disabled", false)
                || (prefs.getInt("launches", 0) < config.launches && days < config.days)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you like this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("disabled", true).apply();
                        String id = context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("first_start", System.currentTimeMillis())
                                .putInt("launches", 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("disabled", true).apply();
                    }
                })
                .show();
    }
}
