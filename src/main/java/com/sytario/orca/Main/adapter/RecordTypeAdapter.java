/*
 * Lists LabelRecord record types in a ListView, one name per row in the vazir font. getView builds
 * a fresh rele_record_type row for each position, and tapping that row hands the type's id and
 * name to RecordTypeActivity.openSwimmerRecords. getCount and getItem read from the list given to
 * the constructor.
 */
package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytario.orca.Main.RecordTypeActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.LabelRecord;

import java.util.List;

public class RecordTypeAdapter extends BaseAdapter {

    private Context context;
    private Typeface font;
    private List<LabelRecord> recordTypes;
    private RecordTypeActivity activity;

    /**
     * The list is kept by reference, not copied, and the font is loaded once for all rows.
     */
    public RecordTypeAdapter(Context context, List<LabelRecord> recordItems, RecordTypeActivity activity) {
        this.activity = activity;
        this.context = context;
        recordTypes = recordItems;
        font = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");

    }


    @Override
    public int getCount() {
        return recordTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return recordTypes.get(i);
    }

    /**
     * Every position reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call and the view passed in is ignored, so each row starts
        // from the layout's defaults.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.rele_record_type, null);
        TextView recordType = (TextView) v.findViewById(R.id.rt_tv_name_record);
        recordType.setText(recordTypes.get(position).getName());
        recordType.setTypeface(this.font);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes getId() as a string, then getName() as a string. For example, id 3 and
                // name "A" pass "3" and "A". A null name passes "null".
                activity.openSwimmerRecords(String.valueOf(recordTypes.get(position).getId()), String.valueOf(recordTypes.get(position).getName()));
            }
        });
        return v;
    }
}
