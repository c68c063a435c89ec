// Stand-in for Google Play services' MapFragment, which can't be had here: a plain fragment whose
// getMap() gives its GoogleMap. It draws nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    /**
     * Never null here, unlike Play services, where getMap() gives null until the fragment's view
     * is ready.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
