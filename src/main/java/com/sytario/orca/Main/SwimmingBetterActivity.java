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
     * The adapter gets AppData.medicalRecords only when it is non-null. A null list leaves the
     * adapter as it was constructed.
     */
    private void showBetterSwimmers() {
        if (AppData.medicalRecords != null) {
            adapter.setSwimmers(AppData.medicalRecords);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swimming_better);
        titleView = (TextView) findViewById(R.id.asb_tv_title_swimming);
        // The title shows AppData.token unchanged.
        titleView.setText(AppData.token);
        list = (RecyclerView) findViewById(R.id.asb_rvl_Swimming_better);

        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new SwimmingAdapter(AppData.medicalRecords, getApplicationContext());
        list.setAdapter(adapter);

        showBetterSwimmers();
    }
}
