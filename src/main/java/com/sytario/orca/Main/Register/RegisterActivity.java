/*
 * Registers a phone number with the server. attemptRegister checks the entry is exactly 11
 * characters, saves it to the statistics store and, when a network is up, starts a RegisterTask.
 * The task shows a blocking progress dialog, posts a JSON body with the phone, the stored unique
 * id and the Pushe id, and passes the reply to ResponseParser.applyLoginResult. Success sets
 * RESULT_OK and closes the screen; failure shows a snackbar whose action runs attemptRegister
 * again. The registerTask field is non-null exactly while a request is running and blocks a second
 * one.
 */
package com.sytario.orca.Main.Register;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.sytario.orca.R;
import com.sytario.orca.AppData;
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

public class RegisterActivity extends AppCompatActivity {

    private StatisticsPrefs sessionHelper;
    private StatisticsStore userSession;
    private Typeface vazirTypeface;
    /**
     * Set in attemptRegister and cleared in onPostExecute and onCancelled; onDestroy uses it to
     * find a running request.
     */
    private RegisterTask registerTask = null;
    private EditText phoneEdit;
    private TextView tellTextView;
    private Button signInButton;

    /**
     * Returns true when the length is anything but exactly 11. A 10-character or a 12-character
     * entry is rejected. Only the length is checked, not whether the characters are digits.
     */
    private boolean isInvalidPhoneLength(String phone) {
        return phone.length() > 11 || phone.length() < 11;
    }

    private void attemptRegister() {

        // A tap on the button or the keyboard action while a request is running is ignored, so
        // only one request is ever in flight.
        if (registerTask != null) {
            return;
        }

        // Reset errors.
        phoneEdit.setError(null);

        String phone = phoneEdit.getText().toString();
        boolean isValid = true;

        View focusView = null;

        // The empty check comes first so an empty field shows error_mobile; any other entry whose
        // length is not 11, such as "0912", shows error_invalid_mobile.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.error_mobile));
            focusView = phoneEdit;
            isValid = false;
        } else if (isInvalidPhoneLength(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_mobile));
            focusView = phoneEdit;
            isValid = false;
        }

        // focusView is set in each branch that clears isValid, so it is never null here.
        if (!isValid) {
            focusView.requestFocus();
        } else {
            // The number is stored before the network check, so even an offline attempt keeps it,
            // and onCreate puts it back in the field next time.
            userSession.setPhone(phone);
            String uniqueId = userSession.getUniqueId();
            if (ResponseParser.isNetworkConnected(RegisterActivity.this.getApplicationContext())) {
                registerTask = new RegisterTask(phone, uniqueId);
                registerTask.execute((Void) null);
            } else {
                // With no connection no task starts and registerTask stays null, so the user can
                // try again once connected.
                ResponseParser.showWifiSettingsDialog(20,
                        RegisterActivity.this,getApplicationContext());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        vazirTypeface = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");

        sessionHelper = new StatisticsPrefs(this.getApplicationContext());
        userSession = sessionHelper.getStore();

        phoneEdit = (EditText) findViewById(R.id.phone);
        tellTextView = (TextView) findViewById(R.id.ar_tv_tell);
        signInButton = (Button) findViewById(R.id.email_sign_in_button);

        // Pre-fills the field with the number saved by an earlier attempt.
        String phone = userSession.getPhone();
        phoneEdit.setText(phone);

        tellTextView.setTypeface(vazirTypeface);
        phoneEdit.setTypeface(vazirTypeface);
        signInButton.setTypeface(vazirTypeface);

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Both the layout's custom login action and a plain Enter key, which arrives as
                // IME_NULL, submit; returning true consumes the event so the keyboard does nothing
                // more.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request still running ends with the screen, and its dialog is closed before the
        // window goes.
        if (registerTask != null) {
            registerTask.cancel(true);
            // progressDialog is created in onPreExecute, which runs on the UI thread inside
            // execute, so it is already set whenever registerTask is non-null.
            registerTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs one registration request. onPreExecute and onPostExecute or onCancelled run on the UI
     * thread; doInBackground does the network work off it.
     */
    public class RegisterTask extends AsyncTask<Void, Void, Boolean> {

        private final String phone;
        private final String uniqueId;
        private ProgressDialog progressDialog;

        RegisterTask(String phoneNum, String id) {
            phone = phoneNum;
            uniqueId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegisterActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it while the request runs. Only
            // onPostExecute, onCancelled or the screen's onDestroy dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                JSONObject jo = new JSONObject();
                jo.put("phone", this.phone);
                jo.put("uniq", this.uniqueId);
                // The Pushe id is read on the background thread and sent with the phone and unique
                // id.
                jo.put("pusheid", Pushe.getPusheId(RegisterActivity.this.getApplicationContext()));
                URL object = new URL(AppData.Urls.addPhoneUrl);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                wr.write(jo.toString());
                wr.flush();
                wr.close();
                // Asking for the status code sends the request; for an error status
                // HttpURLConnection throws on getInputStream, which ends in the catch below.
                con.getResponseCode();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine strips line breaks, so a multi-line reply reaches applyLoginResult as a
                // single joined string.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String data = response.toString();
                return ResponseParser.applyLoginResult(data,RegisterActivity.this.getApplicationContext(),phone);
            }catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The guard is cleared before the snackbar is shown, so its retry action can start a
            // new task.
            registerTask = null;
            progressDialog.dismiss();

            if (success) {
                // RESULT_OK tells the caller that registration succeeded.
                setResult(RESULT_OK);
                finish();
            } else {
                // LENGTH_INDEFINITE keeps the message up until its action is tapped; that action
                // runs attemptRegister, which checks and stores the field's current value again.
                Snackbar snack = Snackbar.make(phoneEdit,
                        getResources().getString(R.string.server_connection_problem), Snackbar.LENGTH_INDEFINITE);
                snack.setActionTextColor(getResources().getColor(R.color.lightwhite));
                snack.setAction(getResources().getString(R.string.send_agian), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attemptRegister();
                    }
                });
                snack.show();
            }
        }

        @Override
        protected void onCancelled() {
            // After cancel(true) this runs instead of onPostExecute, so the guard and the dialog
            // are cleared here too.
            registerTask = null;
            progressDialog.dismiss();
        }
    }
}
