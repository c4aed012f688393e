/*
 * Reads and writes rows of the SQLite "device" table, converting between cursor rows and Device
 * objects. Each public method obtains its own handle through the helper, using read() for queries
 * and open() for writes. It then runs one query, insert, update or delete (or a loop of them) and
 * calls close() and db.close() before returning, so no handle is held between calls. All queries
 * use the same 23-column projection, and the mapping code depends on its index order; a NULL
 * column becomes 0 or "". Callers never need to call open() or read() themselves.
 */
package com.dorlelin.smartlife.Device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartlife.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no cached rows: every call goes to the table again and returns newly built Device objects,
 * so changes made by addDevice, updateDevice or the delete methods show up in the next query.
 */
public class DeviceDataSource {

    /**
     * Current handle, replaced at the start of every public method by open() or read() and closed
     * at its end; its value between calls is the handle from the last call, already closed.
     */
    private SQLiteDatabase db;
    /**
     * The single route to the database file; getWritableDatabase, getReadableDatabase and close
     * all go through it.
     */
    private DbHelper dbHelper;

    /**
     * The 22 data columns in the order addDevice and updateDevice write them; unlike the query
     * projections, it leaves out _id.
     */
    private String[] allColumns = { "name", "icon_name", "location_id","room_id","binding_id","relay","feed_back_dp","set_dp","set_feed_back_dp","hc_dp","feed_back_hc_dp" ,"nc_dp","feed_back_nc_dp","temperature_dp","stop_dp","favorite","device_type","type","night_dp","feed_back_night_dp","fan_dp","feed_back_fan_dp"};

