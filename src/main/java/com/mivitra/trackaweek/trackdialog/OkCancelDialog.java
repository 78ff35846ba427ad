/*
 * Shows a message passed in the launching intent in an editable text field and lets the user
 * confirm or dismiss it, returning RESULT_OK or RESULT_CANCELED with an empty intent to the
 * caller.
 */
package com.mivitra.trackaweek.trackdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivitra.trackaweek.R;

public class OkCancelDialog extends Activity {

	
	String message;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ok_cancel_layout);
		
		EditText tv = findViewById(R.id.dlg_editText);
		
		// With no extras, getExtras() returns null, so the catch falls back to an empty message.
		try {
			this.message = getIntent().getExtras().getString("message");
		} catch (Exception e) {
			this.message = "";
		}

		tv.setText(message);
	}

	public void onOK(View v) {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onCancel(View v) {
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

}
