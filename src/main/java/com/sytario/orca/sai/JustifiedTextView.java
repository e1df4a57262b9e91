/*
 * Turns on inter-word justification only from API 26 (Android 8.0), where TextView supports it;
 * older versions show the text with a ragged edge. The two setters take a typeface and a line
 * spacing given as whole dp.
 */
package com.sytario.orca.sai;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that stretches the spaces of each full line so both edges of a paragraph line up.
 */
public class JustifiedTextView extends TextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    /**
     * Extra space between lines, in dp.
     */
    public void setLineSpacing(int spacing) {
        // Example: 4 dp on a screen of density 2 adds 8 pixels between lines; the multiplier 1
        // keeps the normal line height.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                getResources().getDisplayMetrics()), 1f);
    }
}
