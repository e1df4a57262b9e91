/*
 * Lists the account's members and refreshes them from the server. onCreate shows AppData.members
 * through UsersAdapter right away, then startUsersLoad POSTs the stored private code as JSON to
 * the members URL in UsersLoadTask behind a non-cancelable progress dialog. After a successful
 * parse by ResponseParser.parseMemberList, showUsers hands AppData.members to the adapter again; a
 * failure leaves the list as it was. The add button opens RegistrationActivity and finishes this
 * screen. UsersAdapter receives this activity in its constructor.
 */
package com.sytario.orca.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.Register.RegistrationActivity;
import com.sytario.orca.Main.adapter.UsersAdapter;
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

public class UsersActivity extends AppCompatActivity {
    private RecyclerView usersList;
    private StatisticsPrefs storage;
    private StatisticsStore userInfo;
    private UsersAdapter adapter;
    /**
     * Non-null only while a load runs, so startUsersLoad cannot start a second request. Both
     * completion paths clear it.
     */
    private UsersLoadTask loadTask = null;
    private Button addButton;

    private void showUsers() {
        if (AppData.members != null) {
            adapter.setUsers(AppData.members);
        }
    }

    private void startUsersLoad() {
        if (loadTask != null) {
            return;
        }

        // Offline, no load runs and the list keeps the members already in AppData; the settings
        // dialog is shown instead.
        if (ResponseParser.isNetworkConnected(this)) {
            String privateCode = userInfo.getPrivateCode();

            loadTask = new UsersLoadTask(privateCode);
            loadTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, this, getApplicationContext());
        }

    }

    /**
     * Public, so the adapter that holds this activity can call it. RESULT_OK is set before finish
     * so that a caller which used startActivityForResult sees success.
     */
    public void finishWithResult() {

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        storage = new StatisticsPrefs(this);
        userInfo = storage.getStore();
        usersList = (RecyclerView) findViewById(R.id.au_rvl_users);

        usersList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new UsersAdapter(this, AppData.members,getApplicationContext());
        addButton = (Button) findViewById(R.id.btnAdd);

        usersList.setAdapter(adapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                // The user_pos_Profile key is sent with an empty value. finish() closes this list
                // when registration opens.
                intent.putExtra("user_pos_Profile","");
                startActivity(intent);
                finish();

            }
        });
        startUsersLoad();
    }

    public class UsersLoadTask extends AsyncTask<Void, Void, Boolean> {

        private final String privateCode;
        private ProgressDialog progressDialog;

        UsersLoadTask(String privateCode) {
            this.privateCode = privateCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UsersActivity.this);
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
                JSONObject data = new JSONObject();
                data.put("private", privateCode);
                URL link = new URL(AppData.Urls.MEMBERS);
                HttpURLConnection conn = (HttpURLConnection) link.openConnection();
                conn.setRequestMethod("POST");
                // setDoOutput(true) must come before getOutputStream, which otherwise throws. The
                // JSON body is written as UTF-8, and the writer is closed before the response is
                // read.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data.toString());
                writer.flush();
                writer.close();

                // Reading the status completes the request. For a status of 400 or above,
                // getInputStream throws and the catch returns false.
                conn.getResponseCode();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                return ResponseParser.parseMemberList(response.toString(), getApplicationContext());

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onUsersLoaded(success);
        }

        /**
         * The dialog is dismissed in both outcomes, but the adapter is refreshed only when parsing
         * succeeded.
         */
        protected void onUsersLoaded(Boolean success) {
            loadTask = null;
            progressDialog.dismiss();
            if (success) {
                showUsers();
            }
        }

        @Override
        protected void onCancelled() {
            loadTask = null;
            progressDialog.dismiss();
        }
    }


}
