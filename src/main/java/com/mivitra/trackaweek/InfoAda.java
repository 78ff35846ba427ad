/*
 * Fills the info window of the journey markers drawn by ShowMap. It shows the marker snippet
 * without its coordinate lines and reads the journey's start coordinates back out of that snippet.
 * It then replaces everything on the map with one wide blue line for that journey alone. The
 * journey is rebuilt from TrackDBHelper for the day in datetime and ends at the first gap between
 * points longer than the pref_minhalttime setting. It also makes show_btn visible; ShowMap hides
 * the button again when it redraws the day.
 */
package com.mivitra.trackaweek;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import java.util.ArrayList;
import java.util.List;

public class InfoAda implements GoogleMap.InfoWindowAdapter{
	Activity cntxt;
	GoogleMap map;
	private TrackDBHelper trackdbhelper;
	long datetime;
	public InfoAda(Context cntxt) {
		this.cntxt = (Activity)cntxt;
	}
	
	/**
	 * cntxt must be an Activity, or the cast throws ClassCastException; the layout inflater and
	 * show_btn are both reached through it.
	 */
	public InfoAda(Context cntxt, GoogleMap map, long datetime){
		this.cntxt = (Activity)cntxt;
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(cntxt);
		}
		 this.map = map;		
		 this.datetime = datetime;
	}

	
	@Override
	public View getInfoContents(Marker marker) {
		View v = cntxt.getLayoutInflater().inflate(R.layout.info_layout, null);
		TextView info = v.findViewById(R.id.info_location);
		
		// The snippet must follow ShowMap's layout: text lines first, then lines starting with
		// "Lat : " and "Long : ".
		String snippetdata = getFilteredData(marker.getSnippet());
		info.setText(snippetdata);
		removeOtherLines(new LatLng(getLatVal(marker.getSnippet()), getLongVal(marker.getSnippet())));
		Button b = cntxt.findViewById(R.id.show_btn);
		b.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public View getInfoWindow(Marker marker) { 
		// Returning null lets the Maps library draw its default window frame and ask
		// getInfoContents for the body.
		return null;
	}

	public void removeOtherLines(LatLng ll){ 
		// clear() also removes every marker and every other journey line, so only the chosen
		// journey stays until the day is redrawn.
		map.clear();
		Polyline p = map.addPolyline(new PolylineOptions().width(30));
		p.setColor(Color.BLUE);
		p.setPoints(getLine(ll));
	}
	
	public List<LatLng> getLine(LatLng latlng) {
		List<LatLng> line = new ArrayList<LatLng>();
		line.clear();
		
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(cntxt);
		String timediff_str = prefs.getString("pref_minhalttime","5");
		int timediff_preference = Integer.valueOf(timediff_str);
		
		List<DataPoint> wholeset = trackdbhelper.getPointswithStartingLinePoint(latlng, datetime);

		if(wholeset.size()>1){
			for(int i=0; i<wholeset.size()-1;i++){
				LatLng l1 = wholeset.get(i).getLatlng();
				int totaltimeinminutes1 = (wholeset.get(i).getHours()*60)+wholeset.get(i).getMinutes();
				int totaltimeinminutes2 = (wholeset.get(i+1).getHours()*60)+wholeset.get(i+1).getMinutes();

				line.add(l1);
				
				// Example with a 5 minute halt time: points at 10:00, 10:02 and 10:10 give a 2
				// minute gap and then an 8 minute gap at i = 1. The line ends with the first two
				// points, and the third point is left out.
				if(((totaltimeinminutes2-totaltimeinminutes1)> timediff_preference) || (i==wholeset.size()-1)){	
					return line;
				}	
			}
			// no halt before the day's end: the journey ends with the day's last point
			line.add(wholeset.get(wholeset.size()-1).getLatlng());
			return line;
		}
		// With zero or one point, no line is built and the list stays empty.
		return line;
	}

	public String getFilteredData(String unfiltered){
		StringBuilder filtered = new StringBuilder("");
		
		String[] str = unfiltered.split("\n");		
		filtered.append("\n");
		
		for(int i=0;i<str.length;i++){
			if(!str[i].startsWith("Lat")){
				filtered.append(str[i]+"\n");
			}else{
				break;
			}					
		}
		return filtered.toString();		
	}
	
	public double getLatVal(String s){
		String latval="";
		String[] str = s.split("\n");
		for(int i=0;i<str.length;i++){
			if(str[i].startsWith("Lat")){
				latval=str[i];
				break;
			}	
		}
		// substring(6) skips the six characters of the "Lat : " prefix that ShowMap writes, so
		// "Lat : 12.5" parses as 12.5.
		return Double.valueOf(latval.substring(6));
	}
	
	public double getLongVal(String s){
		String longval="";
		String[] str = s.split("\n");
		for(int i=0;i<str.length;i++){
			if(str[i].startsWith("Long")){
				longval=str[i];
				break;
			}	
		}
		// Works like getLatVal, but "Long : " is seven characters long.
		return Double.valueOf(longval.substring(7));
	}
}
