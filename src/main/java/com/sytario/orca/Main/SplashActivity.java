/*
 * Shows a progress spinner at start-up while three background fetches load a news list, a swimmers
 * list and a member list, each parsed by ResponseParser. onCreate saves the device's ANDROID_ID
 * into the statistics store and calls startChecks. startChecks resets the three completion flags
 * and starts one AsyncTask per list, or shows the network settings dialog when offline. When a
 * task finishes, it clears its task field, sets its flag and calls openMainWhenReady. That method
 * opens MainActivity and finishes this screen once all three flags are true.
 */
package com.sytario.orca.Main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.RequestEncoder;
import com.sytario.orca.sai.ResponseParser;

import org.json.JSONObject;

/**
 * A splash screen that loads on app load
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * A task field is non-null while its fetch runs. Its start method returns early when the field
     * is set, so a repeated call cannot launch a second fetch of the same list.
     */
    private NewsCheckTask newsTask = null;
    private SwimmersCheckTask swimmersTask = null;
    private UserCheckTask userTask = null;


    private StatisticsPrefs storage;
    private StatisticsStore userInfo;

    private ProgressBar progressBar;

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }
    };
    /**
     * Completion flags, set in the tasks' onPostExecute callbacks on the main thread.
     * openMainWhenReady moves on only when all three are true.
     */
    boolean isNews = false;
    boolean isUser = false;
    boolean isSwimmers = false;

    /**
     * From API 13 the visibility is set at once and the alpha is animated to 1 or 0 over the
     * platform's short animation time. onAnimationEnd then sets the same visibility again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void setProgressVisible(final boolean progressVisible) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            progressBar.setVisibility(progressVisible ? View.VISIBLE
                    : View.GONE);
            progressBar.animate().setDuration(shortAnimTime)
                    .alpha(progressVisible ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(progressVisible ? View.VISIBLE
                                    : View.GONE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called from each task's completion callback. Calls made before the last flag turns true do
     * nothing, so the task that finishes last is the one that opens MainActivity. finish() then
     * removes the splash screen.
     */
    private void openMainWhenReady() {
        Log.d("is: ", "isUser: " + isUser + " isNews: " + isNews + " isSwimmers: " + isSwimmers);
        if (isNews && isUser && isSwimmers) {
            setProgressVisible(false);
            // Any exception while building the welcome toast is ignored, so a bad stored position
            // or a missing entry in AppData.members never stops the main screen from opening.
            try {
                // The stored active position indexes AppData.members, and that member's first name
                // fills the %s at the start of the message.
                String welcomeMessage = String.format("%s \u0639\u0632\u06cc\u0632 \u062e\u0648\u0634 \u0622\u0645\u062f\u06cc\u062f", AppData.members
                        .get(Integer.valueOf(userInfo.getActivePosition())).getFirstName());
                Toast.makeText(getApplicationContext(), welcomeMessage, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {

            }
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void startNewsCheck() {

        if (newsTask != null) {
            return;
        }
        newsTask = new NewsCheckTask(AppData.Urls.NEWS);
        newsTask.execute((Void) null);
    }

    private void startSwimmersCheck() {
        if (swimmersTask != null) {
            return;
        }
        swimmersTask = new SwimmersCheckTask(AppData.Urls.SWIMMERS);
        swimmersTask.execute((Void) null);
    }

    /**
     * The spinner is shown before the network test. When offline, no task starts and the spinner
     * stays visible behind the settings dialog.
     */
    private void startChecks() {

        setProgressVisible(true);
        if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            isNews = false;
            isSwimmers = false;
            isUser = false;
            startNewsCheck();
            startUserCheck();
            startSwimmersCheck();

        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }

    }

    /**
     * The private code is sent only when the stored state, compared as a string, is 4 or 5. For
     * any other state sPrivate stays an empty string.
     */
    private void startUserCheck() {
        if (userTask != null) {
            return;
        }
        String sPrivate = "";
        String status = String.valueOf(userInfo.getState());
        if (status.equals("4") || status.equals("5")) {
            sPrivate = userInfo.getPrivateCode();

        }
        userTask = new UserCheckTask(sPrivate, AppData.Urls.MEMBERS);
        userTask.execute((Void) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.sa_pb_main);

        storage = new StatisticsPrefs(getApplicationContext());
        userInfo = storage.getStore();

        // The device id is stored before startChecks, so it is already saved when the fetches
        // begin.
        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        userInfo.setUniqueId(deviceId);
        startChecks();

    }

    /**
     * GETs the swimmers URL off the main thread and returns ResponseParser.parseSwimmers's result.
     * Any exception, from the network or from parsing, becomes false.
     */
    public class SwimmersCheckTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;

        SwimmersCheckTask(String url) {
            this.url = url;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                String getResults = RequestEncoder.get(url);
                return ResponseParser.parseSwimmers(getResults, getApplicationContext());

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isOperationSuccessful) {
            onCheckResult(isOperationSuccessful);
        }

        protected void onCheckResult(Boolean isOperationSuccessful) {
            swimmersTask = null;
            // The flag is set whatever isOperationSuccessful holds, so a failed fetch still counts
            // as done and does not hold back the main screen.
            isSwimmers = true;
            openMainWhenReady();
        }

        /**
         * Cancellation only clears the task field and leaves isSwimmers false, so this fetch
         * cannot complete the three-flag condition.
         */
        @Override
        protected void onCancelled() {
            swimmersTask = null;
        }
    }

    public class NewsCheckTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;

        NewsCheckTask(String url) {
            this.url = url;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                String getResults = RequestEncoder.get(url);
                return ResponseParser.parseNewsList(getResults, getApplicationContext());

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isOperationSuccessful) {
            onCheckResult(isOperationSuccessful);
        }

        protected void onCheckResult(Boolean isOperationSuccessful) {
            newsTask = null;
            isNews = true;
            openMainWhenReady();
        }

        /**
         * Unlike the other two tasks, cancelling this one also hides the spinner.
         */
        @Override
        protected void onCancelled() {
            newsTask = null;
            setProgressVisible(false);
        }
    }

    /**
     * POSTs a JSON body with the keys private and pusheid to the members URL, then parses the
     * reply with ResponseParser.parseMemberList. openMainWhenReady later reads AppData.members for
     * the welcome text.
     */
    public class UserCheckTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;
        private final String sPrivate;

        UserCheckTask(String sPrivate, String url) {
            this.sPrivate = sPrivate;
            this.url = url;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject data = new JSONObject();

                data.put("private", sPrivate);
                data.put("pusheid", Pushe.getPusheId(getApplicationContext()));
                String getResults = RequestEncoder.post(url, data.toString());
                return ResponseParser.parseMemberList(getResults, getApplicationContext());

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isOperationSuccessful) {
            onCheckResult(isOperationSuccessful);
        }

        protected void onCheckResult(Boolean isOperationSuccessful) {
            userTask = null;
            isUser = true;
            openMainWhenReady();
        }

        @Override
        protected void onCancelled() {
            userTask = null;
        }
    }
}
