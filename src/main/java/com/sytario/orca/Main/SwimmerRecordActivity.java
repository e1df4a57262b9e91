/*
 * Shows one record type's history for the stored user as a line chart and a list. onCreate reads
 * the record title and id from the intent extras, sets up the views and calls startRecordFetch.
 * That method builds the records URL from the user id and record id and runs RecordLoadTask behind
 * a non-cancelable progress dialog. On a successful parse by ResponseParser.parseRecordList,
 * refreshChart gives AppData.records to the adapter and turns them into chart entries; on failure
 * the empty-state layout is shown. The chart listener callbacks only log, except the gesture-end
 * one, which clears highlights.
 */
package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.Main.adapter.RecordAdapter;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SwimmerRecordActivity extends AppCompatActivity implements
        com.github.mikephil.charting.listener.OnChartGestureListener,
        com.github.mikephil.charting.listener.OnChartValueSelectedListener {

    private LineChart chart;
    private Typeface typeface;
    private StatisticsPrefs storage;
    private StatisticsStore userInfo;
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private TextView titleView;
    private TextView emptyView;
    private LinearLayout emptyLayout;
    /**
     * Non-null only while a fetch runs. startRecordFetch returns early when it is set, and both
     * onFetchResult and onCancelled set it back to null, so a later call can fetch again.
     */
    private RecordLoadTask recordTask = null;
    private String recordTitle = "";
    /**
     * Set from the as_id_record_type extra in onCreate and placed in the records URL together with
     * the user id. It stays null when the extra is absent.
     */
    private String recordId;


    /**
     * The first branch runs only when the chart already has data and its d() value is above zero.
     * It casts the data set at index 0 to LineDataSet and passes it the new entries. Otherwise a
     * new LineDataSet is created, styled below, wrapped in a new LineData and set on the chart.
     */
    private void setChartData(ArrayList<Entry> recordList) {

        if (chart.getData() != null &&
                chart.getData().d() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().a(0);
            set1.a(recordList);
            chart.getData().b();
            chart.h();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(recordList, "\u0631\u06a9\u0648\u0631\u062f");

            set1.a(10f, 5f, 0f);
            set1.b(10f, 5f, 0f);
            set1.b(Color.BLACK);
            set1.f(Color.BLACK);
            set1.f(1f);
            set1.e(3f);
            set1.b(false);
            set1.a(false);
            set1.a(9f);
            set1.c(false);
            set1.c(1f);

            // The dash pattern is 10 pixels drawn and 5 skipped, starting at phase 0.
            set1.a(new DashPathEffect(new float[]{10, 5}, 0f));
            set1.b(15f);

            chart.getAxisRight().a(false);
            chart.getAxisLeft().a(false);
            chart.getXAxis().a(false);
            chart.a(5000);

            if (Utils.d() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.user);
                set1.a(drawable);
            } else {
                set1.g(Color.BLACK);
            }

            // The list holds exactly one data set, so the chart has a single line built from
            // recordList.
            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }

    }

    /**
     * Offline, no task starts and the settings dialog is shown instead. The user id comes from the
     * store and recordId from the intent extra.
     */
    private void startRecordFetch() {
        if (recordTask != null) {
            return;
        }

        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            String url = String.format(AppData.Urls.RECORDS, userInfo.getUserId(), recordId);
            recordTask = new RecordLoadTask(url);
            recordTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }

    }

    /**
     * Fetches the record list for one URL off the main thread and reports back on the main thread
     * through onFetchResult.
     */
    public class RecordLoadTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;
        private ProgressDialog progressDialog;

        RecordLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created in onPreExecute on the main thread, before doInBackground
            // runs. It is dismissed in both onFetchResult and onCancelled, so it closes whether
            // the task completes or is cancelled.
            progressDialog = new ProgressDialog(SwimmerRecordActivity.this);
            //Dialog Title
            progressDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            //Message
            progressDialog.setMessage("\u0644\u0637\u0641\u0627\u064b \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f ...");
            progressDialog.setIndeterminate(false);
            //Not able to cancel this dialog box
            progressDialog.setCancelable(false);
            //Show Dialog
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL link = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) link.openConnection();
                conn.setRequestMethod("GET");
                // getResponseCode sends the request and its value is ignored. For a status of 400
                // or above, getInputStream throws and the catch returns false.
                conn.getResponseCode();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine strips line breaks, so the body lines are joined without them before
                // being passed to the parser.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                return ResponseParser.parseRecordList(response.toString(), getApplicationContext());

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isOperationSuccessful) {
            onFetchResult(isOperationSuccessful);

        }

        /**
         * A true result hides the empty layout and redraws the chart and list from
         * AppData.records. A false result, which also covers any network or parse exception, shows
         * the empty layout and leaves both views as they were.
         */
        protected void onFetchResult(Boolean isOperationSuccessful) {
            recordTask = null;
            progressDialog.dismiss();
            if (isOperationSuccessful) {
                emptyLayout.setVisibility(View.GONE);
                refreshChart();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            recordTask = null;
            progressDialog.dismiss();
        }
    }

    /**
     * Each point's x is its position in AppData.records and its y is its value. For example,
     * values 12.5 and 11.8 become points (0, 12.5) and (1, 11.8).
     */
    private void refreshChart() {
        if (AppData.records !=null){
            adapter.setRecords(AppData.records);
        }
        float val = 0;
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < AppData.records.size(); i++) {
            val = AppData.records.get(i).getRecord();
            values.add(new Entry(i, val));
        }

        this.setChartData(values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swimmer_record);

        // get extra bundles
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both extras are optional. Without them the title stays an empty string and recordId
            // stays null.
            if (extras.containsKey("as_title_record_type")) {
                recordTitle = extras.getString("as_title_record_type");
            }
            if (extras.containsKey("as_id_record_type")) {
                recordId = extras.getString("as_id_record_type");
            }
        }

        //init views
        typeface = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        storage = new StatisticsPrefs(getApplicationContext());
        userInfo = storage.getStore();
        titleView = (TextView) findViewById(R.id.as_tv_title_record);
        emptyView = (TextView) findViewById(R.id.as_tv_nothing_record);
        emptyLayout = (LinearLayout) findViewById(R.id.as_lineare_nothing_record);
        chart = (LineChart) findViewById(R.id.as_chart_record);
        recyclerView = (RecyclerView) findViewById(R.id.as_rvl_record);

        // prepare statistic records view
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts with whatever AppData.records holds at this moment. refreshChart
        // passes the list again after a successful fetch.
        adapter = new RecordAdapter(AppData.records, getApplicationContext());
        recyclerView.setAdapter(adapter);

        // add title
        titleView.setText(recordTitle);
        // Only the empty-state message gets the font loaded above; the title is not given it here.
        emptyView.setTypeface(typeface);

        // start fetching records
        startRecordFetch();
    }

    /**
     * Selecting a value does nothing. The gesture callbacks below only write to the log, except
     * the gesture-end one.
     */
    @Override
    public void onValueSelected(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight h) {
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    public void c(MotionEvent me) {
        Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void b(MotionEvent me) {
        Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void a(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void a(MotionEvent me, float scaleX, float scaleY) {
        Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void a(MotionEvent me, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void b(MotionEvent me, float dX, float dY) {
        Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    /**
     * Runs when a touch gesture ends. For any gesture other than a single tap, passing a null
     * array to highlightValues clears all highlighted values.
     */
    @Override
    public void b(MotionEvent me, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // un-highlight values after the gesture is finished and no single-tap
        if(lastPerformedGesture != com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture.SINGLE_TAP)
            chart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
    }
}
