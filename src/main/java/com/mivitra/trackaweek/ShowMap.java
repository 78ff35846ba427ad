/*
 * Shows one of up to seven days of stored tracking points on a Google map; a radio group picks the
 * day. drawJourneys splits the day's points into journeys wherever two consecutive points are more
 * than pref_minhalttime minutes apart. Each journey is drawn as a coloured line, with a marker at
 * its start whose snippet lists date, distance, top speed, times and start coordinates. InfoAda
 * parses that snippet when the marker is tapped. The activity also takes GPS fixes to centre the
 * camera and saves map snapshots as numbered PNG files in external storage.
 */
package com.mivitra.trackaweek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShowMap extends Activity implements LocationListener, GoogleMap.SnapshotReadyCallback{
	
	/**
	 * Stays null if the fragment gave no map in onCreate; the button handlers return early in that
	 * case.
	 */
	private GoogleMap mMap;
	/**
	 * Last GPS fix, stored by onLocationChanged or taken from the last known location in
	 * drawLines.
	 */
	Location currentLocation;
	RadioGroup rbg;	
	private TrackDBHelper trackdbhelper;
	private Random rnd;
	/**
	 * Halt threshold in minutes, read again from preferences on every drawJourneys call.
	 */
	int timediff_preference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
	
		rbg = findViewById(R.id.radio_group_list_selector);
		
		/* ---- Initialize database --------*/
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		rnd = new Random(System.currentTimeMillis());

		
		/*-------- initialize MAP -----------*/
		MapFragment mapfrag =	((MapFragment) getFragmentManager().findFragmentById(R.id.map)) ;
		// If getMap returns null, the toast is shown and onCreate returns before any listener,
		// line or radio label is set up.
		mMap = mapfrag.getMap();	
		if (mMap==null){
			 Toast.makeText(this, "Problem with Network ", Toast.LENGTH_SHORT).show();
			 return;
		}
		mMap.setPadding(0, 100, 0, 0);
		mMap.setMyLocationEnabled(true);
		mMap.setOnMapClickListener(new MapClicker(this));
		drawLines(1);

		// each radio button shows the date of its day, once there is data
		for (int i = 0; i < rbg.getChildCount(); i++) {
			// Radio button i stands for day i + 1, the same numbering as the rb1..rb7 cases. An
			// empty date string (no data) keeps the layout's label.
			String datestr = reverseDateString(getDayDate(i + 1));
			if (!datestr.equals("")) ((RadioButton) rbg.getChildAt(i)).setText(datestr);
		}
	}
	
	
	/*------------MAP related methods sarts here ------ */
	
	private void drawLines(int days){ 
		// Hides show_btn, which InfoAda shows when a single journey is picked, then redraws the
		// given day and centres the camera.
		Button b = findViewById(R.id.show_btn);
		b.setVisibility(View.INVISIBLE);
		
		/*-------- draws the Lines on the Map ----*/
		drawJourneys(days);
		
		/*-------- Gets current Location ---------*/
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for every GPS fix (0 ms, 0 m). Updates stop here once a fix is stored, or in
		// onDestroy.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		
		// With a stored fix, the camera moves there at zoom 16 and updates stop. Otherwise the
		// last known GPS fix, if any, is used and stored, so the next drawLines call takes this
		// branch.
		if(currentLocation!=null){
			LatLng ll = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));  	
			lm.removeUpdates(this);
		}
		else {
			if(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)!=null){
				currentLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				LatLng ll = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));  	
			}		
		}
	}
	
	
	/**
	 * The first four journeys of a day get fixed colours (0 black, 1 magenta, 2 blue, 3 green);
	 * from the fifth on, each gets a random colour.
	 */
	public int colourChooser(int count){
		int clr;
		
		switch(count){
		case 0: clr = Color.BLACK;
				break;
		case 1: clr = Color.MAGENTA;
				break;
		case 2: clr = Color.BLUE;
				break;
		case 3: clr = Color.GREEN;
				break;
		default : clr = getNewColour();
		}
		return clr;
	}
	
	private int getNewColour(){
		// Red is always full, and green and blue are random in 0..255.
		return Color.rgb(255, rnd.nextInt(256), rnd.nextInt(256));
	}
	
	public void saveBitmap(Bitmap bitmap) {
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		// The counter lives in the database preference snapshotnumber and is saved before the file
		// is written. A stored 3 yields Trackaweekscreenshot4.png, and the number is used up even
		// if the write fails.
		String num = trackdbhelper.getPreferenceValue("snapshotnumber");
		Long x = Long.valueOf(num);
		x=x+1;
		trackdbhelper.updatePreference("snapshotnumber", String.valueOf(x));
		String file_name = "/Trackaweekscreenshot"+x+".png";
		File imagePath = new File(Environment.getExternalStorageDirectory() + "/"+ file_name);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			// The quality value 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			Toast.makeText(this, "Screenshot saved as "+file_name, Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	/*--------- Map Related methods end here ------- */
	
	
	/* --- Button Click Action starts here ----- */
	
	public void showAllLines(View v) {		
		if (mMap == null) return;
		mMap.clear();
		// Redraws the checked day; with no button checked, no case matches and the cleared map
		// stays empty.
		switch(rbg.getCheckedRadioButtonId()){
		case R.id.rb1: drawLines(1);
			 		 break;
		case R.id.rb2: drawLines(2);
			 		 break;	
		case R.id.rb3: drawLines(3);
			 		 break;	
		case R.id.rb4: drawLines(4);
			 		 break;	 	
		case R.id.rb5: drawLines(5);
			 		 break;	
		case R.id.rb6: drawLines(6);
			 		 break;	
		case R.id.rb7: drawLines(7);
			 		 break; 	
	}
		Button b = findViewById(R.id.show_btn);
		b.setVisibility(View.INVISIBLE);
	}
	
	
	/* --- View data related start here ----- */
	
	public int getSpeedData(int st_id, int end_id){
		// Each of these data helpers creates trackdbhelper on first use if it is still null.
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		return trackdbhelper.getRouteMaxSpeed(st_id, end_id);
	}
	
	public String[] getTimeStr(int st_id, int end_id){
		// Both strings stay empty unless getRouteTime returns exactly four values.
		String[] times = {"",""};
		
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		int[] timedata = trackdbhelper.getRouteTime(st_id, end_id);
 
		// Each value is padded to two digits and joined in pairs, so {9, 5, 10, 30} gives "09.05"
		// and "10.30", shown as starting and arrival time.
		if(timedata.length==4){
			String t1,t2,t3,t4;

			if(timedata[0]<10){
				t1 = "0"+timedata[0];
			}else{
				t1 = String.valueOf(timedata[0]);
			}

			if(timedata[1]<10){
				t2 = "0"+timedata[1];
			}else{
				t2 = String.valueOf(timedata[1]);
			}

			if(timedata[2]<10){
				t3 = "0"+timedata[2];
			}else{
				t3 = String.valueOf(timedata[2]);
			}

			if(timedata[3]<10){
				t4 = "0"+timedata[3];
			}else{
				t4 = String.valueOf(timedata[3]);
			}

			times[0] = t1+"."+t2;
			times[1] = t3+"."+t4;
		}

		return times;
	}
	
	public float getDistanceData(int st_id, int end_id){
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		return trackdbhelper.getTotalDistanceintheRoute(st_id,end_id);
	}
	
	public String getDateData(int id){
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		return trackdbhelper.getDateoftheJourney(id);
	}
	public String getDayDate(int days) { 
		if (trackdbhelper == null) {
			trackdbhelper = new TrackDBHelper(this);
		}
		String earliestdate = trackdbhelper.getMinDate();
		String latestdate = trackdbhelper.getMaxDate();
		String datestr = "";
		// Both bounds must be non-empty. The date is then looked up by the day's index within the
		// span between them, and "" is returned when there is no data.
		if((!earliestdate.equalsIgnoreCase("")) && (!latestdate.equalsIgnoreCase("")))
			datestr = trackdbhelper.getDateoftheDay(earliestdate, trackdbhelper.totalDays(earliestdate,latestdate), days);
		return datestr;
	}
	
	/* ----------View Data related stops here ----------- */
	
	
	/* ----------Utility Methods start here ----------- */
	
	private void drawJourneys(int days) {
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(this);
		String timediff_str = prefs.getString("pref_minhalttime","5");
		timediff_preference = Integer.valueOf(timediff_str);
		long date = trackdbhelper.getDatetimeoftheDay(days);
		
		// A date of 0 means there are no points for that day and leads to the alert below.
		if (date != 0) {
			List<DataPoint> wholeset = trackdbhelper.getPointsinDataPoints(date);
			List<LatLng> line = new ArrayList<LatLng>();
			// startid 0 means no journey is open. It is set from the first point of each journey
			// and reset after that journey is drawn.
			int startid = 0;
			int endid = 0;
			line.clear();
			int clrcount = 0;
			StringBuilder markerdetails = new StringBuilder("");
			// Each pass adds point i to the open journey and compares its time, in minutes since
			// midnight, with point i + 1. A gap above the halt time closes the journey after point
			// i.
			for (int i = 0; i < wholeset.size() - 1; i++) {
				if (startid == 0) {
					startid = wholeset.get(i).getID();
				}
				LatLng l1 = wholeset.get(i).getLatlng();
				int totaltimeinminutes1 = (wholeset.get(i).getHours() * 60)
						+ wholeset.get(i).getMinutes();
				int totaltimeinminutes2 = (wholeset.get(i + 1).getHours() * 60)
						+ wholeset.get(i + 1).getMinutes();

				line.add(l1);
				endid = wholeset.get(i).getID();

				// Example with a 5 minute halt time: at 8:00, 8:03 and 9:00, the 57 minute gap at
				// i = 1 closes journey 1 as the first two points, and the 9:00 point starts the
				// next journey.
				if (((totaltimeinminutes2 - totaltimeinminutes1) > timediff_preference)|| (i == (wholeset.size() - 1))) {

					markerdetails.delete(0, markerdetails.length());
					Polyline polyline = mMap.addPolyline(new PolylineOptions().width(5));
					// The colour uses clrcount before the increment, while the snippet shows the
					// incremented value, so "Journey : 1" is drawn black.
					polyline.setColor(colourChooser(clrcount++));
					polyline.setPoints(line);

					String[] timeStrings = getTimeStr(startid, endid);
		
					// InfoAda shows the lines before the first one starting with "Lat" and reads
					// the Lat and Long values at fixed offsets. The coordinate lines must
					// therefore stay last and keep their exact prefixes.
					markerdetails.append("Journey : " + (clrcount) + "\n");
					markerdetails.append("Date Travelled : " + getDateData(startid) + "\n");
					
					String unit_str = prefs.getString("pref_unit","mph");
					
					// Only the labels follow pref_unit; the numbers are whatever TrackDBHelper
					// returns, and any value other than mph gets the kilometre labels.
					if (unit_str.equalsIgnoreCase("mph")) {
						markerdetails.append("Distance Travelled : " + getDistanceData(startid, endid) + " miles\n");
					    markerdetails.append("Maximum Speed : " + getSpeedData(startid, endid) + " m/h\n");
					}else{
						markerdetails.append("Distance Travelled : " + getDistanceData(startid, endid) + " kilometers\n");
						markerdetails.append("Maximum Speed : " + getSpeedData(startid, endid) + " km/h\n");
					}
					markerdetails.append("Starting Time : " + timeStrings[0]+ "\n");
					markerdetails.append("Arrival Time : " + timeStrings[1]+ "\n");
					markerdetails.append("Lat : " + line.get(0).latitude+ "\n");
					markerdetails.append("Long : " + line.get(0).longitude);

					Marker mrkr = mMap.addMarker(new MarkerOptions().position(new LatLng(line.get(0).latitude, line.get(0).longitude)));

					mrkr.setSnippet(markerdetails.toString());
					mrkr.setTitle("Details");
					// Each journey installs a new adapter for the same day; the last one set
					// serves every marker.
					mMap.setInfoWindowAdapter(new InfoAda(this, mMap, date));
					line.clear();
					startid = 0;
					endid = 0;
				}
			}
			// the day's last point ends the last journey
			DataPoint last = wholeset.get(wholeset.size() - 1);
			// The loop never adds the day's last point, so it is added here. After a halt it forms
			// a journey of its own.
			if (startid == 0) {
				startid = last.getID();
			}
			line.add(last.getLatlng());
			endid = last.getID();

			// draw last surviving points if List size > 1
			if (line.size() > 1) {
				// A one-point journey, such as a lone final point after a halt, gets no line and
				// no marker.
				Polyline polyline = mMap.addPolyline(new PolylineOptions()
						.width(5));
				polyline.setColor(colourChooser(clrcount++));
				polyline.setPoints(line);

				markerdetails.delete(0, markerdetails.length());

				String[] timeStrings = getTimeStr(startid, endid);

				markerdetails.append("Journey : " + (clrcount) + "\n");
				markerdetails.append("Date Travelled : " + getDateData(startid)+ "\n");
				
				String unit_str = prefs.getString("pref_unit","mph");
				if (unit_str.equalsIgnoreCase("mph")) {
				     markerdetails.append("Distance Travelled : " + getDistanceData(startid, endid) + " miles\n");
				     markerdetails.append("Maximum Speed : " + getSpeedData(startid, endid) + " m/h\n");
				}else{
					 markerdetails.append("Distance Travelled : " + getDistanceData(startid, endid) + " kilometers\n");
				     markerdetails.append("Maximum Speed : " + getSpeedData(startid, endid) + " km/h\n");
				}
				markerdetails.append("Starting Time : " + timeStrings[0] + "\n");
				markerdetails.append("Arrival Time : " + timeStrings[1] + "\n");
				markerdetails.append("Lat : " + line.get(0).latitude + "\n");
				markerdetails.append("Long : " + line.get(0).longitude);
				
				Marker mrkr = mMap.addMarker(new MarkerOptions().position(new LatLng(line.get(0).latitude, line.get(0).longitude)).title("Details"));
				mrkr.setSnippet(markerdetails.toString());

				mMap.setInfoWindowAdapter(new InfoAda(this, mMap, date));
				line.clear();
			}
		} else {
			// No data for the chosen day: a modal alert whose only button, OK, dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No data found in this date ")
					.setCancelable(false)
					.setNegativeButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
					}).show();
		}
	}

	public void onDateChanged(View v){
		boolean checked = ((RadioButton)v).isChecked();	
		if (mMap == null) return;
		// The map is cleared before the checked test, so a call for a button that is not checked
		// leaves the map empty.
		mMap.clear();	
		switch(v.getId()){
		case R.id.rb1: if(checked){
				        drawLines(1);
					   }
					   break;
		case R.id.rb2: if(checked){
					    drawLines(2);
				       }
				       break;
		case R.id.rb3: if(checked){
					    drawLines(3);
				       }
				       break;
		case R.id.rb4: if(checked){
					    drawLines(4);
				       }
				       break;
		case R.id.rb5: if(checked){
					   drawLines(5);
				       }
				       break;
		case R.id.rb6: if(checked){
					    drawLines(6);
				       }
				       break;
		case R.id.rb7: if(checked){
					    drawLines(7);
				       }
				       break;
		}
	}
	
	 public String reverseDateString(String datestr){
		 String reversed ="";
		 
		 // Turns year-month-day into day-month-year, padding day and month to two digits and
		 // adding one to the month, so "Y-4-7" becomes "07-05-Y". An empty input gives an empty
		 // string.
		 if(!datestr.equalsIgnoreCase("")){
			 String[] dateparts = datestr.split("-");
			  int day = Integer.valueOf(dateparts[2]);
			  if(day<10){
				  reversed = "0"+day+"-";
			  }else{
				  reversed = dateparts[2]+"-";
			  }
			  
			  int month = Integer.valueOf(dateparts[1]);
			
			  if(++month<10){
				  reversed += "0"+month+"-";
			  }else{
				  reversed += String.valueOf(month)+"-";
			  }
			  reversed += dateparts[0];
		 }

		return reversed;
	 }
	 
	 /* ---------Utility Methods stop here -------- */
	 
	 
	 /* ---------- Location related methods start here ----------- */
	 
	 @Override
		public void onLocationChanged(Location location) {
			// The fix is only stored here; the next drawLines call centres on it and stops
			// updates.
			currentLocation = location;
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
	 
	 /* ---------- Location changes stop here ----------- */
	 
		@Override
		public void onSnapshotReady(Bitmap bitmap) {	
			saveBitmap(bitmap);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// drawLines keeps GPS updates on until a fix is known
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		}
		
		public void onScreenshot(View v) {
			if (mMap == null) return;
			// snapshot() renders the map in the background and then calls onSnapshotReady, which
			// hands the bitmap to saveBitmap.
			mMap.snapshot(this);
		}
		
}
