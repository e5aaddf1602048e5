/*
 * Reports a phone number. raporat strips the typed text to "+" and digits, checks it against an
 * international format, refuses the user's own saved number, and starts ReportTask. ReportTask
 * sends the number to a backend and reads one character of the reply on a background thread;
 * onPostExecute shows a success dialog for "0" and an error toast otherwise. The numdigits field
 * carries the number from raporat to the task, so it must be set before execute.
 */
package com.lorriria.groupsforwhatsapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class report extends AppCompatActivity {

    public static final String MY_PREFS_NAME = "myprf";
    String numdigits;
    private Pattern pattern;
    private Matcher matcher;
    /**
     * A leading "+", a digit 1 to 9, then 1 to 14 more digits: 2 to 15 digits in total.
     */
    final String regex = "^\\+[1-9]{1}[0-9]{1,14}$";

    /**
     * True only when Integer.parseInt accepts s; used to vet the server reply.
     */
    public static boolean isInteger(String s) {

        boolean isValidInteger = false;
        try {
            Integer.parseInt(s);

            // s is a valid integer
            isValidInteger = true;
        } catch (NumberFormatException ex) {
            // s is not an integer
        } catch (NullPointerException eq) {

        }

        return isValidInteger;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

    }

    public void raporat(View v) {

        EditText num = (EditText) findViewById(R.id.g_num);
        // For "+1 (555) 010-9999" this yields "+15550109999", which matches; a "+" kept after the
        // first position makes the regex fail.
        numdigits = num.getText().toString().replaceAll("[^+0-9]", "");

        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(numdigits);

        if (!matcher.matches()) {

            Toast toast = Toast.makeText(this, getText(R.string.notavalidnumber),
                    Toast.LENGTH_LONG);
            toast.show();

        } else {

            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
                    Context.MODE_PRIVATE);
            // The default "0" has no "+", so it can never equal a number that passed the regex.
            String fonnum = prefs.getString("fonnum", "0");

            if (fonnum.equals(numdigits)) {
                Toast toast = Toast.makeText(this,
                        getText(R.string.cantreportyourself), Toast.LENGTH_LONG);
                toast.show();
            } else {

                // The task reads numdigits from the field set above.
                new ReportTask()
                        .execute();

            }
        }
    }

    private class ReportTask extends
            AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            // Returned when any exception is swallowed below; it parses as an integer but is not
            // "0", so onPostExecute shows the error toast.
            String str = "6";
            HttpURLConnection conn2 = null;

            try {

                String url = "https://www.app-backend.example/json/report-number.php?json=1";

                String post = "&numdigits="
                        + URLEncoder.encode(numdigits, "utf-8");

                url = url + post;

                URL url2 = new URL(url);

                conn2 = (HttpURLConnection) url2
                        .openConnection();
                conn2.connect();
                InputStream is2 = conn2.getInputStream();
                // Only the first character of the reply is kept, so any reply starting with "0"
                // counts as success.
                str = readIt(is2, 1);

            } catch (Exception e) {

            } finally {
                if (conn2 != null)
                    conn2.disconnect();
            }

            return str;

        }

        @Override
        protected void onPostExecute(String result) {
            if (!isInteger(result)) {

                Toast toast = Toast.makeText(report.this,
                        getText(R.string.error5), Toast.LENGTH_LONG);
                toast.show();

            } else {
                if (result.equals("0")) {

                    Toast toast = Toast.makeText(report.this,
                            getText(R.string.successful), Toast.LENGTH_LONG);
                    toast.show();

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                            report.this);

                    builder.setTitle(getText(R.string.successful));
                    builder.setMessage(getText(R.string.report));
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // OK returns to categories and finishes this screen, while
                                    // cancelling just dismisses the dialog.
                                    Intent intent = new Intent(report.this,
                                            categories.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    builder.setCancelable(true);
                    android.support.v7.app.AlertDialog alertD = builder.create();

                    alertD.show();

                } else {
                    // toast
                    Toast toast = Toast.makeText(report.this,
                            getText(R.string.error5), Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            // Runs for every outcome, after the toast or dialog.
            findViewById(R.id.g_num).setVisibility(LinearLayout.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

    public String readIt(InputStream stream, int len) throws IOException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

}
