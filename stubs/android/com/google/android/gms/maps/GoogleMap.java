package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps (it needs Play services, which this host lacks): no tiles, each marker
 * is listed as its title and position in the map's text view.
 */
public final class GoogleMap {
    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        if (view.length() > 0) {
            view.append("\n");
        }
        view.append(options.getTitle() + "\n" + options.getPosition().latitude + ", " + options.getPosition().longitude);
        return new Marker();
    }
}
