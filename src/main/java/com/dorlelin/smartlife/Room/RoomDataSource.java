/*
 * SQLite access for the room table, with columns _id, name and location_id, through the shared
 * DbHelper. Every query and write method opens the database itself, readable for reads and
 * writable for changes, and closes it before returning. Callers therefore need no open or close
 * around these calls. Query methods copy each row into a Room and return a list, which is empty
 * when nothing matches.
 */
package com.dorlelin.smartlife.Room;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartlife.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomDataSource {

    private SQLiteDatabase db;
    private DbHelper dbHelper;
    private String[] allColumns = {
            "name", "location_id"
    };

    public RoomDataSource(Context ctx){
        dbHelper = DbHelper.getInstance(ctx);
    }

    /**
     * Writable handle, used by the insert, delete and update methods.
     */
    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Readable handle, used by the query methods.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Closes through the helper; each method also closes its own db handle afterwards.
     */
    public void close(){
        dbHelper.close();
    }

    public List<Room> getAllRooms(){
        read();

        List<Room> roomList = new ArrayList<>();
        String[] projection = {
                "_id",
                "name",
                "location_id",
        };

        Cursor cursor = db.query(
                "room",
                projection,
                null,
                null,
                null,
                null,
                null,
                null
        );
        // Columns are read by index in projection order: 0 is _id, 1 is name and 2 is location_id,
        // which is kept as a string.
        while(cursor.moveToNext()){
            Room room = new Room();

            room.setId(cursor.getInt(0));
            room.setName(cursor.getString(1));
            room.setLocationId(cursor.getString(2));

            roomList.add(room);
        }
        if (cursor != null){
            cursor.close();
        }
        close();
        db.close();
        return roomList;
    }

    /**
     * Returns the rows whose _id equals id, as a list that is empty when no room has that id.
     */
    public List<Room> getRoomId(int id){

        read();

        List<Room> roomList = new ArrayList<>();

        String[] projection = {
                "_id",
                "name",
                "location_id"
        };

        String selection = "_id = ?";
        String[] selectionClause = {
                Integer.toString(id)
        };

        Cursor cursor = db.query(
                "room",
                projection,
                selection,
                selectionClause,
                null,
                null,
                null
        );

        while(cursor.moveToNext()){

            Room room = new Room();
            room.setId(cursor.getInt(0));
            room.setName(cursor.getString(1));
            room.setLocationId(cursor.getString(2));

            roomList.add(room);
        }
        if (cursor != null){
            cursor.close();
        }

        close();
        db.close();

        return roomList;
    }

    /**
     * Returns every room whose location_id equals the given id, compared in its text form.
     */
    public List<Room> getRoomLocationId(int id){

        read();

        List<Room> roomList = new ArrayList<>();

        String[] projection = {
                "_id",
                "name",
                "location_id"
        };

        String selection = "location_id = ?";
        String selectionClause[] = {
                String.valueOf(id)
        };

        Cursor cursor = db.query(
                "room",
                projection,
                selection,
                selectionClause,
                null,
                null,
                null
        );

        while(cursor.moveToNext()){

            Room room = new Room();
            room.setId(cursor.getInt(0));
            room.setName(cursor.getString(1));
            room.setLocationId(cursor.getString(2));

            roomList.add(room);
        }
        if (cursor != null){
            cursor.close();
        }

        close();
        db.close();
        return roomList;
    }

    public void addRoom(Room room){
        open();
        ContentValues values = new ContentValues();
        values.put("name", room.getName());
        values.put("location_id", room.getLocationId());
        // _id is not put into the values, so the database assigns it on insert.
        db.insert("room", null, values);
        close();
        db.close();
    }

    public void deleteRoomId(int id){
        open();

        // LIKE with a decimal integer and no wildcard matches only that exact value; for example,
        // 5 matches "5" but not "15".
        String selection = "_id LIKE ?";
        String[] selectionArgs = { Integer.toString(id)};
        db.delete("room", selection, selectionArgs);

        close();
        db.close();
    }

    /**
     * Deletes the first size rooms of the list, one statement each, within a single open. A size
     * larger than the list throws IndexOutOfBoundsException.
     */
    public void deleteRoomList(List<Room> roomList, int size){
        open();

        String selection = "_id LIKE ?";
        String[] selectionArgs;
        for (int i=0; i<size; i++) {
            selectionArgs = new String[]{Integer.toString(roomList.get(i).getId())};
            db.delete("room", selection, selectionArgs);
        }
        close();
        db.close();
    }

    /**
     * Overwrites name and location_id of the row whose _id is id; the Room's own id is not used.
     */
    public void updateRoom(Room room, int id){
        open();

        ContentValues values = new ContentValues();
        values.put("name", room.getName());
        values.put("location_id", room.getLocationId());

        String selection = "_id LIKE ?";
        String[] selectionArgs = { Integer.toString(id)};
        db.update("room", values, selection, selectionArgs);

        close();
        db.close();
    }
}
