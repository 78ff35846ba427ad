// Stand-in for Google's map library: a marker as the map keeps it, its position and snippet.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private String snippet;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * The title is dropped here; Google's Marker keeps it.
	 */
	public void setTitle(String title) {
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
