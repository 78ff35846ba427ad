/*
 * Stores recorded location points in a SQLite table, alongside a name–value preference table and a
 * log table, and reads them back as map coordinates, point lists, route figures and date strings.
 * Most methods open the database for one call and close it before returning, so no connection is
 * kept between calls. Rows are grouped by their datetime value. insertTrackedData is the write
 * path: once a counter kept by TrackService passes 100, it first prunes every row older than the
 * seventh-latest distinct datetime. Route methods take an inclusive id range and convert speed and
 * distance to miles or kilometres according to the pref_unit setting in the default shared
 * preferences.
 */
package com.mivitra.trackaweek.data;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.mivitra.trackaweek.TrackService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Opened through SQLiteOpenHelper, so onCreate runs only when the database file is first made, and
 * later calls reuse the tables built then.
 */
public class TrackDBHelper extends SQLiteOpenHelper {

    // Database Version
    public static final int DATABASE_VERSION = 2;

    // Database Name
    public static final String DATABASE_NAME = "trackdb";

    public static final String tag = "Trackaweek";
    /**
     * Used to show the no-data dialog and to read pref_unit from the default shared preferences.
     */
    Context contxt;

    public TrackDBHelper(Context cntxt) {
        super(cntxt, DATABASE_NAME, null, DATABASE_VERSION);
        this.contxt = cntxt;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Any exception here is caught and dropped, so a failed statement skips the ones after it
        // and nothing is reported.
        try {
            // date, month and year are kept as separate integers, with month zero-based:
            // getDateoftheJourney adds 1 to it. datetime is the value that pruning and the day
            // lookups compare and group by.
            String sql = "CREATE TABLE tracktbl (" +
                    "id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL," +
                    "date INTEGER," +
                    "month INTEGER," +
                    "year INTEGER," +
                    "hours INTEGER DEFAULT ( 0 ), " +
                    "minutes INTEGER DEFAULT ( 0 ), " +
                    "speed INTEGER DEFAULT ( 0 ), " +
                    "lattitude REAL DEFAULT ( 0 ), " +
                    "longitude REAL DEFAULT ( 0 ), " +
                    "isdataavailable INTEGER DEFAULT ( 0 ), " +
                    "datetime INTEGER DEFAULT ( 0 )"+
            ");";
            db.execSQL(sql);
            sql = "CREATE TABLE preference (id INTEGER PRIMARY KEY AUTOINCREMENT, name  TEXT,value TEXT    NOT NULL);";
            db.execSQL(sql);
            sql = "CREATE TABLE glogtbl (id INTEGER PRIMARY KEY AUTOINCREMENT,tag VARCHAR,log VARCHAR );";
            db.execSQL(sql);
            // These seeded rows matter, because updatePreference only changes rows that already
            // exist and getPreferenceValue needs the name to be present.
            sql = "insert into preference (name,value) values('servicestatus','stoped');";
            db.execSQL(sql);
            sql = "insert into preference (name,value) values('snapshotnumber','0');";
            db.execSQL(sql);
            // the start screen's messages, each shown until OkDialog turns it off
            for (String name : new String[]{"showstartservicemessage", "showstopservicemessage", "showmapmessage"}) {
                db.execSQL("insert into preference (name,value) values(?,?)", new Object[]{name, "true"});
            }
        }catch(Exception e){ }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the TrackService count as read before any reset, so a value above 100 means this
     * call also pruned old rows. Exceptions are swallowed, in which case the point is not stored.
     */
    public int insertTrackedData(DataPoint dp) {
        int x = 0;
        try {
            ContentValues args = new ContentValues();
            x = TrackService.getCount();
            // Pruning runs only when the counter passes 100, and resetCount starts the count over,
            // so most inserts skip the cost of the delete.
            if (x > 100) {
                deleteOldData();
                TrackService.resetCount();
            }
            // opened after the pruning, which closes the database it deletes from
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                // The single insert runs in its own transaction, committed because
                // setTransactionSuccessful is called before endTransaction.
                db.beginTransaction();
                args.put("date", dp.getDate());
                args.put("month", dp.getMonth());
                args.put("year", dp.getYear());
                args.put("hours", dp.getHours());
                args.put("minutes", dp.getMinutes());
                args.put("speed", dp.getSpeed());
                // The LatLng is split into the two REAL columns, which the read methods join back
                // into a LatLng.
                args.put("lattitude", dp.getLatlng().latitude);
                args.put("longitude", dp.getLatlng().longitude);
                args.put("isdataavailable", dp.getDataAvailability());
                args.put("datetime", dp.getDateTime());
                db.insert("tracktbl", null, args);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        } catch (Exception e) {     }
        return x;
    }

    /**
     * Returns every stored point across all datetimes, lowest id first. An empty table gives an
     * empty list.
     */
    public List<LatLng> getPointsinLatLng() {
        List<LatLng> gpoints = new ArrayList<LatLng>();
        SQLiteDatabase db = this.getReadableDatabase();
        int lat_columnindex, long_columnindex;
        String querystring = "select t.lattitude,t.longitude from tracktbl t order by t.id";
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null && crsr.getCount() > 0) {
            crsr.moveToFirst();
            lat_columnindex = crsr.getColumnIndex("lattitude");
            long_columnindex = crsr.getColumnIndex("longitude");
            do {
                LatLng ll = new LatLng(crsr.getDouble(lat_columnindex),
                        crsr.getDouble(long_columnindex));
                gpoints.add(ll);
            } while (crsr.moveToNext());
        }
        crsr.close();
        db.close();
        return gpoints;
    }

