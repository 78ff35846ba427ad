package com.mivitra.trackaweek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivitra.trackaweek.data.TrackDBHelper;

/**
 * The start screen: starts and stops TrackService and opens the map.
 */
public class MainActivity extends Activity {

	TrackDBHelper trackdbhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		trackdbhelper = new TrackDBHelper(this);
		setButtons();
	}

	// Start is offered while the service is stopped, Stop while it runs.
	private void setButtons() {
		String status = trackdbhelper.getPreferenceValue("servicestatus");
		findViewById(R.id.start_btn).setEnabled(status.equals("stoped"));
		findViewById(R.id.stop_btn).setEnabled(status.equals("started"));
	}

	public void onStartTracking(View v) {
		startService(new Intent(this, TrackService.class));
		trackdbhelper.updatePreference("servicestatus", "started");
		setButtons();
	}

	public void onStopTracking(View v) {
		stopService(new Intent(this, TrackService.class));
		trackdbhelper.updatePreference("servicestatus", "stoped");
		setButtons();
	}

	public void onShowMap(View v) {
		startActivity(new Intent(this, ShowMap.class));
	}
}
