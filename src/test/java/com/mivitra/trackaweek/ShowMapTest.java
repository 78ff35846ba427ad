package com.mivitra.trackaweek;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowMapTest {

	// points are stored in June 2026, month 5 as Calendar counts
	static final int FIRST_DAY = 10;

	/** Stores a fix of the given day of June 2026, as TrackService's InsertThreadClass does. */
	static void store(double latitude, float speed, int date, int hours, int minutes) {
		new TrackDBHelper(RuntimeEnvironment.getApplication())
				.insertTrackedData(new DataPoint(0, new LatLng(latitude, -0.12), speed, date, 5, 2026, hours, minutes, 1));
	}

	static GoogleMap map(Activity showMap) {
		return ((MapFragment) showMap.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}
}
