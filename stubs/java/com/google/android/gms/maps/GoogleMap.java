// Stand-in for Google Play services' GoogleMap: keeps the markers, the camera and the info window
// listener so that they can be read and clicked, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private CameraUpdate camera;

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
    }

    public final void animateCamera(CameraUpdate update) {
        // Only stores the update and never moves anything, unlike Play services' map, which
        // animates the camera.
        camera = update;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public void clickInfoWindow(Marker marker) {
        infoWindowClickListener.onInfoWindowClick(marker);
    }
}
