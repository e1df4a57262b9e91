/*
 * Fetches the list of record types and shows it in a grid. Choosing a type opens
 * SwimmerRecordActivity with that type's id and title. onCreate binds the views and starts
 * LoadRecordTypesTask. The task's boolean result decides between filling the grid from
 * AppData.recordTypes and showing the empty-state layout. The loadRecordTypesTask field stops
 * loads from overlapping, and the task clears it when it completes or is cancelled.
 */
package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.adapter.RecordTypeAdapter;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RecordTypeActivity extends AppCompatActivity {
    private StatisticsPrefs prefs;
    private StatisticsStore userInfo;
    private Typeface font;
    private GridView gridView;
    private TextView emptyMessageView;
    private LinearLayout emptyLayout;

    private LoadRecordTypesTask loadRecordTypesTask = null;

    private void loadRecordTypes() {
        // Does nothing while a load is running.
        if (loadRecordTypesTask != null) return;
        // This request needs no user data, so recordTypeUrl is used exactly as stored. When the
        // network check fails, the Wi-Fi settings dialog is shown and no task starts.
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            loadRecordTypesTask = new LoadRecordTypesTask(AppData.Urls.recordTypeUrl);
            loadRecordTypesTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }
    }

    private void showRecordTypes() {
        // Builds a new adapter on every successful load. Nothing is set when AppData.recordTypes is
        // null, so the grid keeps its earlier content.
        if (AppData.recordTypes != null) {
            RecordTypeAdapter adapter = new RecordTypeAdapter(getApplicationContext(), AppData.recordTypes, RecordTypeActivity.this);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * The id and title travel as extras under the keys as_id_record_type and as_title_record_type.
     * The receiving screen must read those same keys.
     */
    public void openSwimmerRecords(String idRecordType, String titleRecordType) {
        Intent i = new Intent(this, SwimmerRecordActivity.class);
        i.putExtra("as_title_record_type", titleRecordType);
        i.putExtra("as_id_record_type", idRecordType);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_type);

        prefs     = new StatisticsPrefs(getApplicationContext());
        userInfo  = prefs.getStore();
        // The font is applied here only to the empty-state message.
        font      = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        gridView  = (GridView) findViewById(R.id.as_grid_record_type);
        emptyMessageView  = (TextView) findViewById(R.id.as_tv_nothing_record_type);
        emptyLayout = (LinearLayout) findViewById(R.id.as_lineare_nothing_record_type);
        emptyMessageView.setTypeface(font);

        // This runs last, after gridView and emptyLayout are bound, because the task's completion
        // touches both views.
        loadRecordTypes();
    }

    /**
     * Fetches the record types with a GET. parseTypeList returns true on success, and the parsed
     * list is read later from AppData.recordTypes on the UI thread.
     */
    public class LoadRecordTypesTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private ProgressDialog progressDialog;

        LoadRecordTypesTask(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(this.url).openConnection();
                con.setRequestMethod("GET");
                // The status is read before the body. An error status makes getInputStream throw,
                // and the catch returns false, so onRecordTypesLoaded shows the empty layout. A
                // dropped connection or a parse error ends the same way.
                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                return ResponseParser.parseTypeList(response.toString(), getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean connected) {
            onRecordTypesLoaded(connected);
        }

        @Override
        protected void onCancelled() {
            loadRecordTypesTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RecordTypeActivity.this);
            progressDialog.setTitle("در حال دریافت اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void onRecordTypesLoaded(final Boolean loaded) {
            // Clears the guard before anything else. A failed load shows the empty layout and
            // leaves the grid untouched.
            loadRecordTypesTask = null;
            progressDialog.dismiss();
            if (loaded) {
                showRecordTypes();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
