// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps, Play services); the app calls
// one obfuscated on/off setting, a(boolean), which nothing shows.
package com.google.android.gms.maps;

public class UiSettings {
    public void a(boolean enabled) {
    }
}
