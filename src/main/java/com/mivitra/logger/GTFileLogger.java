/*
 * Keeps a plain text log, GTLog.txt in the external storage root: writelog appends to it one line
 * at a time and readLog returns all of it. It also copies the app's database file to GTDB in the
 * same folder. The two static log methods need no instance. writeDB uses the Activity given to the
 * constructor to find the package name, so it must be called on an instance built that way.
 */
package com.mivitra.logger;

import android.app.Activity;
import android.os.Environment;

import com.mivitra.trackaweek.data.TrackDBHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GTFileLogger{
	
	Activity cntxt;
	
	public GTFileLogger() {
	}
	
	public GTFileLogger(Activity cntxt){
		this.cntxt = cntxt;
	}
	
	public static void writelog(String s){
		try{
		  File root = android.os.Environment.getExternalStorageDirectory();               
          File file = new File(root,"GTLog.txt");
          // Append mode (true) keeps earlier entries, and closing on every call flushes each
          // message to the file as its own line.
          BufferedWriter buf = new BufferedWriter(new FileWriter(file,true));
          buf.write(s+"\n");
          buf.close();
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	
	public static List<String> readLog() throws IOException{
		List<String> logs = new ArrayList<String>();
		File root = android.os.Environment.getExternalStorageDirectory();               
        File file = new File(root,"GTLog.txt");
		BufferedReader br = null;
		 String sCurrentLine;
	
		 // A missing log file raises FileNotFoundException, a subtype of IOException, so it
		 // reaches callers such as GLogDisplay through the throws clause.
		 br = new BufferedReader(new FileReader(file));
	 
		 while ((sCurrentLine = br.readLine()) != null) { 
			logs.add(sCurrentLine);	 
		}
		br.close();
		return logs;
	}

	
	public void writeDB(){
		try{
			File sd = Environment.getExternalStorageDirectory();
			File destinationfile = new File(sd, "GTDB");
			
			// The path to the app's private database is built from the package name and
			// TrackDBHelper.DATABASE_NAME. A null cntxt, as left by the no-argument constructor,
			// throws NullPointerException here, and neither catch block handles that.
			File sourcefile = new File("//data//data//" + cntxt.getApplicationContext().getPackageName()+ "//databases//" + TrackDBHelper.DATABASE_NAME);
			
			InputStream in = new FileInputStream(sourcefile);
			OutputStream out = new FileOutputStream(destinationfile);
			
			// Copy the bits from input stream to output stream
			byte[] buf = new byte[1024];
			int len;
			// Copies 1024 bytes at a time until read returns -1 at end of file; only the first len
			// bytes of each chunk are written, so a short final chunk is copied exactly.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}	
			catch (FileNotFoundException ex){
			System.out.println(ex.getMessage() + " in the specified directory.");
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}

		
	}
	
}