    public List<DataPoint> getPointsinDataPoints(long date) {
        List<DataPoint> gpoints = new ArrayList<DataPoint>();
        SQLiteDatabase db = this.getReadableDatabase();
        int lat_columnindex, long_columnindex, id_columnindex,date_columnindex,month_columnindex,
        year_columnindex,hours_columnindex,minutes_columnindex,speed_columnindex,isdataavailable_columnindex;

        // Matches datetime exactly. There is no ORDER BY, so rows come back in whatever order
        // SQLite returns them.
        String querystring = "select * from tracktbl t  where t.datetime=" + date ;
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null && crsr.getCount() > 0) {
            crsr.moveToFirst();
            lat_columnindex = crsr.getColumnIndex("lattitude");
            long_columnindex = crsr.getColumnIndex("longitude");
            id_columnindex = crsr.getColumnIndex("id");
            date_columnindex = crsr.getColumnIndex("date");
            month_columnindex = crsr.getColumnIndex("month");
            year_columnindex = crsr.getColumnIndex("year");
            hours_columnindex = crsr.getColumnIndex("hours");
            minutes_columnindex = crsr.getColumnIndex("minutes");
            speed_columnindex = crsr.getColumnIndex("speed");
            isdataavailable_columnindex = crsr.getColumnIndex("isdataavailable");
            do {
                LatLng ll = new LatLng(crsr.getDouble(lat_columnindex),
                        crsr.getDouble(long_columnindex));
                // The speed column is INTEGER but is read with getFloat, so the DataPoint gets a
                // whole-number speed.
                DataPoint dp = new DataPoint(
                        crsr.getInt(id_columnindex),
                        ll,crsr.getFloat(speed_columnindex),
                        crsr.getInt(date_columnindex),
                        crsr.getInt(month_columnindex),
                        crsr.getInt(year_columnindex),
                        crsr.getInt(hours_columnindex),
                        crsr.getInt(minutes_columnindex),
                        crsr.getInt(isdataavailable_columnindex));
                gpoints.add(dp);
            } while (crsr.moveToNext());
        }else{
            // The no-data message is built on the stored context, so showing it needs a context
            // that can host a dialog, such as an Activity. The caller still gets the empty list.
            new AlertDialog.Builder(contxt)
                    .setMessage("No data found in this date ")
                    .setCancelable(false)
                    .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
        crsr.close();
        db.close();
        return gpoints;
    }
    

