/*
 * Shows a Google map with one marker, placed once the map is ready. onCreate copies the position
 * and title from the launching intent into fields, then asks the map fragment for the map
 * asynchronously. onMapReady runs later and reads those fields, so they must be filled before
 * getMapAsync is called.
 */
package com.sytario.orca.Gps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sytario.orca.R;

/**
 * A map with one marker, at the maps_latitude and maps_longitude extras, titled maps_title.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private double latitude, longitude;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Bundle extras = getIntent().getExtras();
        // Without extras the fields keep their defaults, so the marker sits at latitude 0,
        // longitude 0 with an empty title.
        if (extras != null) {
            latitude = extras.getDouble("maps_latitude");
            longitude = extras.getDouble("maps_longitude");
            title = extras.getString("maps_title", "");
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later with the map, not during this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng pool = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(pool).title(title));
    }
}
