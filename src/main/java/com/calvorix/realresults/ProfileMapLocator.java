/*
 * Places the profile's business location on the map. The location text is geocoded to its first
 * match, the coordinates are stored on the profile, and LocationUploadTask is started to send
 * them. A marker is added and the camera zooms in. When geocoding finds nothing or fails, the
 * marker uses whatever latitude and longitude the profile already held.
 */
package com.calvorix.realresults;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calvorix.ConnectU.R;

import java.io.IOException;
import java.util.List;

class ProfileMapLocator implements Runnable {
    final AgentProfile profile;

    ProfileMapLocator(AgentProfile profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        // The map comes from the fragment with id map in the profile screen's layout.
        GoogleMap map = ((MapFragment)profile
                .getFragmentManager().findFragmentById(R.id.map))
                .getMap();
        // With an empty location nothing runs, including runGarbageCollection.
        if (profile.location.length() > 0) {
            DebugLog.logError("location", profile.location);
            Geocoder geocoder = new Geocoder(profile);

            try {
                // Asks for at most one match.
                List addresses = geocoder.getFromLocationName(profile.location, 1);
                DebugLog.logError("addresses", "" + addresses);
                // An empty result list leaves latitude and longitude unchanged and starts no
                // upload.
                if (addresses.size() > 0) {
                    profile.latitude = ((Address)addresses.get(0)).getLatitude();
                    profile.longitude = ((Address)addresses.get(0)).getLongitude();
                    (new LocationUploadTask(profile, profile.providerId,
                            profile.isAgentProfile)).execute(new String[0]);
                }
            } catch (IOException e) {
                // A geocoding failure is logged but still falls through to drawing the marker.
                DebugLog.logError("error", "can not decode location");
                e.printStackTrace();
            }

            DebugLog.logError("latitude", "" + profile.latitude);
            DebugLog.logError("longtitude", "" + profile.longitude);
            LatLng position = new LatLng(profile.latitude, profile.longitude);
            map.addMarker((new MarkerOptions()).position(position).title("Business is here"));
            // The camera jumps to zoom 15 and then animates to 16 over 2000 ms.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
            map.animateCamera(CameraUpdateFactory.zoomTo(16.0F), 2000, null);
            map.getUiSettings().a(false);
            profile.analytics.runGarbageCollection();
        }

    }
}
