/*
 * Lists OrderItem orders in a RecyclerView as cards with name, level, a justified description, a
 * price line and a paid or unpaid status. Creation and binding go through createHolder and
 * bindHolder, and PeriodBuyHolder sets the fonts and description styling once per holder. The buy
 * and cancel buttons both first write the item's id as the registration period in the
 * StatisticsStore, then call buyPeriod or removePeriod on the PeriodBuyActivity, so the chosen
 * period reaches the activity through the store, not as an argument. Paid orders hide both
 * buttons. setPeriods swaps the list and redraws every row.
 */
package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytario.orca.Main.PeriodBuyActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.OrderItem;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.JustifiedTextView;

import java.util.List;

public class PeriodBuyAdapter extends RecyclerView.Adapter<PeriodBuyAdapter.PeriodBuyHolder> {
    private List<OrderItem> periods;
    private PeriodBuyActivity activity;
    private Context context;
    private Typeface font;
    private StatisticsPrefs prefs;
    private StatisticsStore store;


    /**
     * periodItems is a raw List kept by reference, and only OrderItem elements are bound. One
     * StatisticsStore, fetched here, is shared by both buttons of every row.
     */
    public PeriodBuyAdapter(List periodItems, Context context, PeriodBuyActivity activity) {
        this.activity = activity;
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
     * Inflates rele_period_buy against the parent without attaching it, so the row gets the
     * RecyclerView's layout params.
     */
    public PeriodBuyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rele_period_buy, parent, false);
        return new PeriodBuyHolder(view);
    }

    @Override
    public void onBindViewHolder(PeriodBuyHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * holder.item is set before the type check, so a non-OrderItem element keeps the previous
     * row's texts and listeners. Both button listeners are replaced on each bind, so a recycled
     * holder acts on its new row's id.
     */
    public void bindHolder(final PeriodBuyHolder holder, int position) {
        holder.item = periods.get(position);
        if (holder.item instanceof OrderItem) {
            final OrderItem entry = (OrderItem) holder.item;
            holder.nameText.setText(entry.getName());
            holder.levelText.setText(entry.getLevel());
            holder.descriptionText.setText(entry.getDescription());
            // The price is getTuition() between two fixed words. For example, "250000" gives the
            // prefix, a space, 250000, a space, then the suffix.
            String price = "شهریه " + entry.getTuition() + " تومان";
            holder.priceText.setText(price);
            holder.buyButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The store write comes before buyPeriod, so any read of the
                            // registration period during that call sees this row's id. For
                            // example, id 12 is stored as "12".
                            store.setRegPeriod(String.valueOf(entry.getId()));
                            activity.buyPeriod();
                        }
                    }
            );
            holder.cancelButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This writes the same id as the buy button, so cancel acts on this
                            // row too.
                            store.setRegPeriod(String.valueOf(entry.getId()));
                            activity.removePeriod();
                        }
                    }
            );
            // Only a payment status of exactly "1" takes the paid branch. Any other value, including
            // an empty one, shows the buttons. getPaymentStatus() must not be null, or equals
            // throws. Both branches set visibility, text and color, so a recycled holder never
            // keeps the state of its previous row.
            if (entry.getPaymentStatus().equals("1")) {
                holder.buyButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.statusText.setText("این دوره پرداخت شده است");
                holder.statusText.setTextColor(Color.parseColor("#ABEE4D"));
            }else {
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.statusText.setText("این دوره پرداخت نشده است");
                holder.statusText.setTextColor(Color.parseColor("#E60501"));
            }
        }
    }

    /**
     * The list reference is replaced without a copy, and every row is rebound. A null list makes
     * getItemCount throw.
     */
    public void setPeriods(List<OrderItem> items) {
        this.periods = items;
        notifyDataSetChanged();
    }

    public class PeriodBuyHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView nameText;
        public final TextView priceText;
        public final TextView levelText;
        public final TextView statusText;
        public final JustifiedTextView descriptionText;
        public final Button buyButton, cancelButton;
        public Object item;

        /**
         * The description view gets its font through its own setTypeFace, plus a fixed text color,
         * line spacing 14 and a 14sp size, all once per holder. Binding only changes its text, so
         * that styling is shared by every row the holder shows.
         */
        public PeriodBuyHolder(View view) {
            super(view);
            this.view = view;
            nameText = (TextView) view.findViewById(R.id.rpb_tv_period_name);
            levelText = (TextView) view.findViewById(R.id.rpb_tv_level_period);
            priceText = (TextView) view.findViewById(R.id.rpb_tv_price_period);
            statusText = (TextView) view.findViewById(R.id.rpb_tv_status_period);
            descriptionText = (JustifiedTextView) view.findViewById(R.id.rpb_tv_description_period);
            buyButton = (Button) view.findViewById(R.id.rpb_btn_buy_period);
            cancelButton = (Button) view.findViewById(R.id.rpb_btn_cancel_period);
            nameText.setTypeface(font);
            levelText.setTypeface(font);
            priceText.setTypeface(font);
            descriptionText.setTypeFace(font);
            statusText.setTypeface(font);
            buyButton.setTypeface(font);
            cancelButton.setTypeface(font);
            descriptionText.setTextColor(Color.parseColor("#E7E7E7"));
            descriptionText.setLineSpacing(14);
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public PeriodBuyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
