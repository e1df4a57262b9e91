package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.Main.DescriptionAlertActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.TaskRecord;

import java.util.List;

/**
 * ListView adapter for TaskRecord sessions. The row color follows getType(), and a tap shows
 * getDescription() in DescriptionAlertActivity.
 */
public class SessionAdapter extends BaseAdapter {

    private Context context;
    private List<TaskRecord> sessions;
    private Typeface font;

    public SessionAdapter(Context context, List<TaskRecord> sessions) {
        this.context = context;
        this.sessions = sessions;
        this.font = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");

    }


    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int i) {
        return sessions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.rele_session, null);
        TextView date = (TextView) v.findViewById(R.id.rs_tv_date_session);
        TextView score = (TextView) v.findViewById(R.id.rs_tv_score_session);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.rs_linear_session);
        date.setText(sessions.get(position).getDate());
        score.setText(sessions.get(position).getScore());

        date.setTypeface(this.font);
        score.setTypeface(this.font);

        // Row background depends on the session status
        switch (sessions.get(position).getType()) {
            // "-1" removes the background. "0" and "1" set fixed colors. Any other value keeps the
            // layout's own background. Switching on a null string throws NullPointerException, so
            // getType() must not be null. Each call inflates a new row, so no earlier color
            // needs clearing.
            case "-1":
                linearLayout.setBackgroundResource(0);
                break;
            case "0":
                linearLayout.setBackgroundColor(Color.parseColor("#F54930"));
                break;
            case "1":
                linearLayout.setBackgroundColor(Color.parseColor("#58C456"));
                break;
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DescriptionAlertActivity.class);
                // This uses the same "description_session" key as MedicalRecordAdapter.
                intent.putExtra("description_session", sessions.get(position).getDescription());
                context.startActivity(intent);
            }
        });

        return v;
    }
}
