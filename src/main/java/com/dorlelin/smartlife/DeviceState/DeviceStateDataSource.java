/*
 * Reads and writes rows of the device_state table, turning each row into a DeviceState and each
 * DeviceState back into column values. Each query or write method gets its own database handle,
 * through read() for queries or open() for writes. It then runs one statement and closes both the
 * helper and that handle before returning, so the db field is valid only during a single call. The
 * four readers share one 22-column projection and one index-based mapping, reading NULL ints as 0
 * and NULL text as an empty string. The insert and update build ContentValues from the object's
 * getters with the same column names, leaving out _id.
 */
package com.dorlelin.smartlife.DeviceState;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartlife.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateDataSource {
    /**
     * Replaced on every call to open() or read(). Any method that touches it must call one of
     * those first, because the previous method has already closed it.
     */
    private SQLiteDatabase db;
    /**
     * Obtained once in the constructor and kept for the object's lifetime. close() and both handle
     * getters go through it.
     */
    private DbHelper dbHelper;
    private String[] allColumns = {"device_id","scene_id", "selected","state", "hvac", "fan", "timer", "timer_hour", "sleep", "current_temperature", "target_temperature", "temperature_sensor", "brightness_sensor", "motion_sensor", "reserved_sensor", "setValue", "hcMode", "ncMode", "nightMode", "fanMode", "type"};


    public DeviceStateDataSource(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Asks the helper for a writable database. The insert, delete and update methods call this
     * themselves, so callers need not.
     */
    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Asks the helper for a readable database. The four query methods call this themselves, so a
     * caller never needs to open anything before reading.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Closes through the helper. Every data method below calls this and then also calls db.close()
     * directly before returning.
     */
    public void close() {
        dbHelper.close();
    }
    //Get all Device State.
    public List<DeviceState> getAllDeviceStates() {
        this.read();
        List<DeviceState> deviceStateList = new ArrayList<DeviceState>();

        // Null selection, grouping, having and order, so every row of device_state comes back in
        // whatever order SQLite yields. The column order in this array fixes the indices 0 to 21
        // read in the loop below.
        Cursor cursor = db.query("device_state", new String[]{

                        "_id",

                        "device_id",

                        "scene_id",

                        "selected",

                        "state",

                        "hvac",

                        "fan",

                        "timer",

                        "timer_hour",

                        "sleep",

                        "current_temperature",

                        "target_temperature",

                        "temperature_sensor",

                        "brightness_sensor",

                        "motion_sensor",

                        "reserved_sensor",

                        "setValue",

                        "hcMode",

                        "ncMode",

                        "nightMode",

                        "fanMode",

                        "type",

                }, null, null, null, null, null,
                null);
        // The cursor starts before the first row and moveToNext returns false once past the last.
        // An empty table therefore gives an empty list rather than null.
        while (cursor.moveToNext()) {
            DeviceState deviceState = new DeviceState();
            // Each column is checked for NULL before it is read. For example, a row with NULL in
            // hvac and in type yields hvac "" and type 0, so these readers never hand back null
            // strings.
            deviceState.setId(
                    !cursor.isNull(0) ? cursor.getInt(0) : 0);
            deviceState.setDeviceId(
                    !cursor.isNull(1) ? cursor.getInt(1) : 0);
            deviceState.setSceneId(
                    !cursor.isNull(2) ? cursor.getInt(2) : 0);
            deviceState.setSelected(
                    !cursor.isNull(3) ? cursor.getString(3) : "");
            deviceState.setState(
                    !cursor.isNull(4) ? cursor.getString(4) : "");
            deviceState.setHvac(
                    !cursor.isNull(5) ? cursor.getString(5) : "");
            deviceState.setFan(
                    !cursor.isNull(6) ? cursor.getString(6) : "");
            deviceState.setTimer(
                    !cursor.isNull(7) ? cursor.getString(7) : "");
            deviceState.setTimerHour(
                    !cursor.isNull(8) ? cursor.getString(8) : "");
            deviceState.setSleep(
                    !cursor.isNull(9) ? cursor.getString(9) : "");
            deviceState.setCurrentTemperature(
                    !cursor.isNull(10) ? cursor.getString(10) : "");
            deviceState.setTargetTemperature(
                    !cursor.isNull(11) ? cursor.getString(11) : "");
            deviceState.setTemperatureSensor(
                    !cursor.isNull(12) ? cursor.getString(12) : "");
            deviceState.setBrightnessSensor(
                    !cursor.isNull(13) ? cursor.getString(13) : "");
            deviceState.setMotionSensor(
                    !cursor.isNull(14) ? cursor.getString(14) : "");
            deviceState.setReservedSensor(
                    !cursor.isNull(15) ? cursor.getString(15) : "");
            deviceState.setSetValue(
                    !cursor.isNull(16) ? cursor.getString(16) : "");
            deviceState.setHcMode(
                    !cursor.isNull(17) ? cursor.getString(17) : "");
            deviceState.setNcMode(
                    !cursor.isNull(18) ? cursor.getString(18) : "");
            deviceState.setNightMode(
                    !cursor.isNull(19) ? cursor.getString(19) : "");
            deviceState.setFanMode(
                    !cursor.isNull(20) ? cursor.getString(20) : "");
            deviceState.setType(
                    !cursor.isNull(21) ? cursor.getInt(21) : 0);
            deviceStateList.add(deviceState);
        }
        if(cursor!=null){
            cursor.close();
        }
        // Runs after the cursor is closed, since the cursor reads from this database. The helper
        // is closed first and then the handle itself.
        this.close();
        db.close();
        return deviceStateList;
    }
    //Get Device State by scene id.
    public List<DeviceState> getAllDeviceState(int sceneId) {
        this.read();
        List<DeviceState> deviceStateList = new ArrayList<DeviceState>();
        // Same projection as getAllDeviceStates. The loop indices depend on this exact order, so
        // adding or moving a column means shifting every index after it in all four readers.
        String[] projection = {
                "_id",
                "device_id",
                "scene_id",
                "selected",
                "state",
                "hvac",
                "fan",
                "timer",
                "timer_hour",
                "sleep",
                "current_temperature",
                "target_temperature",
                "temperature_sensor",
                "brightness_sensor",
                "motion_sensor",
                "reserved_sensor",
                "setValue",
                "hcMode",
                "ncMode",
                "nightMode",
                "fanMode",
                "type",
        };

        // Which row to match
        String selection = "scene_id = ?";

        // Takes the parameter that goes into the placeholders in selection
        String[] selectionArgs = { Integer.toString(sceneId)};
        // The single placeholder is bound to the scene id as text. For sceneId 7 the argument
        // array is {"7"} and the WHERE clause reads scene_id = ?. Matching rows come back in no
        // set order.
        Cursor cursor = db.query(
                "device_state",         // The table to query
                projection,             // The columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null           // The sort order
        );

        // Same mapping as the other readers: NULL int columns become 0 and NULL text columns
        // become "".
        while (cursor.moveToNext()) {
            DeviceState deviceState = new DeviceState();
            deviceState.setId(
                    !cursor.isNull(0) ? cursor.getInt(0) : 0);
            deviceState.setDeviceId(
                    !cursor.isNull(1) ? cursor.getInt(1) : 0);
            deviceState.setSceneId(
                    !cursor.isNull(2) ? cursor.getInt(2) : 0);
            deviceState.setSelected(
                    !cursor.isNull(3) ? cursor.getString(3) : "");
            deviceState.setState(
                    !cursor.isNull(4) ? cursor.getString(4) : "");
            deviceState.setHvac(
                    !cursor.isNull(5) ? cursor.getString(5) : "");
            deviceState.setFan(
                    !cursor.isNull(6) ? cursor.getString(6) : "");
            deviceState.setTimer(
                    !cursor.isNull(7) ? cursor.getString(7) : "");
            deviceState.setTimerHour(
                    !cursor.isNull(8) ? cursor.getString(8) : "");
            deviceState.setSleep(
                    !cursor.isNull(9) ? cursor.getString(9) : "");
            deviceState.setCurrentTemperature(
                    !cursor.isNull(10) ? cursor.getString(10) : "");
            deviceState.setTargetTemperature(
                    !cursor.isNull(11) ? cursor.getString(11) : "");
            deviceState.setTemperatureSensor(
                    !cursor.isNull(12) ? cursor.getString(12) : "");
            deviceState.setBrightnessSensor(
                    !cursor.isNull(13) ? cursor.getString(13) : "");
            deviceState.setMotionSensor(
                    !cursor.isNull(14) ? cursor.getString(14) : "");
            deviceState.setReservedSensor(
                    !cursor.isNull(15) ? cursor.getString(15) : "");
            deviceState.setSetValue(
                    !cursor.isNull(16) ? cursor.getString(16) : "");
            deviceState.setHcMode(
                    !cursor.isNull(17) ? cursor.getString(17) : "");

            deviceState.setNcMode(
                    !cursor.isNull(18) ? cursor.getString(18) : "");

            deviceState.setNightMode(
                    !cursor.isNull(19) ? cursor.getString(19) : "");

            deviceState.setFanMode(
                    !cursor.isNull(20) ? cursor.getString(20) : "");
            deviceState.setType(
                    !cursor.isNull(21) ? cursor.getInt(21) : 0);
            deviceStateList.add(deviceState);

        }
        if(cursor!=null){
            cursor.close();
        }
        // Same shutdown order as the other readers: cursor first, then the helper, then the
        // handle.
        this.close();
        db.close();
        return deviceStateList;
    }
    //Get Device State by scene id where selected is true.
    public List<DeviceState> getAllSelectedDeviceState(int sceneId) {
        this.read();
        List<DeviceState> deviceStateList = new ArrayList<DeviceState>();
        String[] projection = {
                "_id",
                "device_id",
                "scene_id",
                "selected",
                "state",
                "hvac",
                "fan",
                "timer",
                "timer_hour",
                "sleep",
                "current_temperature",
                "target_temperature",
                "temperature_sensor",
                "brightness_sensor",
                "motion_sensor",
                "reserved_sensor",
                "setValue",
                "hcMode",
                "ncMode",
                "nightMode",
                "fanMode",
                "type",
        };

        // Which row to match
        String selection = "scene_id = ? AND selected = ?";

        // Takes the parameter that goes into the placeholders in selection
        String[] selectionArgs = { Integer.toString(sceneId), String.valueOf(true)};
        Cursor cursor = db.query(
                "device_state",         // The table to query
                projection,             // The columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null           // The sort order
        );

        while (cursor.moveToNext()) {
            DeviceState deviceState = new DeviceState();
            deviceState.setId(
                    !cursor.isNull(0) ? cursor.getInt(0) : 0);
            deviceState.setDeviceId(
                    !cursor.isNull(1) ? cursor.getInt(1) : 0);
            deviceState.setSceneId(
                    !cursor.isNull(2) ? cursor.getInt(2) : 0);
            deviceState.setSelected(
                    !cursor.isNull(3) ? cursor.getString(3) : "");
            deviceState.setState(
                    !cursor.isNull(4) ? cursor.getString(4) : "");
            deviceState.setHvac(
                    !cursor.isNull(5) ? cursor.getString(5) : "");
            deviceState.setFan(
                    !cursor.isNull(6) ? cursor.getString(6) : "");
            deviceState.setTimer(
                    !cursor.isNull(7) ? cursor.getString(7) : "");
            deviceState.setTimerHour(
                    !cursor.isNull(8) ? cursor.getString(8) : "");
            deviceState.setSleep(
                    !cursor.isNull(9) ? cursor.getString(9) : "");
            deviceState.setCurrentTemperature(
                    !cursor.isNull(10) ? cursor.getString(10) : "");
            deviceState.setTargetTemperature(
                    !cursor.isNull(11) ? cursor.getString(11) : "");
            deviceState.setTemperatureSensor(
                    !cursor.isNull(12) ? cursor.getString(12) : "");
            deviceState.setBrightnessSensor(
                    !cursor.isNull(13) ? cursor.getString(13) : "");
            deviceState.setMotionSensor(
                    !cursor.isNull(14) ? cursor.getString(14) : "");
            deviceState.setReservedSensor(
                    !cursor.isNull(15) ? cursor.getString(15) : "");
            deviceState.setSetValue(
                    !cursor.isNull(16) ? cursor.getString(16) : "");
            deviceState.setHcMode(
                    !cursor.isNull(17) ? cursor.getString(17) : "");

            deviceState.setNcMode(
                    !cursor.isNull(18) ? cursor.getString(18) : "");

            deviceState.setNightMode(
                    !cursor.isNull(19) ? cursor.getString(19) : "");

            deviceState.setFanMode(
                    !cursor.isNull(20) ? cursor.getString(20) : "");
            deviceState.setType(
                    !cursor.isNull(21) ? cursor.getInt(21) : 0);
            deviceStateList.add(deviceState);

        }
        if(cursor!=null){
            cursor.close();
        }
        this.close();
        db.close();
        return deviceStateList;
    }
    //Get all Device State from device state table by device Id.
    public List<DeviceState> getAllDeviceStateDeviceId(int deviceId) {
        this.read();
        List<DeviceState> deviceStateList = new ArrayList<DeviceState>();
        String[] projection = {
                "_id",
                "device_id",
                "scene_id",
                "selected",
                "state",
                "hvac",
                "fan",
                "timer",
                "timer_hour",
                "sleep",
                "current_temperature",
                "target_temperature",
                "temperature_sensor",
                "brightness_sensor",
                "motion_sensor",
                "reserved_sensor",
                "setValue",
                "hcMode",
                "ncMode",
                "nightMode",
                "fanMode",
                "type",
        };

        // Which row to match
        String selection = "device_id = ?";

        // Takes the parameter that goes into the placeholders in selection
        String[] selectionArgs = { Integer.toString(deviceId)};
        Cursor cursor = db.query(
                "device_state",         // The table to query
                projection,             // The columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null           // The sort order
        );

        // Same mapping as the other readers, so the result can be passed to code written for the
        // scene-based queries.
        while (cursor.moveToNext()) {
            DeviceState deviceState = new DeviceState();
            deviceState.setId(
                    !cursor.isNull(0) ? cursor.getInt(0) : 0);
            deviceState.setDeviceId(
                    !cursor.isNull(1) ? cursor.getInt(1) : 0);
            deviceState.setSceneId(
                    !cursor.isNull(2) ? cursor.getInt(2) : 0);
            deviceState.setSelected(
                    !cursor.isNull(3) ? cursor.getString(3) : "");
            deviceState.setState(
                    !cursor.isNull(4) ? cursor.getString(4) : "");
            deviceState.setHvac(
                    !cursor.isNull(5) ? cursor.getString(5) : "");
            deviceState.setFan(
                    !cursor.isNull(6) ? cursor.getString(6) : "");
            deviceState.setTimer(
                    !cursor.isNull(7) ? cursor.getString(7) : "");
            deviceState.setTimerHour(
                    !cursor.isNull(8) ? cursor.getString(8) : "");
            deviceState.setSleep(
                    !cursor.isNull(9) ? cursor.getString(9) : "");
            deviceState.setCurrentTemperature(
                    !cursor.isNull(10) ? cursor.getString(10) : "");
            deviceState.setTargetTemperature(
                    !cursor.isNull(11) ? cursor.getString(11) : "");
            deviceState.setTemperatureSensor(
                    !cursor.isNull(12) ? cursor.getString(12) : "");
            deviceState.setBrightnessSensor(
                    !cursor.isNull(13) ? cursor.getString(13) : "");
            deviceState.setMotionSensor(
                    !cursor.isNull(14) ? cursor.getString(14) : "");
            deviceState.setReservedSensor(
                    !cursor.isNull(15) ? cursor.getString(15) : "");
            deviceState.setSetValue(
                    !cursor.isNull(16) ? cursor.getString(16) : "");
            deviceState.setHcMode(
                    !cursor.isNull(17) ? cursor.getString(17) : "");

            deviceState.setNcMode(
                    !cursor.isNull(18) ? cursor.getString(18) : "");

            deviceState.setNightMode(
                    !cursor.isNull(19) ? cursor.getString(19) : "");

            deviceState.setFanMode(
                    !cursor.isNull(20) ? cursor.getString(20) : "");
            deviceState.setType(
                    !cursor.isNull(21) ? cursor.getInt(21) : 0);
            deviceStateList.add(deviceState);

        }
        if(cursor!=null){
            cursor.close();
        }
        this.close();
        db.close();
        // return device state
        return deviceStateList;
    }
    //Add new Device State
    public void addDeviceState(DeviceState deviceState) {
        // Opens a writable handle itself, so callers need not call open() first.
        this.open();
        ContentValues values = new ContentValues();
        // The object's id is never written, so the stored _id is not taken from deviceState. The
        // other 21 columns are all written, and a getter returning null stores NULL, which the
        // readers later return as "".
        values.put("device_id", deviceState.getDeviceId());
        values.put("scene_id", deviceState.getSceneId());
        values.put("selected", deviceState.getSelected());
        values.put("state", deviceState.getState());
        values.put("hvac", deviceState.getHvac());
        values.put("fan", deviceState.getFan());
        values.put("timer", deviceState.getTimer());
        values.put("timer_hour", deviceState.getTimerHour());
        values.put("sleep", deviceState.getSleep());
        values.put("current_temperature", deviceState.getCurrentTemperature());
        values.put("target_temperature", deviceState.getTargetTemperature());
        values.put("temperature_sensor", deviceState.getTemperatureSensor());
        values.put("brightness_sensor", deviceState.getBrightnessSensor());
        values.put("motion_sensor", deviceState.getMotionSensor());
        values.put("reserved_sensor", deviceState.getReservedSensor());
        values.put("setValue", deviceState.getSetValue());
        values.put("hcMode", deviceState.getHcMode());
        values.put("ncMode", deviceState.getNcMode());
        values.put("nightMode", deviceState.getNightMode());
        values.put("fanMode", deviceState.getFanMode());
        values.put("type", deviceState.getType());

        // The row id returned by insert is not kept, so deviceState still has id 0 afterwards. A
        // later read returns the stored _id.
        db.insert("device_state", null, values);
        this.close();
        db.close();

    }
    //Delete Device State by scene id.
    public void deleteDeviceStateSceneId(int sceneId) {
        this.open();
        // Define 'where' part of query.
        String selection = "scene_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(sceneId) };
        // Issue SQL statement.
        db.delete("device_state", selection, selectionArgs);
        this.close();
        db.close();
    }
    //Delete Device State by device id.
    public void deleteDeviceStateDeviceId(int deviceId) {
        this.open();
        // Define 'where' part of query.
        String selection = "device_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(deviceId) };
        // Issue SQL statement.
        db.delete("device_state", selection, selectionArgs);
        this.close();
        db.close();
    }
    //Update device state.
    public void updateDeviceState(DeviceState deviceState, int id) {
        // The id argument, not deviceState.getId(), picks the row, so the two can differ. Every
        // column except _id is overwritten from the object, so any field left null stores NULL
        // rather than keeping the old value.
        this.open();
        ContentValues values = new ContentValues();
        values.put("device_id", deviceState.getDeviceId());
        values.put("scene_id", deviceState.getSceneId());
        values.put("selected", deviceState.getSelected());
        values.put("state", deviceState.getState());
        values.put("hvac", deviceState.getHvac());
        values.put("fan", deviceState.getFan());
        values.put("timer", deviceState.getTimer());
        values.put("timer_hour", deviceState.getTimerHour());
        values.put("sleep", deviceState.getSleep());
        values.put("current_temperature", deviceState.getCurrentTemperature());
        values.put("target_temperature", deviceState.getTargetTemperature());
        values.put("temperature_sensor", deviceState.getTemperatureSensor());
        values.put("brightness_sensor", deviceState.getBrightnessSensor());
        values.put("motion_sensor", deviceState.getMotionSensor());
        values.put("reserved_sensor", deviceState.getReservedSensor());
        values.put("setValue", deviceState.getSetValue());
        values.put("hcMode", deviceState.getHcMode());
        values.put("ncMode", deviceState.getNcMode());
        values.put("nightMode", deviceState.getNightMode());
        values.put("fanMode", deviceState.getFanMode());
        values.put("type", deviceState.getType());

// Which row to update, based on the id
        String selection = "_id LIKE ?";
        String[] selectionArgs = {Integer.toString(id)};

        db.update(
                "device_state",
                values,
                selection,
                selectionArgs);
        // Closes the helper and then the handle, so the next call must open again through open()
        // or read().
        this.close();
        db.close();
    }
}
