package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.model.ContentItem;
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
 * Shows the price of the selected item and can check a discount code. It then submits a type "3"
 * registration that carries the accepted code.
 */
public class BuyOnlineActivity extends AppCompatActivity {
    // web start =>
    private PaymentTask paymentTask = null;
    private ApplyDiscountTask discountTask = null;
    // web end =>
    // static fields
    private static EditText discountInput;
    //ui start =>
    private TextView titleView;
    private TextView oldPriceView;
    private TextView discountResultView;
    private TextView totalPriceView;
    private Button applyDiscountButton;
    private Button payButton;
    //ui end =>
    private Typeface typeface;
    // Parameters for discount code
    private String price = "", discountCode = "";

    // shared pref start =>
    private StatisticsPrefs sessionStore;
    private StatisticsStore userInfo;
    // shared pref end =>

    private void startPayment() {
        // Ignores taps while a payment is in flight. The field is cleared in onPostExecute and
        // onCancelled.
        if (paymentTask != null) {
            return;
        }

        if (ResponseParser.isNetworkConnected(getApplicationContext())) {

            String privateKey = userInfo.getPrivateCode();
            String userId = userInfo.getUserId();
            String url = AppData.Urls.registerPeriodUrl;
            String reqId = userInfo.getRegPeriod();
            // The discount percent is "" when no discount was accepted.
            String discountPercent = AppData.discountPercent;

            // Type "3" is sent to the server and also passed to parseMessageResponse.
            paymentTask = new PaymentTask(privateKey, userId, reqId, "3", url, discountPercent);
            paymentTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(29, this, getApplicationContext());
        }
    }


