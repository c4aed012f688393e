/*
 * Keeps one activation string in the default shared preferences and offers date helpers for an
 * activation code typed into an EditText. getCodeDate reorders the code's characters into a date
 * string, stringToDate parses such a string, tolerance picks a minute count from one character,
 * and getAddingMinutes shifts a date by that count. One instance, created when the class loads, is
 * shared through getInstance.
 */
package com.dorlelin.smartlife.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivationHelper {

    /**
     * Declared long so getAddingMinutes multiplies in long arithmetic, e.g. 1440 minutes gives
     * 86,400,000 ms.
     */
    final static long ONE_MINUTE_IN_MILLIS = 60000;

    private static ActivationHelper sharedInstance = new ActivationHelper();

    public static ActivationHelper getInstance() {
        return sharedInstance;
    }

    private ActivationHelper() {
    }

    public void setDefault(Context context, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("activation", value);
        // commit writes to storage on the calling thread before it returns.
        editor.commit();

    }

    public String getDefault(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives "None" when nothing has been stored under that key.
        String locationIdValue = mySharedPreferences.getString("activation", "None");
        return locationIdValue;
    }

    public String getDate(){
        Calendar c = Calendar.getInstance();
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        int cMonth = c.get(Calendar.MONTH);
        int cYear = c.get(Calendar.YEAR);
        int cHour = c.get(Calendar.HOUR);
        int cMinute = c.get(Calendar.MINUTE);
        int cSecond = c.get(Calendar.SECOND);
        // Fields are not zero-padded, e.g. minute 9 appears as "9".
        String theDay = String.valueOf(cYear)+ "-" + String.valueOf(cMonth)+ "-" + String.valueOf(cDay) + " " + String.valueOf(cHour) + ":" + String.valueOf(cMinute);

        return theDay;
    }

    public Date stringToDate(String startDate) {

        // SimpleDateFormat converts the string format to date object

        String startDateString = startDate;

        // Lenient parsing accepts unpadded fields, and a year of more than two digits is taken as
        // written.
        DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");

        Date startDate1 = null;
        try {
            startDate1 = df.parse(startDateString);
            String newDateString = df.format(startDate1);

        } catch (ParseException e) {
            // A string that does not match yields null, which callers must check for.
            e.printStackTrace();
        }

        return startDate1;
    }

    public String getCodeDate(EditText ti_Serial){
       // Needs at least 13 characters or charAt throws. Takes positions 3,2 then 4,0 then 1,5 for
       // the date and 11,10 then 9,12 for the time, e.g. ABCDEFGHIJKLM gives "DC-EA-BF LK:JM".
       return String.valueOf(ti_Serial.getText().charAt(3)) + String.valueOf(ti_Serial.getText().charAt(2))+ "-" +String.valueOf(ti_Serial.getText().charAt(4)) + String.valueOf(ti_Serial.getText().charAt(0))+ "-" + String.valueOf(ti_Serial.getText().charAt(1)) + String.valueOf(ti_Serial.getText().charAt(5))
                +" "+ String.valueOf(ti_Serial.getText().charAt(11)) + String.valueOf(ti_Serial.getText().charAt(10)) + ":" + String.valueOf(ti_Serial.getText().charAt(9)) + String.valueOf(ti_Serial.getText().charAt(12));
    }

    public Date getAddingMinutes(Date startDate,int tolarence){

        Date startDate1 = new Date(startDate.getTime()+(tolarence * ONE_MINUTE_IN_MILLIS));
        return startDate1;
    }

    // FORMAT A DATE TO STRING
    private String _formatDate(Date date, String format) {
        DateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        Log.e("wesrg",formatter.format(date));
        return formatter.format(date);
    }

    public int tolerance(EditText ti_Serial){
        Log.e("dfg", String.valueOf(ti_Serial.getText().charAt(7)));
        int tolerance = 0;
        // Only character 7 counts, in either case: C, D, E and F give 5, 10, 60 and 1440 minutes,
        // and anything else gives 0.
        if(String.valueOf(ti_Serial.getText().charAt(7)).equals("C")|| String.valueOf(ti_Serial.getText().charAt(7)).equals("c")){
            tolerance = 5;
        } else if(String.valueOf(ti_Serial.getText().charAt(7)).equals("D")|| String.valueOf(ti_Serial.getText().charAt(7)).equals("d")){
            tolerance = 10;
        } else if(String.valueOf(ti_Serial.getText().charAt(7)).equals("E")|| String.valueOf(ti_Serial.getText().charAt(7)).equals("e")){
            tolerance = 60;
        } else if(String.valueOf(ti_Serial.getText().charAt(7)).equals("F")|| String.valueOf(ti_Serial.getText().charAt(7)).equals("f")){
            tolerance = 1440;
        }
        return  tolerance;
    }
}
