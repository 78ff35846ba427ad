/*
 * Map click listener that shows a short toast with the latitude and longitude of the tapped point;
 * ShowMap registers it in onCreate.
 */
package com.mivitra.trackaweek;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapClicker implements GoogleMap.OnMapClickListener{

	Context cntxt;
	public MapClicker(Context cntxt){
		this.cntxt= cntxt;
	}
	
	@Override
	public void onMapClick(LatLng latlng) {
		Toast.makeText(cntxt, "Lat :"+ latlng.latitude+" Long :"+ latlng.longitude, Toast.LENGTH_SHORT).show();
	}

}
