/*
 * Shows a warning screen whose single button continues registration based on the stored state.
 * State 0 starts RegisterActivity with request code 20, state 1 starts VerifyActivity with request
 * code 21, and any other state makes the click do nothing. onActivityResult chains the steps: an
 * OK result for 20 opens VerifyActivity for 21, and an OK result for 21 opens UsersActivity and
 * finishes this screen.
 */
package com.sytario.orca.Main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytario.orca.Main.Register.RegisterActivity;
import com.sytario.orca.Main.Register.VerifyActivity;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

public class WarningAlertActivity extends AppCompatActivity {
    private Button button;
    private StatisticsPrefs storage;
    private StatisticsStore userInfo;
    private TextView titleView;
    private Typeface typeface;
    /**
     * Read once in onCreate. The click handler compares this copy, so state changes written to the
     * store later are not seen by this screen.
     */
    private String  status;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 20: {

                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(WarningAlertActivity.this, VerifyActivity.class);
                    startActivityForResult(intent, 21);
                }
                break;
            }

            case 21: {

                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, UsersActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
        // super.onActivityResult runs after the switch for every request code, including codes not
        // handled here and results that were not OK.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_alert);
        typeface = Typeface.createFromAsset(getAssets(),"font/vazir.ttf");
        storage = new StatisticsPrefs(getApplicationContext());
        userInfo = storage.getStore();
        status = String.valueOf(userInfo.getState());
        button = (Button) findViewById(R.id.aw_btn_warning);
        titleView = (TextView) findViewById(R.id.aw_tv_title_warning);
        button.setTypeface(typeface);
        titleView.setTypeface(typeface);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (status.equals("0")){

                    Intent intent = new Intent(WarningAlertActivity.this, RegisterActivity.class);
                    startActivityForResult(intent, 20);

                }else if (status.equals("1")){

                    Intent intent = new Intent(WarningAlertActivity.this, VerifyActivity.class);
                    startActivityForResult(intent, 21);
                }

            }
        });
    }
}
