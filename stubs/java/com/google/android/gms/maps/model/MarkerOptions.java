// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps, Play services), with
// its obfuscated a = title. Nothing draws a marker, so nothing is kept.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions a(String title) {
        return this;
    }
}
