/*
 * Shows a message passed in the launching intent next to a checkbox, and on OK returns RESULT_OK
 * to the caller. If the checkbox is visible and checked, it first stores, through TrackDBHelper, a
 * preference that turns off the message tied to the intent's dialog code.
 */
package com.mivitra.trackaweek.trackdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivitra.trackaweek.MainActivity;
import com.mivitra.trackaweek.R;
import com.mivitra.trackaweek.data.TrackDBHelper;

public class OkDialog extends Activity {

	CheckBox cb;
	
	int dialogcode; 
	
	String message;
	
	TrackDBHelper trackdbhelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ok_layout);
		
		// Unlike the message, the dialog code is read with no guard, so the launching intent must
		// carry extras or onCreate throws.
		dialogcode = getIntent().getExtras().getInt("dialogcode");
		
		EditText tv = findViewById(R.id.dlg_editText);
		cb = findViewById(R.id.dlg_checkBox1);
		
		try {
			this.message = getIntent().getExtras().getString("message");
		} catch (Exception e) {
			this.message = "";
		}

		tv.setText(message);
	}

	public void onOK(View v) {
		
		// a visible, checked box turns off the message for this dialog code
		if(cb.getVisibility()==View.VISIBLE){
			// The helper is created on first need, only when the checkbox is shown, and kept for
			// later presses.
			if(trackdbhelper==null) trackdbhelper = new TrackDBHelper(this);
			if(cb.isChecked()){ 
				// Other codes change no preference.
				if(dialogcode==MainActivity.START_SERVICE) trackdbhelper.updatePreference("showstartservicemessage", "false");
				else if(dialogcode==MainActivity.STOP_SERVICE) trackdbhelper.updatePreference("showstopservicemessage", "false");
				else if(dialogcode==MainActivity.SHOW_MAP) trackdbhelper.updatePreference("showmapmessage", "false");
			}
		}
		
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

}
