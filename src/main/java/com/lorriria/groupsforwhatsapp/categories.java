/*
 * Shows a grid of category names from R.array.cat_arrays with icons, opens MainActivity with the
 * chosen position and name, and logs each pick to Firebase Analytics. On creation it also starts a
 * background check that sends the installed versionCode to a backend. When the 15-character reply
 * passes the digit checks, the update view appears, and updateit then opens the store listing. The
 * options menu offers about and exit, while layout buttons open addGroup and report. The
 * preferences name myprf is the same one report uses to read the saved fonnum number.
 */
package com.lorriria.groupsforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.apprating.dialog.RatingDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class categories extends AppCompatActivity {

	/**
	 * Category labels loaded in onCreate; the clicked grid position i indexes this array for both
	 * the analytics event and the extras sent to MainActivity.
	 */
	String[] web;
	GridView grid;
	Toolbar toolbar;
	String id = "0";
	String link = "";
	int report = 0;
	/**
	 * Icons handed to GridAdapter together with web in onCreate.
	 */
	int[] imageId = { R.drawable.social, R.drawable.animals,
			R.drawable.politics, R.drawable.business, R.drawable.buy,
			R.drawable.community, R.drawable.fan, R.drawable.food,
			R.drawable.funny, R.drawable.games, R.drawable.health,
			R.drawable.politics, R.drawable.relationships, R.drawable.roleplay,
			R.drawable.school, R.drawable.science, R.drawable.social,
			R.drawable.spiritual, R.drawable.sports, R.drawable.style,
			R.drawable.travel, R.drawable.q18 };



	/**
	 * Assigned in onCreate before the grid listener is attached, so every click handler finds it
	 * set.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	public void addnew(View v) {
		Intent in = new Intent(this, addGroup.class);
		startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				Context.MODE_PRIVATE);
		prefs.getString("fonnum", "0");

		// The rating prompt is configured here so the RatingDialog calls in onStart, which runs
		// after onCreate, use this config.
		RatingDialog.init(new RatingDialog.Config(5, 10));

		this.setContentView(R.layout.cats);

		// Get the Analytics instance
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		super.onCreate(savedInstanceState);

		web = getResources().getStringArray(R.array.cat_arrays);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setIcon(R.mipmap.ic_launcher);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		toolbar.setTitleTextColor(Color.WHITE);

		GridAdapter adapter = new GridAdapter(categories.this, web, imageId);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// Each tap opens MainActivity, which receives the position under "catid" and the
				// label under "title".
				Intent intent = new Intent(categories.this, MainActivity.class);

				// Analytic Init
				Bundle Ba = new Bundle();
				Ba.putString(FirebaseAnalytics.Param.ITEM_ID, web[i]);
				Ba.putString(FirebaseAnalytics.Param.ITEM_NAME, web[i]);
				Ba.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "category");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Ba);
				// Ends analytics

				Bundle b = new Bundle();
				b.putInt("catid", i);
				b.putString("title", web[i]);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		// check for updates
		new UpdateCheckTask().execute(1);

	}; // end create

	private class UpdateCheckTask extends
			AsyncTask<Integer, Integer, String> {

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected String doInBackground(Integer... params) {

			// Fallback sent in the query unchanged if the package lookup throws.
			int versionCode = 999999;
			try {
				versionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e2) {
			}

			String versionStr = Integer.toString(params[0]);

			String URL2 = "https://www.app-backend.example/json/update-check.php?json=1&v="
					+ versionCode + "";
			HttpURLConnection conn2 = null;
			try {

				URL url2 = new URL(URL2);
				conn2 = (HttpURLConnection) url2
						.openConnection();
				conn2.connect();
				InputStream is2 = conn2.getInputStream();
				// At most 15 characters are read; a shorter reply fails the length test in
				// onPostExecute.
				versionStr = readIt(is2, 15);
				Log.e("waf", versionStr);

			} catch (IOException e) {
				e.printStackTrace();
				// "0" marks a failed request, which onPostExecute drops because it starts with
				// "0".
				versionStr = "0";
			} finally {
				// Disconnects after both a successful read and an IOException.
				if (conn2 != null)
					conn2.disconnect();
			}

			return versionStr;

		}

		@Override
		protected void onPostExecute(String result) {

			// Nothing happens for a reply starting with "0" or of any length other than 15.
			if (result.startsWith("0")
					|| result.length() != 15) {

			} else {

				// Dots are removed before the digit test, so "123456789012345" passes with length
				// 15 and shows the view, while any letter makes matches() fail.
				String newVersionNumber = result.replace(".", "");
				Pattern p = Pattern.compile("[0-9]+");
				Matcher m = p.matcher(newVersionNumber);

				if (m.matches()) {
					if ((newVersionNumber).length() > 2) {
						findViewById(R.id.update).setVisibility(
								LinearLayout.VISIBLE);
					}

				}

			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		// menu_main also carries report and delete items, which this screen hides.
		MenuItem mi = menu.findItem(R.id.report);
		mi.setVisible(false);

		MenuItem md = menu.findItem(R.id.delete);
		md.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.exit:
			finish();
			return true;

		// Case order does not matter in a Java switch, so about is still matched below default.
		default:

			return super.onOptionsItemSelected(item);
		case R.id.about:
			Intent intmsg = new Intent(this, about.class);
			startActivity(intmsg);
			return true;

		}

	}

	/**
	 * Same value as report.MY_PREFS_NAME, so both activities open the same preferences file.
	 */
	public static final String MY_PREFS_NAME = "myprf";

	@Override
	protected void onStart() {
		super.onStart();
		RatingDialog.onStart(this);
		RatingDialog.showIfNeeded(this);
	}

	/**
	 * Reads until the len-sized buffer is full or the stream ends, and never closes the reader.
	 */
	public String readIt(InputStream stream, int len) throws IOException {
		Reader reader = null;
		reader = new InputStreamReader(stream, "UTF-8");
		char[] buffer = new char[len];
		int n = 0, r;
		// For len 15, a stream that delivers 10 characters and ends gives a 10-character string; a
		// longer stream is cut at 15.
		while (n < len && (r = reader.read(buffer, n, len - n)) != -1)
			n += r;
		return new String(buffer, 0, n);
	}

	public void reportnum(View v) {
		Intent intmsg = new Intent(this, report.class);
		startActivity(intmsg);
	}

	public void updateit(View v) {
		try {
			// The market URI needs a store app; if no activity handles it, the catch opens the web
			// listing instead.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.lorriria.groupsforwhatsapp")));
		} catch (ActivityNotFoundException e2) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.lorriria.groupsforwhatsapp")));
		}

	}

}
