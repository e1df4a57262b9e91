/*
 * Shows the description passed under the extra "description_session" in a justified text view with
 * the bundled Vazir font. When that text is missing or empty, a fixed message is shown instead.
 */
package com.sytario.orca.Main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.sytario.orca.R;
import com.sytario.orca.sai.JustifiedTextView;

public class DescriptionAlertActivity extends AppCompatActivity {
    //ui start =>
    private JustifiedTextView descriptionView;
    private Typeface typeface;
    //ui end =>
    // Parameters
    private String description = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_description_alert);

        // get extras
        Bundle extras = getIntent().getExtras();
        // With no extras, no key or no text under it, description is "", so the fallback text is
        // shown.
        if(extras != null){
            if(extras.containsKey("description_session")){
                // getString with a default returns "" when the stored value is null, so
                // description is never null at the equals check.
                description = extras.getString("description_session", "");
            }
        }

        typeface = Typeface.createFromAsset(getAssets(),
                "font/vazir.ttf");

        descriptionView = (JustifiedTextView) findViewById(R.id.ad_tv_description);

        descriptionView.setTypeFace(typeface);
        if(description.equals(""))
            descriptionView.setText("توضیحاتی ثبت نشده است");
        else
            descriptionView.setText(description);
        // Spacing, size and colour are set on the custom view after the text, and are fixed values
        // rather than values from the layout.
        descriptionView.setLineSpacing(14);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setTextColor(Color.parseColor("#E7E7E7"));
    }
}
