// Stand-in for Google's map library: keeps the markers and lines on the map, and takes the taps a
// user's finger would give (tapMarker, tapMap). Nothing is rendered.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapFragment fragment;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private InfoWindowAdapter adapter;
	private OnMapClickListener clickListener;

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	public final void clear() {
		markers.clear();
		polylines.clear();
	}

	public final Polyline addPolyline(PolylineOptions options) {
		// The options are not applied here, whereas the library's line takes its points, width and
		// colour from them.
		Polyline polyline = new Polyline();
		polylines.add(polyline);
		return polyline;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		return marker;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Padding, the my-location layer and camera moves do nothing here, unlike in the library.
	 */
	public final void setPadding(int left, int top, int right, int bottom) {
	}

	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final void moveCamera(CameraUpdate update) {
	}

	public final void snapshot(SnapshotReadyCallback callback) {
		View view = fragment.getView();
		// Calls back at once with a blank bitmap, whereas the library renders the map and calls
		// back later.
		callback.onSnapshotReady(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
	}

	/** What is on the map now. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** A tap on a marker: the info window comes from the adapter, its window first, then its contents. */
	public View tapMarker(Marker marker) {
		if (adapter == null) return null;
		View window = adapter.getInfoWindow(marker);
		return window != null ? window : adapter.getInfoContents(marker);
	}

	/** A tap on the map at a point. */
	public void tapMap(LatLng point) {
		if (clickListener != null) clickListener.onMapClick(point);
	}
}
