/*
 * Lists the swimmers in AppData.bestSwimmers under the title in AppData.bestSwimmersTitle. Nothing
 * is fetched here; the screen shows whatever AppData holds when onCreate runs.
 */
package com.sytario.orca.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.adapter.SwimmingAdapter;
import com.sytario.orca.R;

public class SwimmingBetterActivity extends AppCompatActivity {
    private TextView titleView;
    private RecyclerView list;
    private SwimmingAdapter adapter;

    /**
     * The adapter gets AppData.bestSwimmers only when it is non-null. A null list leaves the
     * adapter as it was constructed.
     */
    private void showBetterSwimmers() {
        if (AppData.bestSwimmers != null) {
            adapter.setSwimmers(AppData.bestSwimmers);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swimming_better);
        titleView = (TextView) findViewById(R.id.asb_tv_title_swimming);
        // The title shows AppData.bestSwimmersTitle unchanged.
        titleView.setText(AppData.bestSwimmersTitle);
        list = (RecyclerView) findViewById(R.id.asb_rvl_Swimming_better);

        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is built with the list as it stands. showBetterSwimmers then passes the same
        // list again through setSwimmers, but only when it is non-null.
        adapter = new SwimmingAdapter(AppData.bestSwimmers, getApplicationContext());
        list.setAdapter(adapter);

        showBetterSwimmers();
    }
}
