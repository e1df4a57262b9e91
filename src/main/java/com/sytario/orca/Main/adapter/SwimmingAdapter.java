/*
 * Shows SwimmerStats in a RecyclerView as cards with the swimmer's name, presence and absence
 * counts, a score line and a round avatar. createHolder and bindHolder do the work behind
 * onCreateViewHolder and onBindViewHolder. SwimmingHolder sets the vb font on the values and the
 * vazir font on the two fixed labels once, when it is created. Each bind asks
 * ResponseParser.loadImage for the avatar at uploadAssetsUrl plus the image name. setSwimmers
 * swaps the list and redraws.
 */
package com.sytario.orca.Main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.model.SwimmerStats;
import com.sytario.orca.sai.ResponseParser;

import java.util.List;

public class SwimmingAdapter extends RecyclerView.Adapter<SwimmingAdapter.SwimmingHolder> {
    private List<SwimmerStats> swimmers;
    private Context context;
    private Typeface vazirFont;
    private Typeface vbFont;
    private Typeface bhomaFont;

    /**
     * swimmerItems is a raw List kept by reference, and only SwimmerStats elements are bound. The
     * three typefaces are loaded once here for every holder.
     */
    public SwimmingAdapter(List swimmerItems, Context context) {
        this.swimmers = swimmerItems;
        this.context = context;
        this.bhomaFont = Typeface.createFromAsset(context.getAssets(), "font/bhoma.ttf");
        this.vazirFont = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");
        this.vbFont = Typeface.createFromAsset(context.getAssets(), "font/vb.ttf");
    }

    @Override
    public int getItemCount() {
        return swimmers.size();
    }

    public SwimmingHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rele_swimming_better, parent, false);
        return new SwimmingHolder(view);
    }

    @Override
    public void onBindViewHolder(SwimmingHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * holder.item is set before the type check, so an element of another type leaves the holder
     * showing its previous row.
     */
    public void bindHolder(SwimmingHolder holder, int position) {
        holder.item = swimmers.get(position);
        if (holder.item instanceof SwimmerStats) {
            final SwimmerStats entry = (SwimmerStats) holder.item;
            holder.nameText.setText(entry.getName());
            holder.presenceText.setText(entry.getPresent());
            holder.absenteeismText.setText(entry.getAbsent());
            // The score line is a fixed label, a space, a colon, a space, then getAverage(). For
            // example, an average of 18 gives the label followed by " : 18".
            String recordValue = "نمره : " + entry.getAverage();
            holder.recordText.setText(recordValue);
            holder.view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }
            );
            // The base URL and getImage() are joined with no separator between them.
            String imagePath = AppData.Urls.uploadAssetsUrl + entry.getImage();
            // loadImage runs on every bind, so a recycled holder requests the avatar for its new
            // row. R.drawable.user is passed in both of the last two arguments.
            ResponseParser.loadImage(context, "", entry.getImage(), holder.avatar,
                    imagePath, 0, 0, R.drawable.user, R.drawable.user);
        }
    }

    /**
     * Replaces the list reference without copying it and rebinds every row. A null list makes
     * getItemCount throw.
     */
    public void setSwimmers(List<SwimmerStats> items) {
        this.swimmers = items;
        notifyDataSetChanged();
    }


    public class SwimmingHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView nameText;
        public final TextView recordText;
        public final TextView absenteeismText;
        public final TextView absenteeismLabel;
        public final TextView presenceText;
        public final TextView presenceLabel;
        public final de.hdodenhof.circleimageview.CircleImageView avatar;
        public Object item;


        /**
         * rele_swimming_better must define these ids with these widget types, or the casts fail.
         * The value views get the vb font and the two fixed labels get the vazir font.
         */
        public SwimmingHolder(View view) {
            super(view);
            this.view = view;
            nameText = (TextView) view.findViewById(R.id.rsb_txt_name);
            recordText = (TextView) view.findViewById(R.id.rsb_txt_record);
            avatar = (de.hdodenhof.circleimageview.CircleImageView) view.findViewById(R.id.rsb_img_swimming);
            presenceText = (TextView) view.findViewById(R.id.rsb_txt_presence);
            absenteeismText = (TextView) view.findViewById(R.id.rsb_txt_absenteeism);
            presenceLabel = (TextView) view.findViewById(R.id.rsb_txt_presence_str);
            absenteeismLabel = (TextView) view.findViewById(R.id.rsb_txt_absenteeism_str);
            nameText.setTypeface(vbFont);
            recordText.setTypeface(vbFont);
            presenceText.setTypeface(vbFont);
            absenteeismText.setTypeface(vbFont);

            presenceLabel.setTypeface(vazirFont);
            absenteeismLabel.setTypeface(vazirFont);
        }

        /**
         * Appends the avatar view's id in single quotes after the default ViewHolder text.
         */
        @Override
        public String toString() {
            return super.toString() + " " + "'" + avatar.getId() + "'";
        }
    }

    @Override
    public SwimmingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
