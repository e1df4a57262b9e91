/*
 * Feeds a ListView with one row per SyncRecord, showing the record's date, time and doctor in the
 * vazir font. getCount and getItem read straight from the list given to the constructor, and
 * getView builds a fresh row for each position it is asked for. Tapping a row opens
 * DescriptionAlertActivity with that record's description under the "description_session" extra.
 */
package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.Main.DescriptionAlertActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.SyncRecord;

import java.util.List;

public class MedicalRecordAdapter extends BaseAdapter {

    private Context context;
    private List<SyncRecord> records;
    private Typeface vazirFont;
    private Typeface bhomaFont;

    /**
     * The list is kept by reference, not copied. Both typefaces are loaded from assets once here,
     * not again for each row.
     */
    public MedicalRecordAdapter(Context context, List<SyncRecord> records) {
        this.context = context;
        this.records = records;
        this.bhomaFont = Typeface.createFromAsset(context.getAssets(), "font/bhoma.ttf");
        this.vazirFont = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");
    }


    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    /**
     * Every position reports the same id, 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a new rele_medical row with no parent and ignores the view passed in,
        // so nothing from an earlier row carries over.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.rele_medical, null);
        TextView date = (TextView) v.findViewById(R.id.rm_tv_date_medical);
        TextView time = (TextView) v.findViewById(R.id.rm_tv_time_medical);
        TextView doctor = (TextView) v.findViewById(R.id.rm_tv_doctor_medical);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.rm_linear_medical);
        date.setText(records.get(position).getDate());
        time.setText(records.get(position).getTime());
        doctor.setText(records.get(position).getDoctor());

        date.setTypeface(vazirFont);
        time.setTypeface(vazirFont);
        doctor.setTypeface(vazirFont);

        // The listener reads the list when the row is tapped, not when it is built, so it uses
        // whatever record sits at this position at tap time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DescriptionAlertActivity.class);
                intent.putExtra("description_session", records.get(position).getDescription());
                context.startActivity(intent);
            }
        });

        return v;
    }
}
