/*
 * Checks TrackService against a shadow LocationManager and the real database. simulateFix delivers
 * a fix to the registered listener. waitFor polls the table because batches are written by started
 * InsertThreadClass instances rather than by the calling code.
 */
package com.mivitra.trackaweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.mivitra.logger.GTFileLogger;
import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackServiceTest {

	Application app = RuntimeEnvironment.getApplication();

	/** Runs a query of one number, waiting up to five seconds for it to reach the expected value. */
	static int waitFor(Context context, int expected, String sql) throws InterruptedException {
		// Starting at -1 forces at least one query, unless -1 itself is expected.
		int value = -1;
		for (int i = 0; i < 50 && value != expected; i++) {
			// There is no sleep before the first try, and at most 49 sleeps of 100 ms follow. The
			// last value read is returned even if it never matched, so the caller's assert shows
			// the real count.
			if (i > 0) Thread.sleep(100);
			Cursor c = new TrackDBHelper(context).getReadableDatabase().rawQuery(sql, null);
			c.moveToFirst();
			value = c.getInt(0);
			c.close();
		}
		return value;
	}

	/** A GPS fix, as the phone's LocationManager hands it to its listeners. */
	static void simulateFix(double latitude, double longitude, float speed) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setSpeed(speed);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// Idling the main looper runs the queued delivery, so onLocationChanged has finished when
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fixesAreStoredInBatchesAndTheRestAtStop() throws Exception {
		ServiceController<TrackService> service = Robolectric.buildService(TrackService.class).create();
		assertEquals("started", new TrackDBHelper(app).getPreferenceValue("servicestatus"));
		for (int i = 0; i < 12; i++) {
			simulateFix(51.5 + i / 1000.0, -0.12, 7);
		}
		// The tenth fix sent ten points, and the other two still wait in the service's list.
		assertEquals(10, waitFor(app, 10, "select count(*) from tracktbl"));

		// destroy flushes the remaining two.
		service.destroy();
		assertEquals(12, waitFor(app, 12, "select count(*) from tracktbl"));
		// Only the first fix has a latitude of exactly 51.5; lattitude is the column's spelling.
		assertEquals(1, waitFor(app, 1, "select count(*) from tracktbl where lattitude=51.5 and speed=7 and isdataavailable=1"));
		assertEquals("stoped", new TrackDBHelper(app).getPreferenceValue("servicestatus"));

		List<String> log = GTFileLogger.readLog();
		assertEquals(12, log.size());
		assertTrue(log.get(0), log.get(0).startsWith("Lat :51.5 Long :-0.12"));
	}

	@Test
	public void insertPrunesToTheLatestSevenDaysOnceTheCountPassesOneHundred() throws Exception {
		TrackDBHelper db = new TrackDBHelper(app);
		for (int day = 1; day <= 8; day++) {
			db.insertTrackedData(new DataPoint(0, new LatLng(51.5, day), 3, day, 5, 2026, 9, 0, 1));
		}
		assertEquals(8, waitFor(app, 8, "select count(distinct datetime) from tracktbl"));

		// Set past 100 so that the next insert prunes. insertTrackedData returns the count it saw
		// and resets it to 0.
		TrackService.count = 101;
		assertEquals(101, db.insertTrackedData(new DataPoint(0, new LatLng(51.5, 8), 3, 8, 5, 2026, 9, 5, 1)));
		assertEquals(0, TrackService.getCount());
		assertEquals(7, waitFor(app, 7, "select count(distinct datetime) from tracktbl"));
		// Pruning eight days to the latest seven drops 1 June, while 8 June keeps both its rows.
		assertEquals(0, waitFor(app, 0, "select count(*) from tracktbl where date=1"));
		assertEquals(2, waitFor(app, 2, "select count(*) from tracktbl where date=8"));
	}
}
