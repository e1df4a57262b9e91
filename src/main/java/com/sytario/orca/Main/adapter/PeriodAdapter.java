/*
 * Shows ContentItem course periods in a RecyclerView as cards with title, level, body, a price
 * line and a buy button, all in the vazir font. onCreateViewHolder and onBindViewHolder delegate
 * to createHolder and bindHolder, while PeriodHolder looks up its views and sets their font once
 * when it is created. Tapping buy records the row position in AppData.selectedCourse and the
 * item's id as the registration period in the StatisticsStore, then starts ConditionsActivity.
 * setPeriods swaps the whole list and redraws every row.
 */
package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.Register.ConditionsActivity;
import com.sytario.orca.Main.fragment.CourseListFragment;
import com.sytario.orca.R;
import com.sytario.orca.model.ContentItem;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

import java.util.List;

public class PeriodAdapter extends RecyclerView.Adapter<PeriodAdapter.PeriodHolder> {
    private List<ContentItem> periods;
    private CourseListFragment listener;
    private Context context;
    private Typeface font;
    private StatisticsPrefs prefs;
    private StatisticsStore store;


    /**
     * periodItems is a raw List kept by reference. bindHolder only fills in elements that are
     * ContentItem. The StatisticsStore is fetched once here and shared by every buy button.
     */
    public PeriodAdapter(List periodItems, Context context, CourseListFragment listener) {
        this.listener = listener;
        this.periods = periodItems;
        this.context = context;
        this.font = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");
        this.prefs = new StatisticsPrefs(context);
        this.store = prefs.getStore();
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    /**
     * Inflating against the parent with attachToRoot false gives the row the RecyclerView's layout
     * params and leaves attaching it to RecyclerView itself.
     */
    public PeriodHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rele_period, parent, false);
        return new PeriodHolder(view);
    }

    @Override
    public void onBindViewHolder(PeriodHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * holder.period is set before the type check. A non-ContentItem element therefore replaces the
     * holder's item but leaves the texts and listener from the last row that holder showed.
     */
    public void bindHolder(PeriodHolder holder, final int position) {
        holder.period = periods.get(position);
        if (holder.period instanceof ContentItem) {
            final ContentItem entry = (ContentItem) holder.period;
            holder.nameText.setText(entry.getTitle());
            // The level view shows getLevel(), and the description shows getBody().
            holder.levelText.setText(entry.getLevel());
            holder.descriptionText.setText(entry.getBody());
            // The price is getPrice() between two fixed words. For example, "180000" gives the
            // prefix, a space, 180000, a space, then the suffix.
            String price = "شهریه " + entry.getPrice() + " تومان";
            holder.priceText.setText(price);
            // A new listener is set on every bind, so a recycled holder acts on its current row,
            // not the row it showed before.
            holder.buyButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is the adapter index captured at bind time, not an id. For
                            // example, tapping the third card stores 2.
                            AppData.selectedCourse = position;
                            // Both AppData.selectedCourse and the period id are written before
                            // ConditionsActivity starts.
                            store.setRegPeriod(String.valueOf(entry.getId()));
                            Intent intent = new Intent(context, ConditionsActivity.class);
                            context.startActivity(intent);
                        }
                    }
            );
        }
    }

    /**
     * The new list replaces the old reference without being copied, and notifyDataSetChanged
     * rebinds every row. items must not be null, because getItemCount calls size on it.
     */
    public void setPeriods(List<ContentItem> items) {
        this.periods = items;
        notifyDataSetChanged();
    }

    public class PeriodHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView nameText;
        public final TextView priceText;
        public final TextView levelText;
        public final TextView descriptionText;
        public final Button buyButton;
        public Object period;

        /**
         * Each findViewById result is cast directly, so rele_period must hold these ids with these
         * widget types or the casts fail. PeriodHolder is an inner class, so it can use the
         * adapter's font here.
         */
        public PeriodHolder(View view) {
            super(view);
            this.view = view;
            nameText = (TextView) view.findViewById(R.id.rc_tv_course_name);
            levelText = (TextView) view.findViewById(R.id.rc_tv_level);
            priceText = (TextView) view.findViewById(R.id.rc_tv_price);
            descriptionText = (TextView) view.findViewById(R.id.rc_tv_description);
            buyButton = (Button) view.findViewById(R.id.rc_btn_buy);
            nameText.setTypeface(font);
            levelText.setTypeface(font);
            priceText.setTypeface(font);
            descriptionText.setTypeface(font);
            buyButton.setTypeface(font);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public PeriodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
