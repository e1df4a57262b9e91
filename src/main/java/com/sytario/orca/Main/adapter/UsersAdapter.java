/*
 * Lists DetailRecord users in a RecyclerView with full name and a round avatar, and makes a tapped
 * user the active one. bindHolder sets the name and loads the avatar from uploadAssetsUrl plus the
 * image name. It also sets a click listener that writes the user's details into a StatisticsStore
 * built at tap time, shows a message and calls finishWithResult on the UsersActivity. setUsers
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
import android.widget.Toast;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.UsersActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UsersHolder> {
    private Typeface font;
    private List<DetailRecord> users;
    private Context context;
    private UsersActivity activity;

    /**
     * userItems is a raw List. Only DetailRecord elements are bound.
     */
    public UsersAdapter(UsersActivity activity, List userItems, Context context) {
        this.activity = activity;
        this.users = userItems;
        this.context = context;
        this.font = Typeface.createFromAsset(context.getAssets(), "font/vazir.ttf");
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Inflates rele_users against the parent without attaching it, so the row gets the
     * RecyclerView's layout params.
     */
    public UsersHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rele_users, parent, false);
        return new UsersHolder(view);
    }

    @Override
    public void onBindViewHolder(UsersHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * holder.user is set before the type check, so an element of another type keeps the name,
     * avatar and listener from the holder's previous row.
     */
    public void bindHolder(final UsersHolder holder, final int position) {
        holder.user = users.get(position);

        if (holder.user instanceof DetailRecord) {
            final DetailRecord entry = (DetailRecord) holder.user;
            // Shows first and last name joined by one space. On tap, these same two values are saved as
            // name and family.
            holder.nameText.setText(entry.getFirstName() + " " + entry.getLastName());
            holder.view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            // The avatar URL is uploadAssetsUrl followed directly by getImage(). The same image
            // name is later saved as the user's image.
            String imagePath = AppData.Urls.uploadAssetsUrl + entry.getImage();


            ResponseParser.loadImage(context, "", entry.getImage(), holder.avatar,
                    imagePath, 0, 0, R.drawable.user, R.drawable.user);

            // All store writes happen before finishWithResult, so the user is already saved when
            // the activity finishes. The position is stored as a string, so tapping the third row
            // stores "2". A new StatisticsPrefs is built on each tap.
            holder.view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsPrefs prefs = new StatisticsPrefs(context);
                            StatisticsStore store = prefs.getStore();
                            store.setState(4);
                            store.setActivePosition(String.valueOf(position));
                            store.setName(entry.getFirstName());
                            store.setFamily(entry.getLastName());
                            store.setUserId(entry.getId());
                            store.setImage(entry.getImage());
                            Toast.makeText(context, "تغییر کاربر با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                            activity.finishWithResult();
                        }
                    }
            );
        }
    }

    /**
     * Replaces the list reference without copying it and rebinds every row. users must not be
     * null, because getItemCount calls size on it.
     */
    public void setUsers(List<DetailRecord> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public class UsersHolder extends RecyclerView.ViewHolder {
        public final View view;

        public final TextView nameText;
        public final de.hdodenhof.circleimageview.CircleImageView avatar;
        public Object user;

        /**
         * rele_users must define these ids as a TextView and a CircleImageView. Only the name gets
         * the vazir font.
         */
        public UsersHolder(View view) {
            super(view);
            this.view = view;
            nameText = (TextView) view.findViewById(R.id.ru_txt_users);
            avatar = (de.hdodenhof.circleimageview.CircleImageView) view.findViewById(R.id.ru_img_Users);
            nameText.setTypeface(font);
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
    public UsersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
