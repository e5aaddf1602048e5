package com.lorriria.groupsforwhatsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class addGroup extends AppCompatActivity {

    public static final String MY_PREFS_NAME = "myprf";
    String g_lang_s = "&new_group_lang=xx";
    String g_cat_s = "&new_group_tag=1";

    private static final String INVITE_LINK_PATTERN =
            "^(?:http(?:|s)):\\/\\/chat\\.whatsapp\\.com\\/(?:|invite\\/)(?:[A-Za-z0-9\\-_#]+)$";
    private Pattern pattern;

    public static boolean isInteger(String s) {
        boolean isValidInteger = false;
        try {
            Integer.parseInt(s);

            isValidInteger = true;
        } catch (NumberFormatException ex) {
            // s is not an integer
        } catch (NullPointerException e) {
            // s is not an integer
        }

        return isValidInteger;
    }

    public void aciklama(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://3.bp.blogspot.com/-f47ccqW6t5s/V_gUcnI3VYI/AAAAAAAAAhI/rBFTDEujH0wM4uwOqzbLX6kiC1_atTs7gCLcB/s1600/"));
        startActivity(browserIntent);
    }

    public void addnew(View v) {
        EditText g_link = (EditText) findViewById(R.id.g_link);
        String link2check = g_link.getText().toString();

        pattern = Pattern.compile(INVITE_LINK_PATTERN);

        matcher = pattern.matcher(link2check);

        if (matcher.matches()) {
            new SubmitGroupTask().execute();
        } else {
            Toast.makeText(addGroup.this, getText(R.string.nolink), Toast.LENGTH_LONG).show();
        }

    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        fonnum = prefs.getString("fonnum", "0");


        Spinner spin_lang = (Spinner) findViewById(R.id.spin_lang);
        Spinner spin_cats = (Spinner) findViewById(R.id.spin_cats);

        spin_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                g_lang_s = langs[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spin_cats.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                if (position != 0) {
                    g_cat_s = "&new_group_tag=" + (position + 1);
                } else {
                    g_cat_s = "&new_group_tag=1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.whatsapp", 0);
            int versCode = info.versionCode;

            int lastCode = 451409;

            if (versCode <= lastCode) {
                new KeyedAlertDialog.Builder(this, "duyuru_1")
                        .setTitle(getText(R.string.app_name))
                        .setMessage(getText(R.string.update_whatsapp))
                        .show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    Toolbar toolbar;
    String fonnum;
    String g_name_s;
    String g_link_s;

    String[] langs = {
            "&new_group_lang=xx",
            "&new_group_lang=en",
            "&new_group_lang=de",
            "&new_group_lang=hi",
            "&new_group_lang=es",
            "&new_group_lang=tr",
            "&new_group_lang=pt",
            "&new_group_lang=ms"
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem itRep = menu.findItem(R.id.report);
        MenuItem delete = menu.findItem(R.id.delete);

        itRep.setVisible(false);
        delete.setVisible(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.exit:
                finish();
                break;
            case R.id.about:
                startActivity(new Intent(addGroup.this,
                        about.class));
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private Matcher matcher;


    private class SubmitGroupTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String remote_data = "6";
            HttpURLConnection connection = null;

            try {
                String numara = "&numma=" + URLEncoder.encode(fonnum, "utf-8");
                g_name_s = "&new_group_name=" + URLEncoder.encode(g_name_s, "utf-8");
                g_link_s = "&new_group_link=" + URLEncoder.encode(g_link_s, "utf-8");

                String g_desc_s = "&new_group_desc=0";

                String sURL = "https://www.group-directory.example/json/add-group.php?json=1" + g_desc_s + numara + g_name_s + g_link_s + g_lang_s + g_cat_s;

                URL url = new URL(sURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                remote_data = readIt(stream, 1);

            } catch (Exception e) {

            } finally {
                if (connection != null) connection.disconnect();
            }

            return remote_data;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String s) {

            if (isInteger(s)) {
                if (s == "0") {
                    Toast.makeText(addGroup.this, getText(R.string.successful), Toast.LENGTH_LONG).show();
                } else {
                    int resultTexts[] = {R.string.successful,
                            R.string.error1,
                            R.string.error2,
                            R.string.error3,
                            R.string.error4,
                            R.string.error5,
                            R.string.error6};
                    Toast.makeText(addGroup.this, getText(resultTexts[Integer.parseInt(s)]), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(addGroup.this, getText(R.string.error6), Toast.LENGTH_LONG).show();
            }

            findViewById(R.id.addbutton).setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPreExecute() {
            findViewById(R.id.addbutton).setVisibility(View.GONE);

            EditText g_name = (EditText) findViewById(R.id.g_name);
            EditText g_link = (EditText) findViewById(R.id.g_link);

            g_name_s = g_name.getText().toString();

            g_link_s = g_link.getText().toString();

            g_link_s = g_link_s.substring(g_link_s.lastIndexOf('/') + 1);
            g_link_s = g_link_s.trim().replaceAll("#", "");

            super.onPreExecute();
        }
    }


    public String readIt(InputStream stream, int len) throws IOException {
        Reader reader;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }


}
