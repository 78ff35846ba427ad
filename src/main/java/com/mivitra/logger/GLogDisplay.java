/*
 * Shows every line of the GTLog.txt file written by GTFileLogger.writelog as one row of a
 * ListView, in file order. If reading fails, the stack trace is printed and the list gets no
 * adapter, so it stays empty.
 */
package com.mivitra.logger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivitra.trackaweek.R;

import java.io.IOException;

public class GLogDisplay extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loglist_layout);
		
		ListView lv = findViewById(R.id.listView1);
		
		try {
			lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, GTFileLogger.readLog()));
		} catch (IOException e) { 
			e.printStackTrace();
		}
		
	}

}
