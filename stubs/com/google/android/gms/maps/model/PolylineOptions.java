// Stand-in for Google's map library: a line's width means nothing on a map that renders nothing.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

	/**
	 * The width is ignored; Google's keeps it.
	 */
	public PolylineOptions width(float width) {
		return this;
	}
}
