// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, Play services): nothing
// draws a map, so it holds nothing.
package com.google.android.gms.maps;

public class CameraUpdate {
}
