/*
 * Background thread that inserts a list of DataPoints through TrackDBHelper.insertTrackedData one
 * at a time, in list order. Calling start() runs the inserts off the caller's thread.
 */
package com.mivitra.trackaweek;

import android.content.Context;

import com.mivitra.trackaweek.data.DataPoint;
import com.mivitra.trackaweek.data.TrackDBHelper;

import java.util.List;

public class InsertThreadClass extends Thread{
	
	DataPoint dp;
	List<DataPoint> lstdp;
	Context cntxt;
	TrackDBHelper trackdbhelper;
	
	public InsertThreadClass(List<DataPoint> lstdp, Context cntxt) {
		this.lstdp = lstdp;
		trackdbhelper = new TrackDBHelper(cntxt);
	}
	
	@Override
	public void run() {
		super.run();
		for(int i=0;i<lstdp.size();i++){
			dp = lstdp.get(i);
			trackdbhelper.insertTrackedData(dp);
		}
	}
}
