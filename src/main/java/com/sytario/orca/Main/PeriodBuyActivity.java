/*
 * Loads the user's periods into a list and lets the user buy or remove a period. onCreate binds a
 * PeriodBuyAdapter to AppData.myPeriods and starts LoadPeriodsTask. That task fetches and parses
 * the list in the background, then rebinds the adapter on the UI thread. buyPeriod runs
 * BuyPeriodTask, which opens the address the parser leaves in AppData.message. removePeriod goes
 * through RemoveAlertActivity, and this screen closes when that returns RESULT_OK. Both public
 * methods are reachable from the adapter, which is given this activity. The two task fields act as
 * guards, so at most one load and one purchase run at a time.
 */
package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.adapter.PeriodBuyAdapter;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class PeriodBuyActivity extends AppCompatActivity {
    private RecyclerView periodList;
    private PeriodBuyAdapter periodAdapter;
    private StatisticsPrefs prefs;
    private StatisticsStore userInfo;

    /**
     * Each field is non-null while its task runs. Each task sets its field back to null in its
     * completion or cancel callback, and only then can a later call start a new task.
     */
    private LoadPeriodsTask loadPeriodsTask        = null;
    private BuyPeriodTask   buyPeriodTask          = null;

    /**
     * Starts a load unless one is already running. The user id is formatted into
     * AppData.Urls.periodsUrl with Locale.US, so the result does not depend on the device locale.
     * When the network check fails, no task is created and the Wi-Fi settings dialog is shown
     * instead.
     */
    private void loadPeriods() {
        if (loadPeriodsTask != null) return;
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            String url = String.format(Locale.US, AppData.Urls.periodsUrl, userInfo.getUserId());
            loadPeriodsTask = new LoadPeriodsTask(url);
            loadPeriodsTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }
    }

    /**
     * Leaves the adapter as it is when AppData.myPeriods is null, so an empty parse keeps the rows
     * already shown.
     */
    private void refreshAdapter() {
        if (AppData.myPeriods != null) {
            periodAdapter.setPeriods(AppData.myPeriods);
        }
    }

    /**
     * Sends the purchase request for the stored registration period, and is ignored while a
     * purchase is running. The period from getRegPeriod fills the first placeholder and the user
     * id the second, so buyPeriodUrl must take its arguments in that order.
     */
    public void buyPeriod() {
        if (buyPeriodTask != null) return;
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            String url = String.format(Locale.US, AppData.Urls.buyPeriodUrl, userInfo.getRegPeriod(), userInfo.getUserId());
            buyPeriodTask = new BuyPeriodTask(url);
            buyPeriodTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }
    }

    /**
     * Only opens the confirmation screen. The removal request itself is sent by
     * RemoveAlertActivity, which returns RESULT_OK only after the server reports success.
     */
    public void removePeriod() {
        Intent i = new Intent(this, RemoveAlertActivity.class);
        // request code of the removal confirmation
        startActivityForResult(i, 28);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The removal screen's no button finishes without setting a result, so the result arrives
        // as RESULT_CANCELED. Only RESULT_OK for request code 28 triggers the toast and closes
        // this screen.
        if (requestCode == 28 && resultCode == RESULT_OK) {
            Toast.makeText(PeriodBuyActivity.this, "دوره مورد نظر با موفقیت حذف شد", Toast.LENGTH_SHORT).show();
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_buy);

        // userInfo must exist before loadPeriods runs at the end of onCreate, because the request
        // URL is built from it.
        prefs      = new StatisticsPrefs(getApplicationContext());
        userInfo   = prefs.getStore();

        periodList = (RecyclerView) findViewById(R.id.apb_rvl_period);
        periodList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // AppData.myPeriods may still hold an earlier list or be null at this point; refreshAdapter
        // swaps in the new list once loading succeeds.
        periodAdapter = new PeriodBuyAdapter(AppData.myPeriods, getApplicationContext(), PeriodBuyActivity.this);
        periodList.setAdapter(periodAdapter);

        // The load starts only after the adapter is attached, because a successful load calls
        // periodAdapter.setPeriods.
        loadPeriods();
    }

    /**
     * Fetches the period list with a GET. The parsed data reaches the UI only through
     * AppData.myPeriods, which refreshAdapter reads on the UI thread.
     */
    public class LoadPeriodsTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;
        private ProgressDialog progressDialog;

        LoadPeriodsTask(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(this.url).openConnection();
                con.setRequestMethod("GET");
                // The status is read before the body. For an error status getInputStream throws,
                // and the catch turns that into false, the same as a network failure.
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

                // The parser's result alone decides success; refreshAdapter then reads
                // AppData.myPeriods.
                return ResponseParser.parsePeriodBuyList(response.toString(), getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean connected) {
            onPeriodsLoaded(connected);
        }

        @Override
        protected void onCancelled() {
            loadPeriodsTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PeriodBuyActivity.this);
            progressDialog.setTitle("در حال دریافت اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Clears the guard and dismisses the dialog on both outcomes. On failure the list keeps
         * the rows it already showed.
         */
        private void onPeriodsLoaded(final Boolean loaded) {
            loadPeriodsTask = null;
            progressDialog.dismiss();
            if (loaded) {
                refreshAdapter();
            }
        }
    }

    /**
     * Mirrors LoadPeriodsTask with the purchase URL, but hands the body to parseSuccessMessage
     * instead of the list parser.
     */
    public class BuyPeriodTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;
        private ProgressDialog progressDialog;

        BuyPeriodTask(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(this.url).openConnection();
                con.setRequestMethod("GET");
                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                return ResponseParser.parseSuccessMessage(response.toString(), getApplicationContext());
            } catch (Exception e) {
                // Any failure, whether network, error status or parsing, yields false. No browser
                // is then opened and the screen stays open.
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean connected) {
            onBuyResult(connected);
        }

        @Override
        protected void onCancelled() {
            buyPeriodTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PeriodBuyActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void onBuyResult(final Boolean connected) {
            // On success this opens an ACTION_VIEW intent built from AppData.message and closes the
            // screen. On failure the screen stays so the user can try again.
            buyPeriodTask = null;
            progressDialog.dismiss();
            if (connected) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.message));
                startActivity(browserIntent);
                finish();
            }
        }
    }
}
