// Stand-in for Google's map library, which no registry here serves: a plain area in place of the
// rendered map, holding one GoogleMap that keeps what the app draws.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View area = new View(getActivity());
		area.setBackgroundColor(Color.rgb(47, 93, 58));
		return area;
	}

	public final GoogleMap getMap() {
		// Never null here, whereas the library's getMap gives null until the map is ready.
		if (map == null) map = new GoogleMap(this);
		return map;
	}
}
