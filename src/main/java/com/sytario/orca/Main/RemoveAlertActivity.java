/*
 * Asks the user to confirm removal of the registered period. Yes starts RemovePeriodTask, which
 * posts the user id, private code and period from StatisticsStore as JSON to
 * AppData.Urls.cancelPeriodUrl. When the server reports success, the screen returns RESULT_OK;
 * PeriodBuyActivity reads that under request code 28, shows a toast and closes. No closes without
 * a result. On failure the progress dialog is dismissed and the screen stays open for another try.
 */
package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RemoveAlertActivity extends AppCompatActivity {
    private StatisticsPrefs prefs;
    private StatisticsStore userInfo;
    private Button yesButton;
    private Button noButton;
    private TextView messageView;
    private Typeface font;

    private RemovePeriodTask removeTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_alert);

        font = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");

        prefs = new StatisticsPrefs(getApplicationContext());
        userInfo = prefs.getStore();
        yesButton = (Button) findViewById(R.id.ar_btn_yes_remove_period);
        noButton = (Button) findViewById(R.id.ar_btn_no_remove_period);
        messageView = (TextView) findViewById(R.id.ar_tv_message_remove);
        yesButton.setTypeface(font);
        noButton.setTypeface(font);
        messageView.setTypeface(font);


        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three values are read from userInfo at click time and passed to the
                        // task's constructor. doInBackground therefore works only from the task's
                        // own fields.
                        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
                            String url = AppData.Urls.cancelPeriodUrl;
                            String period = userInfo.getRegPeriod();
                            String privateCode = userInfo.getPrivateCode();
                            String user = userInfo.getUserId();
                            removeTask = new RemovePeriodTask(url, period, privateCode, user);
                            removeTask.execute((Void) null);
                        } else {
                            ResponseParser.showWifiSettingsDialog(24, RemoveAlertActivity.this, getApplicationContext());
                        }
                    }
                }
        );

        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    /**
     * Sends the removal as a JSON POST. The outcome is decided by ResponseParser.isSuccess on the
     * response body.
     */
    public class RemovePeriodTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private final String period;
        private final String privateCode;
        private final String user;
        private ProgressDialog progressDialog;

        RemovePeriodTask(String url, String period, String privateCode, String user) {
            this.url = url;
            this.period = period;
            this.privateCode = privateCode;
            this.user = user;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The body is one JSON object with the keys user, private and period. Key order
                // carries no meaning.
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("user", user);
                postDataParams.put("private", privateCode);
                postDataParams.put("period", period);

                HttpURLConnection con = (HttpURLConnection) new URL(this.url).openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // The Content-Type header is declared JSON, and the writer below encodes the text
                // as UTF-8 to match.
                con.setRequestProperty("Content-Type", "application/json");

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(postDataParams.toString());

                // Closing the writer ends the request body. Reading the response code next waits
                // for the server's reply before the body is read.
                writer.flush();
                writer.close();

                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // Any exception also yields false, whether from building the JSON, from I/O, or
                // from getInputStream on an error status.
                return ResponseParser.isSuccess(response.toString(), getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean connected) {
            onRemoveResult(connected);
        }

        @Override
        protected void onCancelled() {
            removeTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RemoveAlertActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * RESULT_OK is set only on success. On failure the guard is cleared, so pressing yes again
         * starts a new task.
         */
        private void onRemoveResult(final Boolean connected) {
            removeTask = null;
            progressDialog.dismiss();
            if (connected) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
