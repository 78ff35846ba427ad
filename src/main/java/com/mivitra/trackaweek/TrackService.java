/*
 * Listens to the GPS provider between onCreate and onDestroy. Each fix becomes a DataPoint stamped
 * with the device clock's current date and minute, not with the fix's own time. Fixes gather in
 * lstdp and reach the database in batches through InsertThreadClass, and the last partial batch is
 * written when the service is destroyed. servicestatus is written here as well as by MainActivity,
 * so it follows the service's own lifecycle.
 */
package com.mivitra.trackaweek;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;
import com.mivitra.logger.GTFileLogger;
import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Records the phone's GPS fixes while it runs, handing them in batches to InsertThreadClass.
 */
public class TrackService extends Service implements LocationListener {

	// fixes recorded since the last pruning; TrackDBHelper.insertTrackedData reads and resets it
	static int count = 0;

	/**
	 * With 12 fixes, the tenth sends ten points and the last two wait for onDestroy.
	 */
	static final int BATCH_SIZE = 10;

	List<DataPoint> lstdp = new ArrayList<DataPoint>();
	LocationManager lm;
	TrackDBHelper trackdbhelper;

	public static int getCount() {
		return count;
	}

	public static void resetCount() {
		count = 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		trackdbhelper = new TrackDBHelper(this);
		trackdbhelper.updatePreference("servicestatus", "started");
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 deliver every fix the provider reports.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onDestroy() {
		lm.removeUpdates(this);
		// Updates are removed first so that no fix can reach lstdp after it has been handed over.
		new InsertThreadClass(lstdp, this).start();
		trackdbhelper.updatePreference("servicestatus", "stoped");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		Calendar c = Calendar.getInstance();
		DataPoint dp = new DataPoint(0, new LatLng(location.getLatitude(), location.getLongitude()),
				location.getSpeed(), c.get(Calendar.DATE), c.get(Calendar.MONTH), c.get(Calendar.YEAR),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 1);
		count++;
		lstdp.add(dp);
		GTFileLogger.writelog("Lat :" + location.getLatitude() + " Long :" + location.getLongitude()
				+ " Speed :" + location.getSpeed() + " at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
		if (lstdp.size() >= BATCH_SIZE) {
			new InsertThreadClass(lstdp, this).start();
			// A new list rather than clear(), because the started thread still holds the old one.
			lstdp = new ArrayList<DataPoint>();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
