// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps, Play services). It draws
// nothing: markers and camera moves are taken and dropped.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface CancelableCallback {
    }

    private final UiSettings uiSettings = new UiSettings();

    public void addMarker(MarkerOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
