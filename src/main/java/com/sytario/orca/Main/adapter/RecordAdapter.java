/*
 * Shows CounterRecord entries in a RecyclerView as rows with subject, date and time in the vazir
 * font. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder.
 * RecordHolder keeps the three text views and sets their font once when it is created. setRecords
 * swaps the list and redraws. Rows have no click handling.
 */
package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytario.orca.R;
import com.sytario.orca.model.CounterRecord;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {
    private List<CounterRecord> records;
    private Context context;
    private Typeface font;
    private StatisticsPrefs prefs;
    private StatisticsStore store;


    /**
     * recordItems is a raw List kept by reference, and only CounterRecord elements are bound.
     */
    public RecordAdapter(List recordItems, Context context) {
        this.records = recordItems;
        this.context = context;
        this.font = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");
        this.prefs = new StatisticsPrefs(context);
        this.store = prefs.getStore();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Inflates rele_record against the parent with attachToRoot false, leaving RecyclerView to
     * attach the row.
     */
    public RecordHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rele_record, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * holder.record is set before the type check. An element of another type therefore keeps the
     * subject, date and time from the last row that holder showed.
     */
    public void bindHolder(RecordHolder holder, int position) {
        holder.record = records.get(position);
        if (holder.record instanceof CounterRecord) {
            final CounterRecord entry = (CounterRecord) holder.record;

            holder.titleText.setText(entry.getSubject());
            holder.dateText.setText(entry.getDate());
            holder.timeText.setText(entry.getTime());


        }
    }

    /**
     * Replaces the list reference and rebinds every row. items must not be null, since
     * getItemCount calls size on it.
     */
    public void setRecords(List<CounterRecord> items) {
        this.records = items;
        notifyDataSetChanged();
    }

    public class RecordHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView titleText;
        public final TextView dateText;
        public final TextView timeText;

        public Object record;

        /**
         * The cast lookups need rele_record to define these three ids as TextViews. The font is
         * applied here once and never changes when the holder is rebound.
         */
        public RecordHolder(View view) {
            super(view);
            this.view = view;
            titleText = (TextView) view.findViewById(R.id.rr_tv_title_record);
            dateText = (TextView) view.findViewById(R.id.rr_tv_date_record);
            timeText = (TextView) view.findViewById(R.id.rr_tv_time_record);


            titleText.setTypeface(font);
            dateText.setTypeface(font);
            timeText.setTypeface(font);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
