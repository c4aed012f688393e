/*
 * Opens the app's single SQLite database, smartlife.db at version 1, and builds its five tables
 * (location, room, scene, device, device_state) on first creation. getInstance hands out one
 * helper per application context and builds a new one only when a different application context
 * arrives. Both database getters add a reference for each caller, and the helper's own close()
 * does nothing, so the helper and its database stay open across calls.
 */
package com.dorlelin.smartlife.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database; the DataSources share this helper and close it after each call.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "smartlife.db";
    private static final int DATABASE_VERSION = 1;
    private static DbHelper instance;
    private final Context context;

    public static synchronized DbHelper getInstance(Context context) {
        // Compared with the application context, so an activity or service context from the same
        // app still gets the existing helper rather than a new one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // The UI and the connection service's threads share this helper, and every DataSource call closes it and its
    // database at its end: each caller takes a reference of its own, which its db.close() gives back, so one
    // caller's close never shuts the database under another.
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Left empty so that no caller can shut the shared helper for the others; the references taken
     * in the getters are given back only through each caller's db.close().
     */
    @Override
    public synchronized void close() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are linked by plain columns with no foreign keys: room, scene and device keep
        // location_id (and device its room_id) as TEXT, while device_state keeps device_id and
        // scene_id as INTEGER.
        db.execSQL("CREATE TABLE location (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lan_ip TEXT, lan_port TEXT, "
                + "wan_ip TEXT, wan_port TEXT, geofence TEXT, latitude TEXT, longitude TEXT, system_device_type TEXT)");
        db.execSQL("CREATE TABLE room (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, location_id TEXT)");
        db.execSQL("CREATE TABLE scene (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, icon_name INTEGER, "
                + "favorite TEXT, location_id TEXT)");
        db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, icon_name INTEGER, "
                + "location_id TEXT, room_id TEXT, binding_id TEXT, relay TEXT, feed_back_dp TEXT, set_dp TEXT, "
                + "set_feed_back_dp TEXT, hc_dp TEXT, feed_back_hc_dp TEXT, nc_dp TEXT, feed_back_nc_dp TEXT, "
                + "temperature_dp TEXT, stop_dp TEXT, favorite TEXT, device_type INTEGER, type INTEGER, night_dp TEXT, "
                + "feed_back_night_dp TEXT, fan_dp TEXT, feed_back_fan_dp TEXT)");
        db.execSQL("CREATE TABLE device_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id INTEGER, scene_id INTEGER, "
                + "selected TEXT, state TEXT, hvac TEXT, fan TEXT, timer TEXT, timer_hour TEXT, sleep TEXT, "
                + "current_temperature TEXT, target_temperature TEXT, temperature_sensor TEXT, brightness_sensor TEXT, "
                + "motion_sensor TEXT, reserved_sensor TEXT, setValue TEXT, hcMode TEXT, ncMode TEXT, nightMode TEXT, "
                + "fanMode TEXT, type INTEGER)");
    }

    /**
     * With version 1 and an empty body there is no upgrade step, so the schema is only the one
     * onCreate builds on a fresh database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