    /**
     * Finds the first row matching the point and datetime, then returns that row and the later
     * rows of that same datetime in id order. If there is no match, id stays 0 and every row of
     * that datetime is returned.
     */
    public List<DataPoint> getPointswithStartingLinePoint(LatLng latlng, long datetime) {
        List<DataPoint> gpoints = new ArrayList<DataPoint>();
        SQLiteDatabase db = this.getReadableDatabase();
        int lat_columnindex, long_columnindex, id_columnindex,date_columnindex,month_columnindex,
                year_columnindex, hours_columnindex, minutes_columnindex, speed_columnindex,
                isdataavailable_columnindex;
        int id = 0;
        // Each coordinate goes into the SQL as Java's decimal text for the double, so a row
        // matches only when its stored REAL equals that value exactly.
        String querystring = "select id from tracktbl ttbl where ttbl.lattitude="+latlng.latitude+
                " and ttbl.longitude="+latlng.longitude+" and datetime="+datetime+
                " order by ttbl.id";
        try {
            Cursor crsr = db.rawQuery(querystring, null);
            if (crsr!=null&&crsr.getCount()>0){
                crsr.moveToFirst();
                // Only the first row is read. With ORDER BY id, this is the lowest matching id,
                // which becomes the lower bound of the second query.
                id = crsr.getInt(0);
            }
            crsr.close();
        }catch(Exception e){}

        querystring = "select * from tracktbl t where t.id >="+id+" and datetime="+datetime+" order by t.id";
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null && crsr.getCount() > 0) {
            crsr.moveToFirst();
            lat_columnindex = crsr.getColumnIndex("lattitude");
            long_columnindex = crsr.getColumnIndex("longitude");
            id_columnindex = crsr.getColumnIndex("id");
            date_columnindex = crsr.getColumnIndex("date");
            month_columnindex = crsr.getColumnIndex("month");
            year_columnindex = crsr.getColumnIndex("year");
            hours_columnindex = crsr.getColumnIndex("hours");
            minutes_columnindex = crsr.getColumnIndex("minutes");
            speed_columnindex = crsr.getColumnIndex("speed");
            isdataavailable_columnindex = crsr.getColumnIndex("isdataavailable");
            do {
                LatLng ll = new LatLng(crsr.getDouble(lat_columnindex),
                        crsr.getDouble(long_columnindex));
                DataPoint dp = new DataPoint(
                        crsr.getInt(id_columnindex),
                        ll, crsr.getFloat(speed_columnindex),
                        crsr.getInt(date_columnindex),
                        crsr.getInt(month_columnindex),
                        crsr.getInt(year_columnindex),
                        crsr.getInt(hours_columnindex),
                        crsr.getInt(minutes_columnindex),
                        crsr.getInt(isdataavailable_columnindex));
                gpoints.add(dp);
            } while (crsr.moveToNext());
        }
        crsr.close();
        db.close();
        return gpoints;
    }

    /**
     * Pads the day to two digits and writes the month plus 1, also padded; for example, date 5 and
     * month 8 give "05-09-" followed by the year. An unknown id leaves the cursor empty and the
     * result is an empty string.
     */
    public String getDateoftheJourney(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder datestr = new StringBuilder("");
        String querystring = "select date,month,year from tracktbl where id="+id;
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr!=null){
            try {
                if (crsr.getCount()>0){
                    crsr.moveToFirst();
                    if (crsr.getInt(0)<10){datestr.append("0");}
                    datestr.append(crsr.getInt(0)+"-");

                    if ((crsr.getInt(1)+1)<10){datestr.append("0");}
                    datestr.append((crsr.getInt(1)+1)+"-");

                    datestr.append(crsr.getInt(2));
                }
            }catch (Exception e){ }
        }
        crsr.close();
        db.close();
        return datestr.toString();
    }

    /**
     * Returns the fastest stored speed between the two ids, converted and truncated to a whole
     * number in the unit chosen by pref_unit.
     */
    public int getRouteMaxSpeed(int start , int end) {
        SQLiteDatabase db = this.getReadableDatabase();
        int speed = 0;
        // Both bounds are inclusive: the rows at start and end are the journey's first and last.
        String querystring = "select max(speed) from tracktbl where id>="+start+" and id<="+end;
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr!=null){
            try {
                if (crsr.getCount()>0){
                    crsr.moveToFirst();
                    speed = crsr.getInt(0);
                }
            }catch (Exception e){}
        }
        crsr.close();
        db.close();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contxt);

        // Stored speed is taken as metres per second: 2.2369 gives mph and 3.6 gives km/h, for
        // example 10 becomes 22 mph or 36 km/h. Any setting other than mph, in any letter case,
        // counts as km/h.
        if(sp.getString("pref_unit", "mph").equalsIgnoreCase("mph")){
            //MPH
            speed = (int) (speed*2.2369);
        }else {
            //KMPH
            speed = (int) (speed*3.6);
        }

        return speed;
    }

    /**
     * Returns four values: start hours, start minutes, end hours and end minutes. Any value that
     * cannot be read stays 0.
     */
    public int[] getRouteTime( int start, int end ) {
        SQLiteDatabase db = this.getReadableDatabase();
        int time[] = new int[4];
        // There is no ORDER BY, so which row fills the first pair depends on the order SQLite
        // returns. When start equals end, only one row comes back.
        String querystring = "select hours,minutes from tracktbl where id in (" + start + "," + end + ")";
        Cursor crsr = db.rawQuery(querystring, null);
        try {
            if (crsr != null && crsr.getCount() > 0) {
                crsr.moveToFirst();
                time[0] = crsr.getInt(0);
                time[1] = crsr.getInt(1);
            }
            // With a single row, this moves the cursor past the end, so the reads below throw. The
            // exception is caught and the end pair stays 0.
            crsr.moveToNext();
            if (crsr != null && crsr.getCount() > 0) {
                time[2] = crsr.getInt(0);
                time[3] = crsr.getInt(1);
            }
        }catch (Exception e){}
        crsr.close();
        db.close();
        return time;
    }

    /**
     * Sums the distances in metres between consecutive rows from the first id to the last. At least
     * two rows are needed, otherwise the result is 0.
     */
    public float getTotalDistanceintheRoute(int startid,int endid) {
        float distance = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Location.distanceBetween writes the distance into results[0] and the start and end
        // bearings into the next two slots, so three entries are allocated.
        float[] results = new float[3];
        int lat_columnindex, long_columnindex;
        String querystring = "select lattitude,longitude from tracktbl where id >="+startid+
                " and id <="+endid;
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null && crsr.getCount() > 1) {
            try{

                crsr.moveToFirst();
                lat_columnindex = crsr.getColumnIndex("lattitude");
                long_columnindex = crsr.getColumnIndex("longitude");
                double lat1 = crsr.getDouble(lat_columnindex);
                double long1 = crsr.getDouble(long_columnindex);
                crsr.moveToNext();
                do{
                    // Each pass adds the leg from the previous point, then makes the current point
                    // the previous one. For example, three rows give two legs.
                    double lat2 = crsr.getDouble(lat_columnindex);
                    double long2 = crsr.getDouble(long_columnindex);
                    Location.distanceBetween(lat1, long1, lat2, long2, results);
                    distance +=results[0];
                    lat1 = lat2;
                    long1 = long2;
                }while(crsr.moveToNext());

            }catch(Exception e){}
        }
        crsr.close();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contxt);
        if(sp.getString("pref_unit", "mph").equalsIgnoreCase("mph")){
            //MPH
            distance = (float)(distance*0.000621371192);
        }else {
            //KMPH
            distance = (float)(distance*0.001);
        }

        // Rounds to one decimal through formatting, e.g. 1609 m gives 1.0 mi or 1.6 km. The format
        // keeps the decimal point that Float.valueOf reads, whatever the device's language.
        return Float.valueOf(String.format(Locale.US, "%.1f", distance));
    }



    /**
     * Changes only rows that already carry this name. An unknown name matches nothing, and no row
     * is added.
     */
    public void updatePreference(String name,String value){
        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter = "name=?";
        ContentValues args = new ContentValues();
        args.put("value", value);
        db.update("preference", args, strFilter, new String[]{String.valueOf(name)});
        db.close();
    }

    /**
     * Expects a row with this name to exist, such as those seeded in onCreate. If there is none,
     * the cursor has no row and getString throws.
     */
    public String getPreferenceValue(String name){
        SQLiteDatabase db = this.getReadableDatabase();
        String querystring = "select value from preference where name=?";
        Cursor crsr = db.rawQuery(querystring, new String[]{String.valueOf(name)});
        if (crsr!=null){
            crsr.moveToFirst();
        }
        String pref=crsr.getString(0);
        crsr.close();
        db.close();
        return pref;
    }

    /**
     * Removes every track row and leaves preferences and logs untouched. Any exception is
     * swallowed.
     */
    public void clearData(){
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            if (db.isOpen()){
                db.beginTransaction();
                db.delete("tracktbl", null, null);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }catch (Exception e){

        }
    }

    /**
     * Only the log column is filled, so tag stays null in every row written here.
     */
    public void putGlog(String s){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        if (db.isOpen()){
            db.beginTransaction();
            args.put("log", s);
            db.insert("glogtbl", null, args);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Returns the newest entries first. AUTOINCREMENT ids grow with each insert, so sorting by id
     * DESC reverses insertion order.
     */
    public List<String> getGlog(){
        List<String> loglst = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        int log_columnindex;
        String querystring = "select log from glogtbl order by id DESC";
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null && crsr.getCount() > 0) {
            crsr.moveToFirst();
            log_columnindex = crsr.getColumnIndex("log");
            do {
                loglst.add(crsr.getString(log_columnindex));
            } while (crsr.moveToNext());
        }
        crsr.close();
        db.close();
        return loglst;
    }

    /**
     * Counts both ends, so equal dates give 1 and consecutive dates give 2. If either string fails
     * to parse, diffDays stays 0 and the result is 1. An end one day before the start also gives 0
     * + 1 = 1.
     */
    public int totalDays(String startDate, String endDate) {
        /*
         *Calculates total days between two dates
        */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // UTC has no daylight saving, so every day is 24 hours long
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long diffDays = 0;
        try {
            Date d1 = format.parse(startDate);
            Date d2 = format.parse(endDate);
            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Integer division drops any partial day. With UTC midnights, the difference is a
            // whole number of days.
            diffDays = diff / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }
        return (int)diffDays+1;
    }

    /**
     * Finds the earliest date in three steps: the smallest year, then the smallest month in that
     * year, then the smallest day in that month. Day and month are padded to two digits. The month
     * is written as stored, without the +1 that getDateoftheJourney adds. The result is "" when
     * day or year reads as 0.
     */
    public String getMinDate(){
        int year = 0;
        int month = 0;
        int day = 0;
        String str_day;
        String str_month="";
        SQLiteDatabase db = this.getReadableDatabase();
        String querystring = "select min(year) from tracktbl";
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null&&crsr.getCount()>0){
            crsr.moveToFirst();
            year = crsr.getInt(0);
        }
        crsr.close();
        // The year from the first query goes into the SQL, so the month and day queries see only
        // rows from that year, and the day query only rows from that month.
        querystring = "select min(month) from tracktbl where year=" +year;
        crsr = db.rawQuery(querystring, null);
        if (crsr != null&&crsr.getCount()>0){
            crsr.moveToFirst();
            month = crsr.getInt(0);
        }
        crsr.close();
        querystring = "select min(date) from tracktbl where year=" +year +" and month=" +month;
        crsr = db.rawQuery(querystring, null);
        if (crsr != null&&crsr.getCount()>0){
            crsr.moveToFirst();
            day = crsr.getInt(0);
        }
        crsr.close();
        db.close();
        if (day<10){
            str_day = "0"+String.valueOf(day);
        }
        else{
            str_day = String.valueOf(day);
        }
        if ((month)<10){
            str_month = "0"+String.valueOf(month);
        }
        else{
            str_month = String.valueOf(month);
        }
        String date;
        if (day!=0&&year!=0){
            date = String.valueOf(year) +"-"+ str_month +"-"+ str_day;
        }
        else{
            date = "";
        }

        return date;
    }

    /**
     * Same narrowing as getMinDate, taking the largest year, month and day. Returns "" when the
     * day or the year is 0: month 0 is January.
     */
    public String getMaxDate(){
        int year = 0;
        int month = 0;
        int day = 0;
        String str_day;
        String str_month="";
        SQLiteDatabase db = this.getReadableDatabase();
        String querystring = "select max(year) from tracktbl";
        Cursor crsr = db.rawQuery(querystring, null);
        if (crsr != null&&crsr.getCount()>0){
            crsr.moveToFirst();
            year = crsr.getInt(0);
        }
        crsr.close();
        querystring = "select max(month) from tracktbl where year=" +year;
        crsr = db.rawQuery(querystring, null);
        if (crsr != null&&crsr.getCount()>0){
            crsr.moveToFirst();
            month = crsr.getInt(0);
        }
        crsr.close();
        // Chains on both the year and month found above, so the day is the largest within the
        // latest month of the latest year.
        querystring = "select max(date) from tracktbl where year=" + year + " and month=" + month;
        crsr = db.rawQuery(querystring, null);
        if (crsr != null&&crsr.getCount()>0){
            crsr.moveToFirst();
            day = crsr.getInt(0);
        }
        crsr.close();
        db.close();
        if (day<10){
            str_day = "0"+String.valueOf(day);
        }
        else{
            str_day = String.valueOf(day);
        }
        if ((month)<10){
            str_month = "0"+String.valueOf(month);
        }
        else{
            str_month = String.valueOf(month);
        }
        String date;
        if (day!=0&&year!=0){
            date = String.valueOf(year) +"-"+str_month+"-"+ str_day;
        }
        else{
            date = "";
        }
        return date;
    }

    /**
     * Maps a 1-based day index onto a window of at most seven days starting from startDate. With
     * seven or fewer days in total, day n is startDate plus n-1. With more, the window is the last
     * seven days, at offset totalNumDays-8+n. For example, totalNumDays 10 with n 1 gives offset
     * 3, the fourth day, and n 7 gives offset 9, the tenth.
     */
    public String getDateoftheDay(String startDate,int totalNumDays,int days){
        Calendar c1 = Calendar.getInstance();
        // clear() zeroes the time fields, so the current time of day does not carry into the
        // result.
        c1.clear();
        String datefields[] = startDate.split("-");
        int year1 = Integer.valueOf(datefields[0]);
        int month1 = Integer.valueOf(datefields[1]);
        int day1 = Integer.valueOf(datefields[2]);
        // Calendar months are zero-based, so the middle field is taken as a zero-based month, the
        // way getMinDate writes the stored month. Integer.valueOf throws on a non-numeric field,
        // and fewer than three fields throws on the array access.
        c1.set(year1,month1,day1);
        if (totalNumDays<=7)
            c1.add(Calendar.DATE, days-1);
        else
            c1.add(Calendar.DATE, (totalNumDays-8)+days);

        int year = c1.get(Calendar.YEAR);
        int month = c1.get(Calendar.MONTH);
        int day = c1.get(Calendar.DATE);
        // Fields are not zero-padded and the month stays zero-based, so month 0 and day 5 give the
        // year followed by "-0-5".
        return String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
    }

    /**
     * First prunes rows older than the seventh-largest distinct datetime, as deleteOldData does.
     * It then returns the days-th smallest distinct datetime that remains: days 1 is the earliest
     * kept, and days 7 is the latest when seven remain.
     */
    public Long getDatetimeoftheDay(int days){
        long date = 0;
        String querystring = createSQL(7);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor crsr = db.rawQuery(querystring, null);
        if(crsr!=null&&crsr.getCount()>0){
            crsr.moveToFirst();
            // Read with getInt, so the datetime is taken as a 32-bit int here and in the second
            // read below.
            date = crsr.getInt(0);
        }
        crsr.close();
        if (date!=0) {
            try {
                // The delete runs only when the threshold reads as non-zero, so a 0 result never
                // deletes rows.
                String strFilter = "datetime<" + date;
                db.delete("tracktbl", strFilter, null);
            }catch(Exception e){}
        }
        querystring = createMindateSQL(days);
        crsr = db.rawQuery(querystring, null);
        if(crsr!=null&&crsr.getCount()>0){
            crsr.moveToFirst();
            date = crsr.getInt(0);
        }
        crsr.close();
        db.close();
        return date;

    }

    /**
     * Builds a query for the days-th largest distinct datetime. Each nested MAX is limited to
     * values below the one found inside it. For example, days 3 gives MAX below (MAX below (MAX)),
     * which is the third-largest distinct value, while days 1 or less gives a plain MAX. Each
     * extra day adds one subquery level.
     */
    public String createSQL(int days){
        String sqlPartString = "SELECT MAX(datetime) from tracktbl";
        StringBuilder sqlString = new StringBuilder("SELECT MAX(datetime) from tracktbl");
        for (int i=1;i<days;i++){
            sqlString.append(" where datetime < ( " + sqlPartString);
        }
        for (int i=1;i<days;i++){
            sqlString.append(")");
        }
        return sqlString.toString();
    }

    /**
     * Mirrors createSQL with MIN and >, giving the days-th smallest distinct datetime, such as the
     * second-smallest for days 2.
     */
    public String  createMindateSQL(int days){
        String sqlPartString = "SELECT MIN(datetime) from tracktbl";
        StringBuilder sqlString = new StringBuilder("SELECT MIN(datetime) from tracktbl");
        for (int i=1;i<days;i++){
            sqlString.append(" where datetime > ( " + sqlPartString);
        }
        for (int i=1;i<days;i++){
            sqlString.append(")");
        }
        return sqlString.toString();
    }

    /**
     * Keeps only the rows of the seven latest distinct datetime values and deletes everything
     * older. It is called from insertTrackedData before that method opens its own database.
     */
    public void deleteOldData(){
        long datetime = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String querystring = createSQL(7);
        Cursor crsr = db.rawQuery(querystring, null);
        if(crsr!=null&&crsr.getCount()>0){
            crsr.moveToFirst();
            datetime = crsr.getInt(0);
        }
        crsr.close();
        // db.close sits inside this branch, so the database is closed here only when a threshold
        // was found.
        if (datetime!=0) {
            try {
                String strFilter = "datetime<" + datetime;
                db.delete("tracktbl", strFilter, null);
            } catch (Exception e) {
            }
            db.close();
        }
    }

}
