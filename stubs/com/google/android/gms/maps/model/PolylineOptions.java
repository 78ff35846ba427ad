// Stand-in for Google's map library.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

	private float width = 10;

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public float getWidth() {
		return width;
	}
}
