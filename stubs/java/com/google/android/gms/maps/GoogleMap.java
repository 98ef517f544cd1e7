// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps, Play services), with its
// obfuscated members (a = moveCamera, b = getUiSettings). It draws nothing: it records the
// markers added, the camera target and zoom, and the UI settings.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface CancelableCallback {
    }

    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;
    private final UiSettings uiSettings = new UiSettings();

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void a(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /** The camera lands at once; the callback is not called. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        a(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public UiSettings b() {
        return uiSettings;
    }
}
