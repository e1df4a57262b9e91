package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (it needs Play services, which this host lacks): told when the map is
 * ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
