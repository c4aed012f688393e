/*
 * Reads and writes rows of the SQLite "location" table through the shared DbHelper, mapping each
 * row to a Location. Every public query or write opens its own handle with read() or open() and
 * closes both the helper and the handle before returning, so callers never open or close anything
 * themselves and no handle survives between calls. Each query returns a new list, which is empty
 * when no row matches.
 */
package com.dorlelin.smartlife.Location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartlife.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationDataSource {
    /**
     * Reassigned by each read() or open(); only valid inside the method that opened it.
     */
    private SQLiteDatabase db;
    private DbHelper dbHelper;
    private String[] allColumns = {"name","lan_ip","lan_port","wan_ip","wan_port","geofence","latitude","longitude","system_device_type"};
    public LocationDataSource(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }
    /**
     * Writable handle, used by addLocation, deleteLocationId and updateLocation.
     */
    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }
    /**
     * Readable handle, used by the three queries.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }
    /**
     * Closes the helper, which also closes the database it opened; each caller then also calls
     * db.close().
     */
    public void close() {
        dbHelper.close();
    }

    public List<Location> getAllLocations() {
        read();
        List<Location> locations = new ArrayList<Location>();
        // The column order fixes the cursor indexes read below, with index 0 as _id and 9 as
        // system_device_type, so adding or reordering a column means shifting every getX index. No
        // selection or ORDER BY is given, so every row comes back in SQLite's default order.
        Cursor cursor = db.query("location",
                new String[]{"_id", "name", "lan_ip","lan_port","wan_ip",
                        "wan_port","geofence","latitude","longitude","system_device_type"}, null, null, null, null, null,null);

        while (cursor.moveToNext()) {
            Location location = new Location();
            // Ports, coordinates and system_device_type are all read as strings; the location
            // handlers later parse system_device_type with Integer.parseInt.
            location.setId(cursor.getInt(0));
            location.setName(cursor.getString(1));
            location.setLanIp(cursor.getString(2));
            location.setLanPort(cursor.getString(3));
            location.setWanIp(cursor.getString(4));
            location.setWanPort(cursor.getString(5));
            location.setGeofence(cursor.getString(6));
            location.setLatitude(cursor.getString(7));
            location.setLongitude(cursor.getString(8));
            location.setSystemDeviceType(cursor.getString(9));
            locations.add(location);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        // Closing here is fine because the returned Location objects hold copied values, not the
        // cursor.
        close();
        db.close();
        return locations;
    }

    public List<Location> getLocationId(int id) {
        read();
        List<Location> dataList = new ArrayList<Location>();
        String[] projection = {
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "system_device_type",
        };

        // Binds the id as a parameter instead of concatenating it, so the list holds the matching
        // row or is empty for an unknown id.
        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursor = db.query(
                "location",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            Location data = new Location();
            data.setId(cursor.getInt(0));
            data.setName(cursor.getString(1));
            data.setLanIp(cursor.getString(2));
            data.setLanPort(cursor.getString(3));
            data.setWanIp(cursor.getString(4));
            data.setWanPort(cursor.getString(5));
            data.setGeofence(cursor.getString(6));
            data.setLatitude(cursor.getString(7));
            data.setLongitude(cursor.getString(8));
            data.setSystemDeviceType(cursor.getString(9));
            dataList.add(data);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return dataList;
    }

    /**
     * Same lookup as getLocationId, except the caller supplies the id already as a string.
     */
    public List<Location> getLocationSystemType(String id) {
        read();
        List<Location> dataList = new ArrayList<Location>();
        String[] projection = {
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "system_device_type",
        };

        String selection = "_id = ?";
        String[] selectionArgs = {id};
        Cursor cursor = db.query(
                "location",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        while (cursor.moveToNext()) {
            Location data = new Location();
            data.setId(cursor.getInt(0));
            data.setName(cursor.getString(1));
            data.setLanIp(cursor.getString(2));
            data.setLanPort(cursor.getString(3));
            data.setWanIp(cursor.getString(4));
            data.setWanPort(cursor.getString(5));
            data.setGeofence(cursor.getString(6));
            data.setLatitude(cursor.getString(7));
            data.setLongitude(cursor.getString(8));
            data.setSystemDeviceType(cursor.getString(9));
            dataList.add(data);
        }
        // Make sure to close the cursor
        if (cursor != null) {
            cursor.close();
        }
        close();
        db.close();
        return dataList;
    }

    /**
     * No _id is put, so the database assigns the new row's id; a null field is stored as SQL NULL.
     */
    public void addLocation(Location location) {
        open();
        ContentValues values = new ContentValues();
        values.put("name",location.getName());
        values.put("lan_ip",location.getLanIp());
        values.put("lan_port",location.getLanPort());
        values.put("wan_ip",location.getWanIp());
        values.put("wan_port",location.getWanPort());
        values.put("geofence",location.getGeofence());
        values.put("latitude",location.getLatitude());
        values.put("longitude",location.getLongitude());
        values.put("system_device_type",location.getSystemDeviceType());
        db.insert("location", null,values);
        close();
        db.close();
    }

    public void deleteLocationId(int id) {
        open();

        // An integer string has no % or _ wildcards, so LIKE here matches the same rows as an
        // equality test on the id text: "12" matches _id 12 but not 112.
        String selection = "_id LIKE ?";
        String[] selectionArgs = {Integer.toString(id)};
        db.delete(
                "location",
                selection,
                selectionArgs
        );
        close();
        db.close();
    }
    /**
     * Overwrites every column on the row whose id is the id parameter, including nulls from unset
     * Location fields; location.getId() plays no part in choosing the row.
     */
    public void updateLocation(Location location,int id) {
        open();
        ContentValues values = new ContentValues();
        values.put("name",location.getName());
        values.put("lan_ip",location.getLanIp());
        values.put("lan_port",location.getLanPort());
        values.put("wan_ip",location.getWanIp());
        values.put("wan_port",location.getWanPort());
        values.put("geofence",location.getGeofence());
        values.put("latitude",location.getLatitude());
        values.put("longitude",location.getLongitude());
        values.put("system_device_type",location.getSystemDeviceType());
// Which row to update, based on the id
        String selection = "_id LIKE ?";
        String[] selectionArgs = {Integer.toString(id)};
        db.update(
                "location",
                values,
                selection,
                selectionArgs);
        close();
        db.close();
    }
}