    /**
     * Apply discount code to get discount
     */
    private void applyDiscount() {
        // Only one discount check runs at a time; the field is cleared when the task ends or is
        // cancelled.
        if (discountTask != null) {
            return;
        }

        // Reset errors.
        discountInput.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Check if the user entered a discount code
        if (TextUtils.isEmpty(discountInput.getText().toString())) {
            discountInput.setError(getString(R.string.error_discount));
            focusView = discountInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the discount field.
            focusView.requestFocus();
        } else {
            if (ResponseParser.isNetworkConnected(getApplicationContext())) {
                // Kick off a background task to check the discount code.
                String privateKey = userInfo.getPrivateCode();
                String userId = userInfo.getUserId();
                String url = AppData.Urls.discountsUrl;
                String discount = discountInput.getText().toString();

                discountTask = new ApplyDiscountTask(privateKey, userId, url, discount);
                discountTask.execute((Void) null);
            } else {
                ResponseParser.showWifiSettingsDialog(29, this, getApplicationContext());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_online);

        // init StatisticsPrefs
        sessionStore = new StatisticsPrefs(getApplicationContext());
        // get local info
        userInfo = sessionStore.getStore();

        typeface = Typeface.createFromAsset(getAssets(),
                "font/vazir.ttf");

        titleView = (TextView) findViewById(R.id.abo_tv_title_buy_online);
        oldPriceView = (TextView) findViewById(R.id.abo_tv_price_old_buy_online);
        discountResultView = (TextView) findViewById(R.id.abo_tv_result_discount_buy_online);
        totalPriceView = (TextView) findViewById(R.id.abo_tv_total_price_buy_online);
        applyDiscountButton = (Button) findViewById(R.id.abo_btn_apply_discount_buy_online);
        payButton = (Button) findViewById(R.id.abo_btn_peyment_buy_online);
        discountInput = (EditText) findViewById(R.id.abo_tv_discount_buy_online);

        titleView.setTypeface(typeface);
        oldPriceView.setTypeface(typeface);
        discountResultView.setTypeface(typeface);
        totalPriceView.setTypeface(typeface);
        applyDiscountButton.setTypeface(typeface);
        payButton.setTypeface(typeface);
        discountInput.setTypeface(typeface);

        // AppData.selectedCourse is used as the index into AppData.courses, so it must be in range.
        ContentItem alertData = AppData.courses.get(AppData.selectedCourse);

        titleView.setText(alertData.getTitle());
        price = alertData.getPrice();
        oldPriceView.setText("مبلغ دوره : " + alertData.getPrice());
        totalPriceView.setText("مبلغ قابل پرداخت : " + alertData.getPrice());

        applyDiscountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check discount code
                applyDiscount();
            }

        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // go to payment page
                startPayment();
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Requests still running end with the screen, and their dialogs are closed before the
        // window goes.
        if (discountTask != null) {
            discountTask.cancel(true);
            discountTask.progressDialog.dismiss();
        }
        if (paymentTask != null) {
            paymentTask.cancel(true);
            paymentTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Represents an asynchronous task used to check a discount code
     */
    public class ApplyDiscountTask extends AsyncTask<Void, Void, Boolean> {
        private final String privateKey, userId, code, url;

        private ProgressDialog progressDialog;

        ApplyDiscountTask(String privateKey, String userId, String url, String code) {
            this.privateKey = privateKey;
            this.userId = userId;
            this.url = url;
            this.code = code;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("private", privateKey);
                jsonParam.put("user", userId);
                jsonParam.put("code", code);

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


                conn.getResponseCode();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String line = null;
                StringBuffer sb = new StringBuffer();

                while ((line = br.readLine()) != null) {

                    sb.append(line);
                }
                br.close();
                String response = sb.toString();

                // parseDiscount decides success. onPostExecute then reads the percentage from
                // AppData.discountPercent.
                return ResponseParser.parseDiscount(response, getApplicationContext());

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BuyOnlineActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            discountTask = null;

            // finishing progress bar
            progressDialog.dismiss();

            if (success) {
                discountResultView.setText("تخفیف : " + AppData.discountPercent + "%");

                // The price holds the thousands commas of getPrice, which are dropped before it is
                // parsed; the percent must parse as an int, and integer division truncates. Example: 20%
                // off 150000 gives (80 * 150000) / 100 = 120000. 15% off 999 gives 84915 / 100 =
                // 849. (100 - percent) * price must fit in an int; at 0% that caps price at
                // 21474836.
                int totalPrice = ((100 - (Integer.valueOf(AppData.discountPercent))) * (Integer.valueOf(price.replace(",", "")))) / 100;
                totalPriceView.setText("مبلغ قابل پرداخت : " + totalPrice);

                // The code is captured only after a successful check. PaymentTask later sends this
                // stored value, not the current field text.
                discountCode = discountInput.getText().toString();
            } else {
                // A failed check clears the percentage only. Any discountCode and total from an
                // earlier success stay as they are.
                AppData.discountPercent = "";
                // The snackbar is anchored to the discount field. LENGTH_INDEFINITE keeps it up
                // until the empty action is tapped, which dismisses it.
                Snackbar snack = Snackbar.make(discountInput, "کد تخفیف نامعتبر می باشد", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(BuyOnlineActivity.this.getResources().getColor(R.color.lightwhite))
                        .setAction(getResources().getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                snack.show();
            }
        }

        @Override
        protected void onCancelled() {
            discountTask = null;
            progressDialog.dismiss();
        }
    }

    /**
     * Represents an asynchronous task used to make payment
     */
    public class PaymentTask extends AsyncTask<Void, Void, Boolean> {
        private final String privateKey, discountPercent, userId, reqId, url, type;

        private ProgressDialog progressDialog;

        PaymentTask(String privateKey, String userId, String reqId, String type, String apiUrl, String discountPercent) {
            this.privateKey = privateKey;
            this.userId = userId;
            this.reqId = reqId;
            this.type = type;
            this.url = apiUrl;
            this.discountPercent = discountPercent;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("private", privateKey);
                jsonParam.put("user", userId);
                jsonParam.put("period", reqId);
                jsonParam.put("type", type);
                // discountCode is read from the activity when the task runs. It is "" when no
                // discount was accepted.
                jsonParam.put("code", discountCode);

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


                conn.getResponseCode();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String line = null;
                StringBuffer sb = new StringBuffer();

                while ((line = br.readLine()) != null) {

                    sb.append(line);
                }
                br.close();
                String response = sb.toString();

                return ResponseParser.parseMessageResponse(response, getApplicationContext(), type);

            } catch (Exception e) {
                // A network failure or an error status, told apart from a refusal (false).
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BuyOnlineActivity.this);
            progressDialog.setTitle("در حال ارسال اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            paymentTask = null;

            // finishing progress bar
            progressDialog.dismiss();

            if (success == null) {
                // The server was not reached or answered with an error status: the screen and its
                // discount stay for another try.
                Toast.makeText(BuyOnlineActivity.this, getString(R.string.server_connection_problem), Toast.LENGTH_LONG).show();
                return;
            }
            if (success) {
                // On success with an empty AppData.message this returns before finish(). The
                // activity stays open and the discount state is kept.
                if (AppData.message == "") {
                    return;
                } else {
                    // Opens AppData.message as a URI, then clears both discount values so the next
                    // purchase starts fresh.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.message));
                    startActivity(callIntent);
                    setResult(RESULT_CANCELED);
                    AppData.discountPercent = "";
                    discountCode = "";
                }
            } else {
                AppData.discountPercent = "";
                discountCode = "";
                Toast.makeText(BuyOnlineActivity.this, "شما قبلاً در این دوره ثبت نام کرده اید!", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
            }
            // Reached on a refusal and on success with a URI; both paths close the activity.
            finish();
        }

        @Override
        protected void onCancelled() {
            paymentTask = null;
            progressDialog.dismiss();
        }
    }
}
