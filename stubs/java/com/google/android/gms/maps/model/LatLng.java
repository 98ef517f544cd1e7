// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps, Play services).
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
