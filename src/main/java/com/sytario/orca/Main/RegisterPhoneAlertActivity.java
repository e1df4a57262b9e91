/*
 * A yes/no prompt whose question is built around the phone number held in StatisticsStore. Yes
 * sets the stored state to 0 and returns RESULT_OK to the caller. No just closes the screen.
 */
package com.sytario.orca.Main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

public class RegisterPhoneAlertActivity extends AppCompatActivity {
    private StatisticsPrefs prefs;
    private StatisticsStore userInfo;
    private Button yesButton;
    private Button noButton;
    private TextView messageView;
    private Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_alert);

        font = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");
        prefs           = new StatisticsPrefs(getApplicationContext());
        userInfo        = prefs.getStore();
        yesButton       = (Button) findViewById(R.id.ar_btn_yes_register);
        noButton        = (Button) findViewById(R.id.ar_btn_no_register);
        messageView     = (TextView) findViewById(R.id.ar_tv_message_register);
        yesButton.setTypeface(font);
        noButton.setTypeface(font);
        messageView.setTypeface(font);

        String messageText = "آیا مایل به تغییر شماره همراه " + userInfo.getPhone() + " می باشید؟";
        messageView.setText(messageText);

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state changes only on confirmation, and it is set before the result
                        // is returned and the screen closes.
                        userInfo.setState(0);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );

        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing without setResult hands RESULT_CANCELED to the caller, and
                        // userInfo is left unchanged.
                        finish();
                    }
                }
        );
    }
}
