/*
 * Shows a fixed set of terms blocks and an accept button, then routes the user on depending on how
 * the purchase alert ends. onCreate binds 21 JustifiedTextView blocks, applies one body font, one
 * spacing and one size to each, and fills each from a matching string resource. The accept button
 * opens BuyAlertActivity for a result under request code 25. onActivityResult reads that result:
 * acceptance closes this screen and opens PeriodBuyActivity, cancellation only closes it.
 */
package com.sytario.orca.Main.Register;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sytario.orca.Main.BuyAlertActivity;
import com.sytario.orca.Main.PeriodBuyActivity;
import com.sytario.orca.R;
import com.sytario.orca.sai.JustifiedTextView;

/**
 * The screen keeps no state between steps except the views and fonts set in onCreate; the only
 * flow out of it runs through the request code 25 round trip started by the accept button.
 */
public class ConditionsActivity extends AppCompatActivity {

    /**
     * Two fonts are loaded from assets: the button gets one, and every condition block shares the
     * other, so each font file is read once per onCreate rather than once per view.
     */
    private Typeface buttonTypeface, bodyTypeface;
    /**
     * One field per condition block, matched by suffix to a layout id and a string resource:
     * conditionText pairs with ac_tv_condition and R.string.condition, conditionText1 with
     * ac_tv_condition1 and R.string.condition1, and so on up to 20. Adding a block means adding
     * the field, its lookup, its font call and its text, spacing and size calls in onCreate.
     */
    private JustifiedTextView conditionText , conditionText1 , conditionText2 , conditionText3 ,conditionText4 ,conditionText5 ,conditionText6 ,
                                conditionText7,conditionText8,conditionText9,conditionText10,conditionText11,conditionText12,conditionText13,
                                conditionText14,conditionText15 , conditionText16,conditionText17,conditionText18,conditionText19,conditionText20;
    /**
     * Its click starts the purchase alert; the result of that alert comes back to
     * onActivityResult.
     */
    private Button acceptButton;
    /**
     * Both values apply to every condition block, so changing them here restyles all 21 at once.
     * The size is in sp.
     */
    private int textSize = 13;
    private int lineSpacing = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent userData) {
        // 25 is the request code passed to startActivityForResult by the accept button, so this
        // branch only reacts to results from BuyAlertActivity.
        if (requestCode == 25) {
            if (resultCode == RESULT_OK) {
                // finish is called before startActivity so this screen leaves the back stack;
                // pressing back on PeriodBuyActivity then skips the terms. The activity is only
                // torn down after this method returns, so starting the next screen here still
                // works.
                finish();
                Intent intent = new Intent(ConditionsActivity.this , PeriodBuyActivity.class);
                startActivity(intent);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled alert also closes this screen, returning the user to whatever opened
                // it. Any other result code leaves the terms on screen.
                finish();
            }
        }
        // The superclass is called for every result, whatever the request code, so fragments and
        // other result handlers still receive it.
        super.onActivityResult(requestCode, resultCode, userData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; called earlier, every lookup
        // returns null and the first setTypeFace call fails.
        setContentView(R.layout.activity_conditions);


        // Each id must exist in activity_conditions and be a JustifiedTextView: a missing id gives
        // null and fails at the font step, and a view of another type fails on the cast.
        conditionText = (JustifiedTextView) findViewById(R.id.ac_tv_condition);
        conditionText1 = (JustifiedTextView) findViewById(R.id.ac_tv_condition1);
        conditionText2 = (JustifiedTextView) findViewById(R.id.ac_tv_condition2);
        conditionText3 = (JustifiedTextView) findViewById(R.id.ac_tv_condition3);
        conditionText4 = (JustifiedTextView) findViewById(R.id.ac_tv_condition4);
        conditionText5 = (JustifiedTextView) findViewById(R.id.ac_tv_condition5);
        conditionText6 = (JustifiedTextView) findViewById(R.id.ac_tv_condition6);
        conditionText7 = (JustifiedTextView) findViewById(R.id.ac_tv_condition7);
        conditionText8 = (JustifiedTextView) findViewById(R.id.ac_tv_condition8);
        conditionText9 = (JustifiedTextView) findViewById(R.id.ac_tv_condition9);
        conditionText10 = (JustifiedTextView) findViewById(R.id.ac_tv_condition10);
        conditionText11 = (JustifiedTextView) findViewById(R.id.ac_tv_condition11);
        conditionText12 = (JustifiedTextView) findViewById(R.id.ac_tv_condition12);
        conditionText13 = (JustifiedTextView) findViewById(R.id.ac_tv_condition13);
        conditionText14 = (JustifiedTextView) findViewById(R.id.ac_tv_condition14);
        conditionText15 = (JustifiedTextView) findViewById(R.id.ac_tv_condition15);
        conditionText16 = (JustifiedTextView) findViewById(R.id.ac_tv_condition16);
        conditionText17 = (JustifiedTextView) findViewById(R.id.ac_tv_condition17);
        conditionText18 = (JustifiedTextView) findViewById(R.id.ac_tv_condition18);
        conditionText19 = (JustifiedTextView) findViewById(R.id.ac_tv_condition19);
        conditionText20 = (JustifiedTextView) findViewById(R.id.ac_tv_condition20);
        acceptButton = (Button) findViewById(R.id.ac_btn_accept);

        // The paths are relative to the app's assets folder; if either file is absent, Typeface
        // creation fails and the screen does not open.
        buttonTypeface = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        bodyTypeface = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");
        acceptButton.setTypeface(buttonTypeface);
        // The body font goes on every block before the text is set, so each block is styled when
        // it first lays out its text.
        conditionText.setTypeFace(bodyTypeface);
        conditionText1.setTypeFace(bodyTypeface);
        conditionText2.setTypeFace(bodyTypeface);
        conditionText3.setTypeFace(bodyTypeface);
        conditionText4.setTypeFace(bodyTypeface);
        conditionText5.setTypeFace(bodyTypeface);
        conditionText6.setTypeFace(bodyTypeface);
        conditionText7.setTypeFace(bodyTypeface);
        conditionText8.setTypeFace(bodyTypeface);
        conditionText9.setTypeFace(bodyTypeface);
        conditionText10.setTypeFace(bodyTypeface);
        conditionText11.setTypeFace(bodyTypeface);
        conditionText12.setTypeFace(bodyTypeface);
        conditionText13.setTypeFace(bodyTypeface);
        conditionText14.setTypeFace(bodyTypeface);
        conditionText15.setTypeFace(bodyTypeface);
        conditionText16.setTypeFace(bodyTypeface);
        conditionText17.setTypeFace(bodyTypeface);
        conditionText18.setTypeFace(bodyTypeface);
        conditionText19.setTypeFace(bodyTypeface);
        conditionText20.setTypeFace(bodyTypeface);

        // Each block gets the same three calls in the same order: text from its own string
        // resource, then the shared lineSpacing, then the shared textSize, with the unit argument
        // marking the size as sp so it follows the user's font scale. Block 7, for example, reads
        // R.string.condition7 and gets spacing 13 and size 13.
        conditionText.setText(getResources().getString(R.string.condition));
        conditionText.setLineSpacing(lineSpacing);
        conditionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText1.setText(getResources().getString(R.string.condition1));
        conditionText1.setLineSpacing(lineSpacing);
        conditionText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText2.setText(getResources().getString(R.string.condition2));
        conditionText2.setLineSpacing(lineSpacing);
        conditionText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText3.setText(getResources().getString(R.string.condition3));
        conditionText3.setLineSpacing(lineSpacing);
        conditionText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText4.setText(getResources().getString(R.string.condition4));
        conditionText4.setLineSpacing(lineSpacing);
        conditionText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText5.setText(getResources().getString(R.string.condition5));
        conditionText5.setLineSpacing(lineSpacing);
        conditionText5.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText6.setText(getResources().getString(R.string.condition6));
        conditionText6.setLineSpacing(lineSpacing);
        conditionText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText7.setText(getResources().getString(R.string.condition7));
        conditionText7.setLineSpacing(lineSpacing);
        conditionText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText8.setText(getResources().getString(R.string.condition8));
        conditionText8.setLineSpacing(lineSpacing);
        conditionText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText9.setText(getResources().getString(R.string.condition9));
        conditionText9.setLineSpacing(lineSpacing);
        conditionText9.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText10.setText(getResources().getString(R.string.condition10));
        conditionText10.setLineSpacing(lineSpacing);
        conditionText10.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText11.setText(getResources().getString(R.string.condition11));
        conditionText11.setLineSpacing(lineSpacing);
        conditionText11.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText12.setText(getResources().getString(R.string.condition12));
        conditionText12.setLineSpacing(lineSpacing);
        conditionText12.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText13.setText(getResources().getString(R.string.condition13));
        conditionText13.setLineSpacing(lineSpacing);
        conditionText13.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText14.setText(getResources().getString(R.string.condition14));
        conditionText14.setLineSpacing(lineSpacing);
        conditionText14.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText15.setText(getResources().getString(R.string.condition15));
        conditionText15.setLineSpacing(lineSpacing);
        conditionText15.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText16.setText(getResources().getString(R.string.condition16));
        conditionText16.setLineSpacing(lineSpacing);
        conditionText16.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText17.setText(getResources().getString(R.string.condition17));
        conditionText17.setLineSpacing(lineSpacing);
        conditionText17.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText18.setText(getResources().getString(R.string.condition18));
        conditionText18.setLineSpacing(lineSpacing);
        conditionText18.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText19.setText(getResources().getString(R.string.condition19));
        conditionText19.setLineSpacing(lineSpacing);
        conditionText19.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        conditionText20.setText(getResources().getString(R.string.condition20));
        conditionText20.setLineSpacing(lineSpacing);
        conditionText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The listener only starts the alert; nothing is recorded here, and what happens next is
        // decided by the result code handled in onActivityResult.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConditionsActivity.this , BuyAlertActivity.class);
                // Starting for a result rather than with startActivity is what lets
                // onActivityResult see the alert's outcome under code 25.
                startActivityForResult(intent , 25);
            }
        });
    }
}
