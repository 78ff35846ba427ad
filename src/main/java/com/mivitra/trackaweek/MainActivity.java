/*
 * Routes the start screen's buttons: showMessage either shows OkDialog first or runs the action at
 * once, and onActivityResult runs an asked action only on RESULT_OK. Each action's code doubles as
 * the request code, so the result alone says what to run. runAction stores servicestatus and
 * setButtons reads it back to pick the enabled button.
 */
package com.mivitra.trackaweek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivitra.logger.GLogDisplay;
import com.mivitra.logger.GTFileLogger;
import com.mivitra.trackaweek.data.TrackDBHelper;
import com.mivitra.trackaweek.trackdialog.OkCancelDialog;
import com.mivitra.trackaweek.trackdialog.OkDialog;

/**
 * The start screen. Starting and stopping TrackService and opening the map each show their
 * message in OkDialog first, until it is turned off there.
 */
public class MainActivity extends Activity {

	// OkDialog's dialog codes, used as request codes too
	public static final int START_SERVICE = 0;
	public static final int STOP_SERVICE = 1;
	public static final int SHOW_MAP = 2;
	/**
	 * CLEAR_DATA never reaches runAction. onActivityResult handles it first, because runAction
	 * treats any code it does not know as SHOW_MAP.
	 */
	static final int CLEAR_DATA = 3;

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
		// A stored value that is neither "stoped" nor "started" leaves both buttons disabled.
		String status = trackdbhelper.getPreferenceValue("servicestatus");
		findViewById(R.id.start_btn).setEnabled(status.equals("stoped"));
		findViewById(R.id.stop_btn).setEnabled(status.equals("started"));
	}

	public void onStartTracking(View v) {
		showMessage(START_SERVICE, "showstartservicemessage", R.string.start_message);
	}

	public void onStopTracking(View v) {
		showMessage(STOP_SERVICE, "showstopservicemessage", R.string.stop_message);
	}

	public void onShowMap(View v) {
		showMessage(SHOW_MAP, "showmapmessage", R.string.map_message);
	}

	public void onSettings(View v) {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public void onLog(View v) {
		startActivity(new Intent(this, GLogDisplay.class));
	}

	public void onClearData(View v) {
		Intent intent = new Intent(this, OkCancelDialog.class);
		intent.putExtra("message", getString(R.string.clear_message));
		startActivityForResult(intent, CLEAR_DATA);
	}

	public void onExport(View v) {
		new GTFileLogger(this).writeDB();
	}

	/**
	 * preference names this message's stored switch. Only the exact string "true" shows the
	 * dialog, and any other value goes straight to the action.
	 */
	private void showMessage(int dialogcode, String preference, int message) {
		if (trackdbhelper.getPreferenceValue(preference).equals("true")) {
			Intent intent = new Intent(this, OkDialog.class);
			intent.putExtra("dialogcode", dialogcode);
			intent.putExtra("message", getString(message));
			startActivityForResult(intent, dialogcode);
		} else {
			runAction(dialogcode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancel, back or any other non-OK result drops the action, so nothing starts, stops or is
		// cleared.
		if (resultCode != RESULT_OK) return;
		if (requestCode == CLEAR_DATA) trackdbhelper.clearData();
		else runAction(requestCode);
	}

	private void runAction(int dialogcode) {
		if (dialogcode == START_SERVICE) {
			startService(new Intent(this, TrackService.class));
			// Written here at once rather than left to TrackService.onCreate, because startService
			// creates the service later and setButtons below must already see the new status.
			trackdbhelper.updatePreference("servicestatus", "started");
		} else if (dialogcode == STOP_SERVICE) {
			stopService(new Intent(this, TrackService.class));
			trackdbhelper.updatePreference("servicestatus", "stoped");
		} else {
			startActivity(new Intent(this, ShowMap.class));
		}
		setButtons();
	}
}
