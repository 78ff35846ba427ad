/*
 * Opens ShowMap over points stored directly through TrackDBHelper. It reads the result off the
 * GoogleMap held by the map fragment: its polylines, markers and info windows, along with the day
 * radio buttons, dialogs and toasts. store fixes every point's longitude and month, so only
 * latitude, speed and time tell the points apart.
 */
package com.mivitra.trackaweek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowMapTest {

	// points are stored in June 2026, month 5 as Calendar counts
	static final int FIRST_DAY = 10;

	TrackDBHelper db = new TrackDBHelper(RuntimeEnvironment.getApplication());

	/** Stores a fix of the given day of June 2026, as TrackService's InsertThreadClass does. */
	static void store(double latitude, float speed, int date, int hours, int minutes) {
		// Makes a new helper for each call. An id of 0 and an availability flag of 1 match what
		// TrackService records.
		new TrackDBHelper(RuntimeEnvironment.getApplication())
				.insertTrackedData(new DataPoint(0, new LatLng(latitude, -0.12), speed, date, 5, 2026, hours, minutes, 1));
	}

	static GoogleMap map(Activity showMap) {
		// getMap returns the same GoogleMap on every call, so lines drawn during setup are still
		// on it.
		return ((MapFragment) showMap.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static List<Double> latitudes(Polyline line) {
		List<Double> latitudes = new ArrayList<Double>();
		for (LatLng point : line.getPoints()) latitudes.add(point.latitude);
		return latitudes;
	}

	/**
	 * The first day has two journeys: a halt of five minutes, the default, goes on with the first,
	 * six minutes start the second. The next day has one.
	 */
	ShowMap openOnTwoDays() {
		// The gaps are 2, 5, 6 and 1 minutes. Only the 6-minute gap, from 9:07 to 9:13, exceeds
		// the halt, so the journeys run from 51.50 to 51.52 and from 51.53 to 51.54.
		store(51.50, 10, FIRST_DAY, 9, 0);
		store(51.51, 4, FIRST_DAY, 9, 2);
		store(51.52, 3, FIRST_DAY, 9, 7);
		store(51.53, 2, FIRST_DAY, 9, 13);
		store(51.54, 5, FIRST_DAY, 9, 14);
		store(51.60, 4, FIRST_DAY + 1, 8, 0);
		store(51.61, 4, FIRST_DAY + 1, 8, 1);
		return Robolectric.buildActivity(ShowMap.class).setup().get();
	}

	@Test
	public void drawsEachJourneyOfTheChosenDay() {
		ShowMap showMap = openOnTwoDays();
		List<Polyline> lines = map(showMap).getPolylines();
		assertEquals(2, lines.size());
		assertEquals(Arrays.asList(51.50, 51.51, 51.52), latitudes(lines.get(0)));
		assertEquals(Arrays.asList(51.53, 51.54), latitudes(lines.get(1)));
		// Journeys take their colours in order, black then magenta.
		assertEquals(Color.BLACK, lines.get(0).getColor());
		assertEquals(Color.MAGENTA, lines.get(1).getColor());
		List<Marker> markers = map(showMap).getMarkers();
		assertEquals(2, markers.size());
		assertEquals(51.53, markers.get(1).getPosition().latitude, 0);
		// The seven day buttons run on from the first stored day, 10 to 16 June, whether or not a
		// day has data. Month 5 is shown as 06.
		assertEquals("10-06-2026", ((RadioButton) showMap.findViewById(R.id.rb1)).getText());
		assertEquals("16-06-2026", ((RadioButton) showMap.findViewById(R.id.rb7)).getText());

		showMap.findViewById(R.id.rb2).performClick();
		lines = map(showMap).getPolylines();
		assertEquals(1, lines.size());
		assertEquals(Arrays.asList(51.60, 51.61), latitudes(lines.get(0)));

		// 12 June, the third button, has no points, so nothing is drawn and an alert says so.
		showMap.findViewById(R.id.rb3).performClick();
		assertEquals(0, map(showMap).getPolylines().size());
		assertEquals("No data found in this date ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// German writes decimals with a comma
	@Test
	@Config(qualifiers = "de-rDE")
	public void markerTapShowsTheJourneyAloneUntilShowAll() {
		ShowMap showMap = openOnTwoDays();
		GoogleMap map = map(showMap);
		List<Marker> markers = map.getMarkers();
		View details = map.tapMarker(markers.get(0));
		// Miles is the default unit. 10 m/s is about 22.4 miles per hour, and 0.02 degrees of
		// latitude, about 2.2 km, is 1.4 miles. Decimals and times keep a dot even in German.
		assertEquals("\nJourney : 1\nDate Travelled : 10-06-2026\nDistance Travelled : 1.4 miles\n"
				+ "Maximum Speed : 22 m/h\nStarting Time : 09.00\nArrival Time : 09.07\n",
				((TextView) details.findViewById(R.id.info_location)).getText().toString());
		assertEquals(1, map.getPolylines().size());
		// Only the tapped journey is redrawn, in blue, and Show all appears.
		assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
		assertEquals(Arrays.asList(51.50, 51.51, 51.52), latitudes(map.getPolylines().get(0)));
		View showAll = showMap.findViewById(R.id.show_btn);
		assertEquals(View.VISIBLE, showAll.getVisibility());

		// the last journey of the day runs to its last point
		TextView last = (TextView) map.tapMarker(markers.get(1)).findViewById(R.id.info_location);
		// The arrival is the journey's own last point, 9:14, because no later halt ends it.
		assertTrue(last.getText().toString().endsWith("Starting Time : 09.13\nArrival Time : 09.14\n"));
		assertEquals(Arrays.asList(51.53, 51.54), latitudes(map.getPolylines().get(0)));

		// Show all redraws both journeys with their markers and hides the button again.
		showAll.performClick();
		assertEquals(2, map.getPolylines().size());
		assertEquals(2, map.getMarkers().size());
		assertEquals(View.INVISIBLE, showAll.getVisibility());
	}

	@Test
	public void mapTapShowsWhereItIsAndLeavingStopsGps() {
		ActivityController<ShowMap> controller = Robolectric.buildActivity(ShowMap.class).setup();
		// The toast gives the tapped point, not a stored fix.
		map(controller.get()).tapMap(new LatLng(51.5, -0.12));
		assertEquals("Lat :51.5 Long :-0.12", ShadowToast.getTextOfLatestToast());
		LocationManager gps = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
		// ShowMap registers one GPS listener of its own and removes it when it is destroyed.
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		controller.destroy();
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
	}

	/**
	 * NATIVE graphics mode draws real pixels, so the bitmap compresses to an actual PNG file.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotIsSavedAsANumberedImage() throws Exception {
		ShowMap showMap = Robolectric.buildActivity(ShowMap.class).setup().get();
		MainActivityTest.tap(showMap, R.string.screenshot);
		File png = new File(Environment.getExternalStorageDirectory(), "Trackaweekscreenshot1.png");
		byte[] signature = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
		// The file must start with the PNG signature. snapshotnumber counts the first screenshot
		// as 1, and that number also names the file.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, signature);
		assertEquals("1", db.getPreferenceValue("snapshotnumber"));
		assertEquals("Screenshot saved as /Trackaweekscreenshot1.png", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayChoiceKeepsTheLatestSevenDays() throws Exception {
		for (int day = 1; day <= 8; day++) {
			store(51.5, 3, day, 9, 0);
		}
		// getDatetimeoftheDay counts the latest seven stored days, oldest first. Day 1 is 2 June,
		// 2026*10000 + 5*100 + 2 = 20260502, and there is no eighth day, which gives 0. The rows
		// for 1 June are removed.
		assertEquals(20260502L, (long) db.getDatetimeoftheDay(1));
		assertEquals(20260508L, (long) db.getDatetimeoftheDay(7));
		assertEquals(0L, (long) db.getDatetimeoftheDay(8));
		assertEquals(0, TrackServiceTest.waitFor(RuntimeEnvironment.getApplication(), 0, "select count(*) from tracktbl where date=1"));
	}

	@Test
	public void radioButtonsShowTheLastSevenCalendarDaysInJanuary() {
		// Month 0 is January, and 1 and 10 January lie more than seven days apart.
		db.insertTrackedData(new DataPoint(0, new LatLng(51.5, -0.12), 3, 1, 0, 2026, 9, 0, 1));
		db.insertTrackedData(new DataPoint(0, new LatLng(51.5, -0.12), 3, 10, 0, 2026, 9, 0, 1));
		ShowMap showMap = Robolectric.buildActivity(ShowMap.class).setup().get();
		// The buttons then end at the latest day and start six days before it, 10 - 6 = 4, so 1
		// January gets no button.
		assertEquals("04-01-2026", ((RadioButton) showMap.findViewById(R.id.rb1)).getText());
		assertEquals("10-01-2026", ((RadioButton) showMap.findViewById(R.id.rb7)).getText());
	}
}
