package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Offers three ways to register for the stored period: online (hands off to BuyOnlineActivity),
 * card (type "1") or cash (type "0"). The result code is RESULT_CANCELED when leaving for the
 * online or URI flow and RESULT_OK otherwise.
 */
public class BuyAlertActivity extends AppCompatActivity {
    // web start =>
    private SubmitAlertTask submitTask = null;
    // web end =>
    //ui start =>
    private Button onlineButton;
    private Button cashButton;
    private Button kartButton;
    //ui end =>
    // shared pref start =>
    private StatisticsPrefs sessionStore;
    private StatisticsStore userInfo;
    // shared pref end =>

    private void submitAlert(String type) {
        // With no connection no task is created; the settings dialog is shown instead, with
        // request code 25.
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {

            String privateKey = userInfo.getPrivateCode();
            String userId = userInfo.getUserId();
            String url = AppData.Urls.registerPeriodUrl;
            String reqId = userInfo.getRegPeriod();

            // The non-cancelable progress dialog shown in onPreExecute covers the buttons while
            // the task runs.
            submitTask = new SubmitAlertTask(privateKey, userId, reqId, type, url);
            submitTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(25, this, getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_alert);
        // init StatisticsPrefs
        sessionStore = new StatisticsPrefs(getApplicationContext());
        // get local info
        userInfo = sessionStore.getStore();

        onlineButton = (Button) findViewById(R.id.adb_btn_online);
        kartButton = (Button) findViewById(R.id.adb_btn_kart);
        cashButton = (Button) findViewById(R.id.adb_btn_cash);

        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go to BuyOnlineActivity
                BuyAlertActivity.this.setResult(RESULT_CANCELED);
                // The result is set and finish() is called before starting BuyOnlineActivity, so
                // this activity leaves the back stack. finish() only schedules destruction, so
                // startActivity below still runs.
                BuyAlertActivity.this.finish();

                // BuyOnlineActivity reads AppData.discountPercent, so clearing it means the new
                // screen starts with no discount.
                AppData.discountPercent = "";

                startActivity(new Intent(BuyAlertActivity.this, BuyOnlineActivity.class));
            }
        });

        kartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // send request to server
                submitAlert("1");
            }
        });

        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // send request to server
                submitAlert("0");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request still running ends with the screen, and its dialog is closed before the
        // window goes.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Represents an asynchronous task used to send submit period alert
     */
    public class SubmitAlertTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * type is sent as the "type" field and also passed to parseMessageResponse. onPostExecute
         * compares it against "3".
         */
        private final String privateKey, type, userId, reqId, url;

        private ProgressDialog progressDialog;

        SubmitAlertTask(String privateKey, String userId, String reqId, String type, String apiUrl) {
            this.privateKey = privateKey;
            this.type = type;
            this.userId = userId;
            this.reqId = reqId;
            this.url = apiUrl;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception, from a bad URL, a JSON error, a network failure or getInputStream on
            // an error status, becomes null, which onPostExecute tells apart from a refused
            // registration (false).
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("private", privateKey);
                jsonParam.put("user", userId);
                jsonParam.put("period", reqId);
                jsonParam.put("type", type);


                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(jsonParam.toString());
                writer.flush();
                writer.close();


                // Sends the request and reads the status. The status value itself is not checked
                // here.
                conn.getResponseCode();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String line = null;
                StringBuffer sb = new StringBuffer();

                // Lines are joined without separators, so the response is read as one line of
                // text.
                while ((line = br.readLine()) != null) {

                    sb.append(line);
                }
                br.close();
                String response = sb.toString();

                return ResponseParser.parseMessageResponse(response, getApplicationContext(), type);

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BuyAlertActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before the UI is updated, so the field never points at a finished task.
            submitTask = null;

            // finishing progress bar
            progressDialog.dismiss();

            if (success == null) {
                // The server was not reached or answered with an error status: the choices stay
                // open for another try.
                Toast.makeText(BuyAlertActivity.this, getString(R.string.server_connection_problem), Toast.LENGTH_LONG).show();
            } else if (success) {
                // The URI branch needs type "3" and a non-empty AppData.message. Any other success
                // shows the toast and returns RESULT_OK.
                if ("3".equals(type) && AppData.message != "") {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.message));
                    startActivity(callIntent);
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    Toast.makeText(BuyAlertActivity.this, "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A refused registration ends with this message and RESULT_OK.
                Toast.makeText(BuyAlertActivity.this, "شما قبلاً در این دوره ثبت نام کرده اید!", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            submitTask = null;
            progressDialog.dismiss();
        }
    }
}
