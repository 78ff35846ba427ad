// Stand-in for Google's map library: a line as the map keeps it, with a copy of its points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private int color;
	private List<LatLng> points = new ArrayList<LatLng>();

	public int getColor() {
		return color;
	}

	/**
	 * The color is only stored and nothing redraws, unlike Google's Polyline.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}
}
