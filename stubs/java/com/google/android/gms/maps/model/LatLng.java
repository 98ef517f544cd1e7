// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps, Play services); nothing
// reads a position back, so none is kept.
package com.google.android.gms.maps.model;

public class LatLng {
    public LatLng(double latitude, double longitude) {
    }
}
