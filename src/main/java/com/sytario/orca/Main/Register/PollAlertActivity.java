/*
 * Lets the user write a poll title and body and hands them to an email app. onCreate binds the two
 * text fields and the send button and applies one font to all three. A click builds an ACTION_SEND
 * intent addressed to the email string resource, offers it through a chooser and closes the
 * screen.
 */
package com.sytario.orca.Main.Register;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytario.orca.R;

public class PollAlertActivity extends AppCompatActivity {

    private EditText pollTitleEdit, pollContentEdit;
    private Button sendPollButton;
    private Typeface vazirTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_alert);
        vazirTypeface = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");
        sendPollButton = (Button) findViewById(R.id.ap_btn_send_poll);
        pollTitleEdit = (EditText) findViewById(R.id.ap_tv_title_poll);
        pollContentEdit = (EditText) findViewById(R.id.ap_tv_content_poll);
        sendPollButton.setTypeface(vazirTypeface);
        pollTitleEdit.setTypeface(vazirTypeface);
        pollContentEdit.setTypeface(vazirTypeface);
        sendPollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL takes an array of addresses, here one from resources; the title
                // becomes the subject and the body the message text. Empty fields are sent as
                // empty strings, since nothing is checked.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, pollTitleEdit.getText().toString());
                sendIntent.putExtra(Intent.EXTRA_TEXT, pollContentEdit.getText().toString());
                startActivity(Intent.createChooser(sendIntent, "Send Email"));
                // The screen closes as soon as the chooser is shown, so the typed text is gone
                // whether or not the user picks an app.
                finish();
            }
        });
    }
}
