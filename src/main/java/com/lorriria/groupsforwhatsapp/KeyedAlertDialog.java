/*
 * Makes show() display a dialog at most once per key: the key is stored as true in the
 * addGroup.MY_PREFS_NAME preferences just before the first showing, and later calls find it set.
 */
package com.lorriria.groupsforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

/**
 * An alert dialog that shows only once per key; the keys already shown are kept in the app's
 * prefs (MY_PREFS_NAME).
 */
public class KeyedAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        private final String key;

        public Builder(Context context, String key) {
            super(context);
            this.key = key;
        }

        @Override
        public AlertDialog show() {
            SharedPreferences prefs = getContext().getSharedPreferences(addGroup.MY_PREFS_NAME,
                    Context.MODE_PRIVATE);
            if (prefs.getBoolean(key, false)) {
                // A key already seen yields an unshown dialog from create(), so callers still get
                // a non-null result.
                return create();
            }
            prefs.edit().putBoolean(key, true).apply();
            return super.show();
        }
    }
}
