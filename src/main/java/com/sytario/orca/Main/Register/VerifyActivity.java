/*
 * Verification step of phone sign-up. A tap runs attemptVerify, which checks the field locally and
 * then starts VerifyTask. The task posts to the server off the main thread, and its result either
 * closes the screen or marks the code wrong. The verifyTask field is the only guard against
 * overlapping requests: it is set when a task starts and cleared when the task finishes or is
 * cancelled.
 */
package com.sytario.orca.Main.Register;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.RequestEncoder;
import com.sytario.orca.sai.ResponseParser;

import org.json.JSONObject;

/**
 * Takes the code the server sent to the stored phone. A right code stores the device id and the
 * private code (state 2) and returns RESULT_OK; "change phone" sets state 0 and returns
 * RESULT_FIRST_USER.
 */
public class VerifyActivity extends AppCompatActivity {
    private StatisticsStore userSession;
    private EditText codeEdit;
    private VerifyTask verifyTask = null;

    /**
     * Returns at once while a request is running, so repeated taps send only one request.
     */
    private void attemptVerify() {
        if (verifyTask != null) {
            return;
        }
        // Clears any earlier error first, so an old message does not stay once the input is fixed.
        codeEdit.setError(null);
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeEdit.setError(getString(R.string.error_code_empty));
            codeEdit.requestFocus();
        } else if (ResponseParser.isNetworkConnected(getApplicationContext())) {
            verifyTask = new VerifyTask(userSession.getPhone(), code);
            verifyTask.execute((Void) null);
        } else {
            // Offline, no request is sent and verifyTask stays null; a Wi-Fi settings dialog is
            // shown instead, and a later tap can try again.
            ResponseParser.showWifiSettingsDialog(21, this, getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        Typeface vazirTypeface = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");
        // Must be set before the message below, which shows the stored phone, and before any tap
        // reads the phone for the request.
        userSession = new StatisticsPrefs(getApplicationContext()).getStore();

        TextView messageView = (TextView) findViewById(R.id.av_tv_message);
        codeEdit = (EditText) findViewById(R.id.av_et_code);
        Button verifyButton = (Button) findViewById(R.id.av_btn_verify);
        Button changePhoneButton = (Button) findViewById(R.id.av_btn_change_phone);
        messageView.setTypeface(vazirTypeface);
        codeEdit.setTypeface(vazirTypeface);
        verifyButton.setTypeface(vazirTypeface);
        changePhoneButton.setTypeface(vazirTypeface);
        messageView.setText(getString(R.string.verify_message, userSession.getPhone()));

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptVerify();
            }
        });
        changePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 sends sign-up back to entering a phone. RESULT_FIRST_USER has the value
                // 1, and on that result the main screen opens sign-up again, as the test shows.
                userSession.setState(0);
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
    }

    /**
     * Posts the phone, the code and this install's ids; applyDeviceRegistration stores what the
     * reply holds.
     */
    public class VerifyTask extends AsyncTask<Void, Void, Boolean> {
        private final String phone;
        private final String code;
        private ProgressDialog progressDialog;

        VerifyTask(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(VerifyActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            // Back cannot dismiss it, so it stays until onPostExecute or onCancelled closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any failure returns false, whether building the JSON, the network, an HTTP error
            // status or an unreadable reply. The user then sees the same wrong-code error as for a
            // rejected code.
            try {
                JSONObject jo = new JSONObject();
                jo.put("phone", phone);
                jo.put("code", code);
                // Besides the phone and code, the body carries the stored unique id and the Pushe
                // id of this install.
                jo.put("uniq", userSession.getUniqueId());
                jo.put("pusheid", Pushe.getPusheId(getApplicationContext()));
                String reply = RequestEncoder.post(AppData.Urls.verifyUrl, jo.toString());
                return ResponseParser.applyDeviceRegistration(reply, getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Cleared before either branch runs, so another attempt is possible whether the code
            // was accepted or not.
            verifyTask = null;
            progressDialog.dismiss();
            if (success) {
                setResult(RESULT_OK);
                finish();
            } else {
                codeEdit.setError(getString(R.string.error_code_wrong));
                codeEdit.requestFocus();
            }
        }

        @Override
        protected void onCancelled() {
            verifyTask = null;
            progressDialog.dismiss();
        }
    }
}
