/*
 * Shows a Persian date picker and hands the chosen date back through shared static state, not
 * through a result intent. A caller that wants the picker to open on a given date sets pickedDate
 * and a nonzero hasSelection before starting this activity. Select and Cancel both reset
 * hasSelection to 0, so the preset date is used for one opening only.
 */
package com.sytario.orca.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.persiandatepicker.PersianDatePicker;
import com.sytario.orca.persiandatepicker.util.PersianDate;

public class DatePickerActivity extends AppCompatActivity {
    // static fields
    public static PersianDate pickedDate;
    public static int hasSelection;
    private Button selectButton, cancelButton;
    private PersianDatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_picker);

        selectButton = (Button) findViewById(R.id.adp_btn_select);
        cancelButton = (Button) findViewById(R.id.adp_btn_cancel);

        datePicker = (PersianDatePicker) findViewById(R.id.adp_datePicker);

        // Any exception while preloading is dropped, and the picker keeps the date it starts with.
        try {
            if (hasSelection != 0) {
                datePicker.setDisplayPersianDate(pickedDate);
            }
        }catch (Exception e){

        }

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resetting here means a later opening shows the picker's own starting date unless
                // hasSelection is set again.
                hasSelection = 0;
                setResult(RESULT_OK);
                // The chosen date is returned as text in AppData.selectedDate, not in a result
                // intent.
                AppData.selectedDate = datePicker.getDisplayPersianDate().toText();
                finish();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hasSelection = 0;
                setResult(RESULT_CANCELED);
                // Cancel clears AppData.selectedDate, so callers see "" with RESULT_CANCELED.
                AppData.selectedDate = "";
                finish();
            }

        });
    }
}
