/*
 * Carries one GPS fix between TrackService, TrackDBHelper and the map: the constructor sets every
 * field, and the class itself only reads them back.
 */
package com.mivitra.trackaweek.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * One recorded GPS fix, as a row of tracktbl holds it. The month is 0-based, as Calendar gives it.
 */
public class DataPoint {

	int id;
	LatLng latlng;
	float speed;
	int date;
	int month;
	int year;
	int hours;
	int minutes;
	int isdataavailable;

	public DataPoint(int id, LatLng latlng, float speed, int date, int month, int year, int hours,
			int minutes, int isdataavailable) {
		this.id = id;
		this.latlng = latlng;
		this.speed = speed;
		this.date = date;
		this.month = month;
		this.year = year;
		this.hours = hours;
		this.minutes = minutes;
		this.isdataavailable = isdataavailable;
	}

	public int getID() {
		return id;
	}

	public LatLng getLatlng() {
		return latlng;
	}

	public float getSpeed() {
		return speed;
	}

	public int getDate() {
		return date;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getDataAvailability() {
		return isdataavailable;
	}

	/** The day's key in tracktbl.datetime: the same for every point of a day, larger for a later day. */
	public int getDateTime() {
		// 10 June 2026 has month 5, so 2026*10000 + 5*100 + 10 = 20260510. Months stay at 11 or
		// below and dates below 100, so the three parts never overlap and later days always give
		// larger keys.
		return year * 10000 + month * 100 + date;
	}
}
