/*
 * Loads one group by the "key" extra and offers to join it. onCreate starts LoadGroupTask, whose
 * doInBackground fetches the group's JSON off the main thread. onPostExecute runs back on the main
 * thread, fills in the name, keeps the invite code in link and reveals the join button. join()
 * then opens chat.whatsapp.com with that code, so it depends on the load having succeeded first.
 */
package com.lorriria.groupsforwhatsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class single_group extends AppCompatActivity {

    /**
     * Stays empty unless onPostExecute received a group; join() appends it as it is.
     */
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_group);
        new LoadGroupTask().execute(getIntent().getStringExtra("key"));
    }

    public void join(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.whatsapp.com/" + link)));
    }

    private class LoadGroupTask extends AsyncTask<String, Integer, JsonObject> {
        @Override
        protected JsonObject doInBackground(String... key) {
            HttpURLConnection connection = null;
            try {
                // The id is URL-encoded so characters such as & or spaces in it cannot break the
                // query string.
                URL url = new URL("https://www.group-directory.example/json/group.php?json=1&group_id="
                        + URLEncoder.encode(key[0], "utf-8"));
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8"))
                        .getAsJsonObject();
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(JsonObject group) {
            if (group == null) {
                Toast.makeText(single_group.this, getText(R.string.no_results), Toast.LENGTH_LONG).show();
                return;
            }
            ((TextView) findViewById(R.id.group_name)).setText(group.get("wp_group_name").getAsString());
            link = group.get("wp_group_link").getAsString();
            findViewById(R.id.join).setVisibility(View.VISIBLE);
        }
    }
}
