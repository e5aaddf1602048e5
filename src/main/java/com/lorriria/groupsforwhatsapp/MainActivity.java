package com.lorriria.groupsforwhatsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    ArrayList<String> basliklar;
    ArrayList<String> groupIds;
    Toolbar toolbar;
    int catId;
    String lang = "";
    String cat = "";
    ArrayAdapter<String> veriAdaptoru;
    boolean first = true;


    Locale locale;
    int userlangposition = 0;

    String[] langs = {
            "",
            "&lang=en",
            "&lang=de",
            "&lang=hi",
            "&lang=es",
            "&lang=tr",
            "&lang=pt",
            "&lang=ms"
    };


    public void customLoadMoreDataFromApi(int page) {

        if (!lang.equals("")) {
            if (page > 1)
                new LoadGroupsTask().execute(page);
        } else {
            new LoadGroupsTask().execute(page);
        }

    }

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        String sorgu = "";

        Bundle b = getIntent().getExtras();

        if (b != null) {
            catId = b.getInt("catid");
            if (catId != 0) {
                cat = "&tag_id=" + (catId + 1);
            }
            sorgu = b.getString("title");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(sorgu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        Spinner spin = (Spinner) findViewById(R.id.spin_lang);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = this.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = this.getApplicationContext().getResources().getConfiguration().locale;
        }


        if (locale.getLanguage().equalsIgnoreCase("DE")) {
            spin.setSelection(2);
            lang = langs[2];
            userlangposition = 2;
        } else if (locale.getLanguage().equalsIgnoreCase("hi")) {
            spin.setSelection(3);
            lang = langs[3];
            userlangposition = 3;
        } else if (locale.getLanguage().equalsIgnoreCase("es")) {
            spin.setSelection(4);
            lang = langs[4];
            userlangposition = 4;
        } else if (locale.getLanguage().equalsIgnoreCase("tr")) {
            spin.setSelection(5);
            lang = langs[5];
            userlangposition = 5;
        } else if (locale.getLanguage().equalsIgnoreCase("pt")) {
            spin.setSelection(6);
            lang = langs[6];
            userlangposition = 6;
        } else if (locale.getLanguage().equalsIgnoreCase("ms")) {
            spin.setSelection(7);
            lang = langs[7];
            userlangposition = 7;
        }


        if (userlangposition == 3 && catId == 21) {
            new CheckMessageTask().execute(1);
        }


        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                if (userlangposition == 3 && position != 3) {
                    Toast.makeText(MainActivity.this, "Due to champcash fraud, you can't choose this language.", Toast.LENGTH_LONG).show();
                } else {
                    lang = langs[position];

                    findViewById(R.id.listView1).setVisibility(View.GONE);

                    if (veriAdaptoru != null) {
                        basliklar = new ArrayList<>();
                        first = true;
                        groupIds = new ArrayList<>();
                        veriAdaptoru.notifyDataSetChanged();
                    }

                    new LoadGroupsTask().execute(1);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ListView lv2 = (ListView) findViewById(R.id.listView1);

        lv2.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {

                MainActivity.this.customLoadMoreDataFromApi(page);

                return true;
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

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
                startActivity(new Intent(MainActivity.this,
                        about.class));
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    public class GroupList {

        ArrayList<String> titlez = new ArrayList<>();
        ArrayList<String> idz = new ArrayList<>();
        boolean failed;

    }


    private class LoadGroupsTask extends AsyncTask<Integer, Integer, GroupList> {
        @Override
        protected GroupList doInBackground(Integer... page) {

            String sURL = "https://www.group-directory.example/json/groups.php?json=1&page=" + Integer.toString(page[0]) + lang + cat;

            GroupList localGroupList = new GroupList();

            Log.e("sURL", sURL);

            HttpURLConnection connection = null;
            try {
                URL url = new URL(sURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                JsonParser parser = new JsonParser();
                JsonObject o = parser.parse(new InputStreamReader((InputStream) connection.getContent())).getAsJsonObject();
                JsonArray array = o.get("groups").getAsJsonArray();

                for (int i = 0; i < array.size(); i++) {
                    JsonObject group_data = array.get(i).getAsJsonObject();
                    localGroupList.titlez.add(group_data.get("wp_group_name").getAsString());
                    localGroupList.idz.add(group_data.get("wp_group_id").getAsString());
                }


            } catch (Exception e) {
                localGroupList.failed = true;
            } finally {
                if (connection != null) connection.disconnect();
            }
            return localGroupList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(GroupList fs) {
            int adet = fs.titlez.size();
            final ListView lv2 = (ListView) findViewById(R.id.listView1);

            findViewById(R.id.pbarz).setVisibility(View.GONE);

            if (adet >= 1) {

                if (first) {
                    first = false;
                    basliklar = fs.titlez;
                    groupIds = fs.idz;

                    veriAdaptoru = new ArrayAdapter<>(
                            getApplicationContext(), R.layout.listitem, android.R.id.text1, basliklar);

                    lv2.setAdapter(veriAdaptoru);

                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent myIntent = new Intent(MainActivity.this,
                                    single_group.class);
                            Bundle b = new Bundle();
                            b.putString("key", groupIds.get(position));
                            myIntent.putExtras(b);
                            startActivity(myIntent);
                        }
                    });

                } else {
                    basliklar.addAll(fs.titlez);
                    groupIds.addAll(fs.idz);

                    veriAdaptoru.notifyDataSetChanged();
                }


            } else {
                if (first) {
                    Toast.makeText(MainActivity.this, getText(fs.failed ? R.string.error6 : R.string.no_results), Toast.LENGTH_LONG).show();
                }

            }
            findViewById(R.id.listView1).setVisibility(View.VISIBLE);
        }
    }


    private class CheckMessageTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... page) {

            String sURL = "https://www.group-directory.example/json/check-new-message.php?json=1";

            String remote_data = "0";

            Log.e("sURL", sURL);

            HttpURLConnection connection = null;
            try {
                URL url = new URL(sURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                remote_data = readIt(stream, 15);

                Log.e("waf", remote_data);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return remote_data;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String remote_data) {


            if (!remote_data.startsWith("0")) {
                if (remote_data.length() == 15) {


                    final String numara = remote_data.replace(".", "");

                    if (numara.matches("[0-9]+") && numara.length() > 2) {


                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Message from Isabella")
                                .setMessage("Isabella wants to text you on WhatsApp. Do you want to add her to your contacts?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                                        intent.putExtra(ContactsContract.Intents.Insert.NAME, "Isabella");
                                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, "+" + numara);
                                        MainActivity.this.startActivity(intent);

                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();

                    }

                }
            }
        }
    }


    public String readIt(InputStream stream, int len) throws IOException {
        Reader reader;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        int n = 0, r;
        while (n < len && (r = reader.read(buffer, n, len - n)) != -1) n += r;
        return new String(buffer, 0, n);
    }

}
