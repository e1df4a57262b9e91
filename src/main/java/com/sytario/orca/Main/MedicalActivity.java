/*
 * Loads the current user's medical records from the server and shows them in a grid, or an
 * empty-state layout when loading fails. onCreate reads the session store and views, then
 * loadMedicalData starts one MedicalDataTask when the device is online. When it is offline,
 * loadMedicalData opens the network settings dialog instead. The task shows a modal progress
 * dialog, fetches a URL built from the stored user id, and lets ResponseParser.parseMedicalList
 * decide success. On success the empty layout is hidden and populateGrid binds
 * AppData.medicalNotes to the grid.
 */
package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.adapter.MedicalRecordAdapter;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the medical records of the current user in a grid, loaded from the server.
 */

public class MedicalActivity extends AppCompatActivity {
    private GridView gridView;
    private TextView txtNothingPlace;
    private LinearLayout layoutNothing;
    /**
     * Non-null while a load runs. onPostExecute and onCancelled clear it so a later call can start
     * a new load.
     */
    private MedicalDataTask loadTask = null;
    private Typeface bhomaFont;

    private StatisticsPrefs dataStore;
    private StatisticsStore session;

    /**
     * The grid is bound to AppData.medicalNotes. If that is null, the grid keeps whatever adapter
     * it already had.
     */
    private void populateGrid() {
        if (AppData.medicalNotes != null) {
            gridView.setAdapter(new MedicalRecordAdapter(this, AppData.medicalNotes));
        }

    }

    private void loadMedicalData() {
        // Returning here prevents a second concurrent load.
        if (loadTask != null)
            return;
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            // medicalUrl is a format string filled with the stored user id.
            String url = String.format(AppData.Urls.medicalUrl, session.getUserId());
            loadTask = new MedicalDataTask(url);
            loadTask.execute((Void) null);

        } else {
            // Offline: no task is started, and code 24 is passed with this activity to the
            // settings dialog helper.
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configure the global variables.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        dataStore = new StatisticsPrefs(getApplicationContext());
        session = dataStore.getStore();
        bhomaFont = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        gridView = (GridView) findViewById(R.id.am_grid_medical);
        txtNothingPlace = (TextView) findViewById(R.id.am_tv_nothing_medical);
        layoutNothing = (LinearLayout) findViewById(R.id.am_lineare_nothing_medical);
        txtNothingPlace.setTypeface(bhomaFont);
        loadMedicalData();

    }

    public class MedicalDataTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        /**
         * Created in onPreExecute and dismissed in both onPostExecute and onCancelled.
         */
        private ProgressDialog progressDialog;

        MedicalDataTask(String url) {
            this.url = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MedicalActivity.this);
            this.progressDialog.setTitle("در حال دریافت اطلاعات");
            this.progressDialog.setMessage("لطفاً منتظر بمانید ...");
            this.progressDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until the request finishes or fails.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(this.url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Any exception while connecting, reading or parsing returns false, which shows
                // the empty-state layout.
                con.getResponseCode();
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                // The parser's boolean becomes the task result passed to onPostExecute.
                return ResponseParser.parseMedicalList(buffer.toString(), getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before the UI update so loadMedicalData can run again.
            loadTask = null;
            this.progressDialog.dismiss();
            if (success) {
                layoutNothing.setVisibility(View.GONE);
                populateGrid();

            } else
                layoutNothing.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            loadTask = null;
            this.progressDialog.dismiss();
        }
    }
}
