/*
 * Loads the sessions of the user's registered period and shows them in a grid, or shows an
 * empty-state layout when loading fails. onCreate binds the views and starts LoadSessionsTask. The
 * task's parser fills AppData.sessions, and showSessions wraps that in a new SessionAdapter. The
 * loadSessionsTask field stops loads from overlapping, and the task clears it when it ends or is
 * cancelled.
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
import com.sytario.orca.Main.adapter.SessionAdapter;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SessionActivity extends AppCompatActivity {
    private GridView gridView;
    private StatisticsPrefs prefs;
    private StatisticsStore userInfo;
    private Typeface font;
    private TextView emptyMessageView;
    private LinearLayout emptyLayout;

    private LoadSessionsTask loadSessionsTask = null;

    private void showSessions() {
        // No adapter is set when AppData.sessions is null, so the grid keeps whatever it showed
        // before.
        if (AppData.sessions != null) {
            SessionAdapter adapter = new SessionAdapter(SessionActivity.this, AppData.sessions);
            gridView.setAdapter(adapter);
        }
    }

    private void loadSessions() {
        if (loadSessionsTask != null) return;
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            // The registered period's id from userInfo fills the placeholder in sessionsUrl. When
            // the network check fails, the Wi-Fi settings dialog is shown and no task is created.
            String url = String.format(AppData.Urls.sessionsUrl, userInfo.getRegPeriodId());
            loadSessionsTask = new LoadSessionsTask(url);
            loadSessionsTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);

        prefs = new StatisticsPrefs(getApplicationContext());
        userInfo = prefs.getStore();
        gridView = (GridView) findViewById(R.id.as_grid_session);
        // The font is applied here only to the empty-state message.
        font = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        emptyMessageView = (TextView) findViewById(R.id.as_tv_nothing_session);
        emptyLayout = (LinearLayout) findViewById(R.id.as_lineare_nothing_session);
        emptyMessageView.setTypeface(font);

        // This runs last, after gridView and emptyLayout are bound, because the task's completion
        // touches both views.
        loadSessions();
    }

    /**
     * Fetches the session list with a GET. parseSessionList returns true on success, and the
     * parsed list is read afterwards from AppData.sessions on the UI thread.
     */
    public class LoadSessionsTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private ProgressDialog progressDialog;

        LoadSessionsTask(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(this.url).openConnection();
                con.setRequestMethod("GET");
                // The status is read before the body. An error status makes getInputStream throw,
                // and the catch returns false, so the empty layout is shown. A network or parse
                // failure ends the same way.
                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine drops line breaks, so the parser receives the whole body as one string
                // without them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                return ResponseParser.parseSessionList(response.toString(), getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean connected) {
            onSessionsLoaded(connected);
        }

        @Override
        protected void onCancelled() {
            loadSessionsTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SessionActivity.this);
            progressDialog.setTitle("در حال دریافت اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void onSessionsLoaded(final Boolean loaded) {
            // Success hides the empty layout even when showSessions then finds AppData.sessions
            // null and sets nothing. Failure shows the empty layout without clearing the grid.
            loadSessionsTask = null;
            progressDialog.dismiss();
            if (loaded) {
                emptyLayout.setVisibility(View.GONE);
                showSessions();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
