/*
 * Reads the UCMObject from the arguments once in onCreate. On every resume it finds the nested map
 * fragment, clears the map, places a single marker titled with the object at its coordinates and
 * moves the camera there.
 */
package com.velrorel.komuna.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velrorel.komuna.data.UCMObject;

import de.komuna.aichach.R;

/**
 * Shows the UCMObject passed under "ucmObject" as one marker on a map, with the camera on it.
 */
public class MapDetailFragment extends BaseFragment {

	private UCMObject ucmObject = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The object is read once here and reused on each later resume.
		ucmObject = getArguments().getParcelable("ucmObject");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_detail_layout, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// as in MapOverviewFragment: below Lollipop the map is found in the activity's manager
		MapFragment mapFragment = (MapFragment) (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
				? getFragmentManager() : getChildFragmentManager()).findFragmentById(R.id.map);
		GoogleMap googleMap = mapFragment.getMap();
		// Latitude and longitude are held as strings and parsed here; text that is not a number
		// throws NumberFormatException.
		LatLng position = new LatLng(Double.parseDouble(ucmObject.latitude), Double.parseDouble(ucmObject.longitude));
		// The map is cleared first so that returning to the screen does not stack a second marker
		// on the same spot.
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions().position(position).title(ucmObject.title));
		// animateCamera moves to the marker smoothly instead of jumping; 16 is a close,
		// street-level zoom.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
	}
}
