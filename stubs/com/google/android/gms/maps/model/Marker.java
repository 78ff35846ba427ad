// Stand-in for Google's map library: a marker as the map keeps it.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private String title;
	private String snippet;

	public Marker(LatLng position, String title) {
		this.position = position;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
