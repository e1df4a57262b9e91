package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (it needs Play services, which this host lacks): a marker on the map.
 */
public final class Marker {
}
