// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, Play services): a camera
// target (null keeps the current one) and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