    /**
     * Only stores the helper; no database is opened until a method runs.
     */
    public DeviceDataSource(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Used by the writing methods (addDevice, the deletes, updateDevice) before they touch db.
     */
    public void open() throws SQLException {

        try {
            // Any exception from the helper is caught below, so despite the throws clause this
            // method does not throw; db then keeps the value it had before.
            db = dbHelper.getWritableDatabase();
        } catch (Exception ignore) {
        }
    }

    /**
     * Used by every query method; it works like open() but asks the helper for a readable handle.
     */
    public void read() throws SQLException {
        try {
            // As in open(), a failure here is swallowed and db is left as it was.
            db = dbHelper.getReadableDatabase();
        } catch (Exception ignore) {
        }
    }

    /**
     * Closes through the helper; the data methods call this and then also call db.close() on the
     * handle they obtained.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns every row of the table as a Device, in whatever order SQLite returns them; an empty
     * table gives an empty list, never null.
     */
    public List<Device> getAllDevices() {
        // Must come first, because db is only set by read() or open() and the previous call closed
        // the handle.
        read();
        List<Device> deviceList = new ArrayList<>();
        // Index i in this array is the index passed to cursor.isNull/getInt/getString below, so
        // adding or reordering a column means changing every mapping block that reads it; _id is
        // index 0 and feed_back_fan_dp is index 22.
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};

        // No selection, grouping or order: all rows, unsorted.
        Cursor cursor = db.query("device", projection, null, null, null, null, null, null);

        // moveToNext returns false on an empty cursor, so the loop body never runs and the list
        // stays empty.
        while (cursor.moveToNext()) {
            Device device = new Device();
            // Each column is checked for NULL before reading: a NULL integer column becomes 0 and
            // a NULL text column becomes "", so the Device fields are never null from this
            // mapping.
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            // icon_name is read as an int, not a string, and matches the int getter that addDevice
            // writes back.
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            // device_type (index 17) and type (index 18) are the other integer columns; every
            // remaining column is read as a string.
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        // The cursor is released before the database is closed, and the list is returned after
        // both.
        if (cursor != null)
            cursor.close();

        // Closes the helper, then the handle directly; the list built above does not depend on the
        // cursor, so it stays usable after this.
        close();
        db.close();
        return deviceList;
    }

    /**
     * Same row mapping as getAllDevices, limited to rows whose favorite column holds the text
     * "true".
     */
    public List<Device> getAllFavoriteDevices() {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        // The favorite column is compared to a bound argument, not a literal in the SQL.
        String selection = "favorite = ?";

        // Only rows with favorite exactly "true" match; a row where favorite is NULL, "" or any
        // other text is left out. Unlike getAllDevices, this call passes no limit argument; it
        // uses the seven-argument query overload.
        Cursor cursor = db.query("device", projection, selection, new String[]{"true"}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            // The favorite value is passed on as the raw text, so a returned device from this
            // method carries "true".
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Combines both filters: a row must have the given location_id and favorite equal to "true".
     */
    public List<Device> getAllFavoriteDevicesLocation(String locationId) {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        // Arguments bind to the placeholders in order: locationId first, then "true".
        String selection = "location_id = ? and favorite = ?";

        // Example: getAllFavoriteDevicesLocation("4") binds {"4", "true"} and returns only
        // favourite rows in location "4".
        Cursor cursor = db.query("device", projection, selection, new String[]{locationId,"true"}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Filters only on the type column. It neither checks favorite nor location, and returns every
     * device of that type across all locations.
     */
    public List<Device> getAllDevicesSystemType(String systemType) {
        // Opens a fresh readable handle, the same as every query here; the selection below binds
        // systemType as text against the type column.
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        String selection = "type = ?";

        // The type column is read back as an int at index 18, while the argument is bound as the
        // string the caller passes, for example "2".
        Cursor cursor = db.query("device", projection, selection, new String[]{systemType}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Takes the location as a String and binds it unchanged; getLocationDevices does the same
     * query from an int.
     */
    public List<Device> getAllDevicesLocation(String locationId) {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        String selection = "location_id = ?";

        // Example: getAllDevicesLocation("3") returns every row whose location_id matches "3",
        // favourite or not.
        Cursor cursor = db.query("device", projection, selection, new String[]{locationId}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Returns all devices whose room_id matches the given room.
     */
    public List<Device> getRoomDevices(int roomId) {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        String selection = "room_id = ?";

        // The int is turned into its decimal text before binding, so getRoomDevices(5) binds "5".
        Cursor cursor = db.query("device", projection, selection, new String[]{Integer.toString(roomId)}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            // room_id is read back as a string, even though this method takes the room as an int.
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Same filter as getAllDevicesLocation but for an int location id, converted to text first.
     */
    public List<Device> getLocationDevices(int locationId) {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        String selection = "location_id = ?";

        // Example: getLocationDevices(12) binds "12" to location_id = ?.
        Cursor cursor = db.query("device", projection, selection, new String[]{Integer.toString(locationId)}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Despite returning a list, this looks up one _id; the list is empty when no row has that id.
     */
    public List<Device> getDeviceId(int deviceId) {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        // Matches the primary-key column, so at most one row is expected per id.
        String selection = "_id = ?";

        // Example: getDeviceId(7) binds "7"; a caller wanting the device reads element 0 after
        // checking the list is not empty.
        Cursor cursor = db.query("device", projection, selection, new String[]{Integer.toString(deviceId)}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Returns true when no row already uses this binding_id in this location, and false when one
     * or more rows do.
     */
    public Boolean isAvailableBindingId(int bindingId,String locationId){
        read();
        ArrayList<Integer> bindingIdList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        // Both conditions must hold, so the same binding_id in a different location does not
        // count.
        String selection = "binding_id = ? and location_id = ?";

        // bindingId is converted to text; locationId is bound unchanged, for example {"3", "2"}.
        Cursor cursor = db.query("device", projection, selection, new String[]{Integer.toString(bindingId),locationId}, null, null, null);

        // Starts as available, so an empty result (no clash) returns true.
        Boolean available = true;
        // Any row found flips the result to false; only the presence of a row matters, and the
        // columns are never read.
        while (cursor.moveToNext()) {
        available = false;
        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return available;
    }

    /**
     * Looks up each id in allDeviceId with its own query and collects the matches in input order;
     * ids with no row add nothing, and a repeated id adds the device again.
     */
    public List<Device> getAllListDeviceId(List<String> allDeviceId) {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        // Declared outside the loop so the check after it can see the last cursor; it stays null
        // when the list is empty.
        Cursor cursor = null;

        // One query per id, all on the same readable handle opened above.
        for(int i=0;i<allDeviceId.size();i++){
        String selection = "_id = ?";

         // The id text is parsed and reprinted, so "07" becomes "7" before binding; text that is
         // not an integer throws NumberFormatException from parseInt.
         cursor = db.query("device", projection, selection, new String[]{Integer.toString(Integer.parseInt(allDeviceId.get(i)))}, null, null, null);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);
                }
        // Each per-id cursor is closed before the next query replaces the variable.
        cursor.close();
        }
        // Each pass has closed its cursor; cursor stays null when the input list is empty.
        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Returns all rows sorted by _id from highest to lowest, so the most recent id is element 0;
     * an empty table gives an empty list.
     */
    public List<Device> getLastDeviceId() {
        read();
        List<Device> deviceList = new ArrayList<>();
        String[] projection = {"_id", "name", "icon_name", "location_id", "room_id", "binding_id", "relay",
                "feed_back_dp", "set_dp", "set_feed_back_dp", "hc_dp", "feed_back_hc_dp", "nc_dp", "feed_back_nc_dp",
                "temperature_dp", "stop_dp", "favorite", "device_type", "type", "night_dp", "feed_back_night_dp",
                "fan_dp", "feed_back_fan_dp"};
        // Descending order on the key puts the largest _id first.
        String sortOrder = "_id DESC";

        // No limit is given, so every row is read and mapped, not just the first one.
        Cursor cursor = db.query("device", projection, null, null, null, null, sortOrder);

        while (cursor.moveToNext()) {
            Device device = new Device();
            device.setId(cursor.isNull(0) ? 0 : cursor.getInt(0));
            device.setName(cursor.isNull(1) ? "" : cursor.getString(1));
            device.setIconName(cursor.isNull(2) ? 0 : cursor.getInt(2));
            device.setLocationId(cursor.isNull(3) ? "" : cursor.getString(3));
            device.setRoomId(cursor.isNull(4) ? "" : cursor.getString(4));
            device.setBindingId(cursor.isNull(5) ? "" : cursor.getString(5));
            device.setRelay(cursor.isNull(6) ? "" : cursor.getString(6));
            device.setFeedBackDp(cursor.isNull(7) ? "" : cursor.getString(7));
            device.setSetDp(cursor.isNull(8) ? "" : cursor.getString(8));
            device.setFeedBackSetDp(cursor.isNull(9) ? "" : cursor.getString(9));
            device.setHcDp(cursor.isNull(10) ? "" : cursor.getString(10));
            device.setFeedBackHcDp(cursor.isNull(11) ? "" : cursor.getString(11));
            device.setNcDp(cursor.isNull(12) ? "" : cursor.getString(12));
            device.setFeedBackNcDp(cursor.isNull(13) ? "" : cursor.getString(13));
            device.setTemperatureDp(cursor.isNull(14) ? "" : cursor.getString(14));
            device.setStopDp(cursor.isNull(15) ? "" : cursor.getString(15));
            device.setFavorite(cursor.isNull(16) ? "" : cursor.getString(16));
            device.setDeviceType(cursor.isNull(17) ? 0 : cursor.getInt(17));
            device.setType(cursor.isNull(18) ? 0 : cursor.getInt(18));
            device.setNightDp(cursor.isNull(19) ? "" : cursor.getString(19));
            device.setFeedBackNightDp(cursor.isNull(20) ? "" : cursor.getString(20));
            device.setFanDp(cursor.isNull(21) ? "" : cursor.getString(21));
            device.setFeedBackFanDp(cursor.isNull(22) ? "" : cursor.getString(22));

            deviceList.add(device);

        }

        if (cursor != null)
            cursor.close();

        close();
        db.close();
        return deviceList;
    }

    /**
     * Writes one new row from the Device fields; the table supplies _id, and the Device's own id
     * is not written.
     */
    public void addDevice(Device device) {
        open();
        // Keys must match the table's column names; they match the allColumns list, which covers
        // every column except _id.
        ContentValues values = new ContentValues();
        values.put("name", device.getName());
        values.put("icon_name", device.getIconName());
        values.put("location_id", device.getLocationId());
        values.put("room_id", device.getRoomId());
        values.put("binding_id", device.getBindingId());
        values.put("relay", device.getRelay());
        values.put("feed_back_dp", device.getFeedBackDp());
        values.put("set_dp", device.getSetDp());
        values.put("set_feed_back_dp", device.getFeedBackSetDp());
        values.put("hc_dp", device.getHcDp());
        values.put("feed_back_hc_dp", device.getFeedBackHcDp());
        values.put("nc_dp", device.getNcDp());
        values.put("feed_back_nc_dp", device.getFeedBackNcDp());
        values.put("temperature_dp", device.getTemperatureDp());
        values.put("stop_dp", device.getStopDp());
        values.put("favorite", device.getFavorite());
        // device_type and type are written from the int getters, matching how the queries read
        // them back with getInt.
        values.put("device_type", device.getDeviceType());
        values.put("type", device.getType());
        values.put("night_dp", device.getNightDp());
        values.put("feed_back_night_dp", device.getFeedBackNightDp());
        values.put("fan_dp", device.getFanDp());
        values.put("feed_back_fan_dp", device.getFeedBackFanDp());
        // Insert the new row
        db.insert(
                "device",
                null,
                values);

        // The insert's return value is not checked, so the caller does not learn the new row id or
        // whether the insert worked.
        close();
        db.close();
    }

    /**
     * Deletes the row with this _id; if no row matches, nothing is deleted and no error is raised.
     */
    public void deleteDeviceId(int deviceId) {
        open();
        // Define 'where' part of query.
        String selection = "_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {Integer.toString(deviceId)};
        // Issue SQL statement.
        db.delete("device", selection, selectionArgs);

        // As in the other methods, the handle from open() is closed here, so the next call must
        // open a new one.
        close();
        db.close();
    }
    /**
     * Deletes every device in the given room; a room with no devices is a no-op.
     */
    public void deleteDeviceRoomId(int roomId) {
        open();
        // Define 'where' part of query.
        String selection = "room_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(roomId)};
        // Issue SQL statement.
        db.delete("device", selection, selectionArgs);

        // Nothing is returned, so callers cannot tell how many rows were removed.
        close();
        db.close();
    }

    /**
     * Deletes the first size devices in deviceList, one delete each, by the id stored in each
     * Device.
     */
    public void deleteDeviceList(List<Device> deviceList,int size) {
        open();

        // Define 'where' part of query.
        String selection = "_id LIKE ?";
        // Issue SQL statement.
        for(int i=0 ;i < size ;i++) {
            // size must not exceed deviceList.size(); otherwise get(i) throws once i reaches the
            // end, after the earlier rows have already been deleted, since the deletes are not
            // grouped in a transaction.
            String[] selectionArgs = {Integer.toString(deviceList.get(i).getId())};
            // Example: with size 2 and devices whose ids are 4 and 9, two deletes run, binding "4"
            // and then "9".
            db.delete("device", selection, selectionArgs);
        }

        close();
        db.close();
    }

    /**
     * Overwrites all 22 data columns of the row chosen by deviceId with the values from device;
     * the id inside device is not used to pick the row.
     */
    public void updateDevice(Device device,int deviceId) {
        open();
        ContentValues values = new ContentValues();
        values.put("name", device.getName());
        values.put("icon_name", device.getIconName());
        values.put("location_id", device.getLocationId());
        values.put("room_id", device.getRoomId());
        values.put("binding_id", device.getBindingId());
        values.put("relay", device.getRelay());
        values.put("feed_back_dp", device.getFeedBackDp());
        values.put("set_dp", device.getSetDp());
        values.put("set_feed_back_dp", device.getFeedBackSetDp());
        values.put("hc_dp", device.getHcDp());
        values.put("feed_back_hc_dp", device.getFeedBackHcDp());
        values.put("nc_dp", device.getNcDp());
        values.put("feed_back_nc_dp", device.getFeedBackNcDp());
        values.put("temperature_dp", device.getTemperatureDp());
        values.put("stop_dp", device.getStopDp());
        values.put("favorite", device.getFavorite());
        values.put("device_type", device.getDeviceType());
        values.put("type", device.getType());
        values.put("night_dp", device.getNightDp());
        values.put("feed_back_night_dp", device.getFeedBackNightDp());
        values.put("fan_dp", device.getFanDp());
        values.put("feed_back_fan_dp", device.getFeedBackFanDp());

        // Which row to update, based on the id
        String selection = "_id LIKE ?";
        // The row key comes from the deviceId argument, for example updateDevice(d, 5) binds "5".
        String[] selectionArgs = { String.valueOf(deviceId) };

        // Updates zero rows if no _id matches; the returned count is not checked.
        db.update(
                "device",
                values,
                selection,
                selectionArgs);
        // Closes both the helper and the handle, so the next call opens again.
        close();
        db.close();
    }

}
