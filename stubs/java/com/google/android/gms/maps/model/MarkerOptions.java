// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps, Play services):
// position and title. Nothing draws a marker, so nothing is kept.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
