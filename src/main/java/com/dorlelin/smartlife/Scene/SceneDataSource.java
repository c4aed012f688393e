/*
 * Reads and writes rows of the scene table through DbHelper, turning each row into a Scene and
 * each Scene back into column values. Every query method first calls read(), walks a cursor over
 * _id, name, icon_name, favorite and location_id in that fixed order, and builds one Scene per
 * row. It then closes the cursor, the helper and the handle before returning the list. Every write
 * method calls open(), runs one insert, update or delete, and closes the same way, so the db field
 * is reassigned at the start of each call.
 */
package com.dorlelin.smartlife.Scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartlife.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class SceneDataSource {

    /**
     * Database
     */
    private SQLiteDatabase db;

    /**
     * Database helper
     */
    private DbHelper dbHelper;

    /**
     * Columns of database table
     */
    private String[] allColumns = {
            "name",
            "icon_name",
            "favorite",
            "location_id"
    };

    /**
     * Constructor
     *
     * @param context
     */
    public SceneDataSource(Context context) {
        // No database is opened here; db stays null until open() or read() runs, and each public
        // method below calls one of them itself before touching db.
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Open database for writing
     *
     * @throws SQLException
     */
    public void open() throws SQLException {
        // Used by the write methods, since insert, update and delete need the writable handle.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Open database for reading
     *
     * @throws SQLException
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Close database helper
     */
    public void close() {
        // Closing the helper also closes the database it opened; the methods below follow this
        // with db.close() on the handle they kept.
        dbHelper.close();
    }

    /**
     * Load all scenes from database
     *
     * @return Scene list
     */
    public List<Scene> getAllScenes() {
        read();
        List<Scene> scenes = new ArrayList<Scene>();
        // Listing _id first makes cursor indexes 0 to 4 map to _id, name, icon_name, favorite and
        // location_id; with no selection or ordering, rows come back in whatever order SQLite
        // returns them.
        Cursor cursor = db.query("scene",
                new String[] {"_id", "name", "icon_name", "favorite", "location_id"}, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            // icon_name is read as an int because the adapters pass it straight to
            // setImageResource as a drawable resource id.
            scene.setIconName(cursor.getInt(2));
            // favorite is kept as the stored text, which the favorite queries compare against the
            // string "true".
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }

        // Releases the cursor only after every row has been copied into a Scene, so the list stays
        // usable once the database is shut.
        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();

        return scenes;
    }

    /**
     * Load all favorite scenes from database
     *
     * @return Scene list
     */
    public List<Scene> getAllFavoriteScenes() {
        read();
        List<Scene> scenes = new ArrayList<Scene>();

        // Only rows whose favorite text is exactly "true" match; a stored "false" or any other
        // string is left out.
        final String selection = "favorite = ?";
        final String SELECTED = "true";

        Cursor cursor = db.query("scene", new String[]{"_id", "name", "icon_name", "favorite", "location_id"}, selection, new String[]{SELECTED}, null, null, null);

        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            scene.setIconName(cursor.getInt(2));
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();

        return scenes;
    }

    /**
     * Load scene from database
     * @param sceneId
     * @return Scene list (Selected Scene)
     */
    public List<Scene> getSceneId(int sceneId) {
        read();
        List<Scene> scenes = new ArrayList<Scene>();

        final String selection = "_id = ?";

        // A list comes back rather than a single Scene, and it is empty when no row has this _id,
        // so callers must check its size before get(0).
        Cursor cursor = db.query("scene", new String[]{"_id", "name", "icon_name", "favorite", "location_id"}, selection, new String[]{Integer.toString(sceneId)}, null, null, null);

        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            scene.setIconName(cursor.getInt(2));
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();

        return scenes;
    }

    /**
     * Load scenes of a location from database
     * @param locationId
     * @return Scene list
     */
    public List<Scene> getSceneLocationId(int locationId) {
        read();
        List<Scene> scenes = new ArrayList<Scene>();

        final String selection = "location_id = ?";

        // The int is bound as its decimal text, e.g. 3 becomes "3"; getAllFavoriteScenesLocation
        // takes the location id as a String instead.
        Cursor cursor = db.query("scene", new String[]{"_id", "name", "icon_name", "favorite", "location_id"}, selection, new String[]{String.valueOf(locationId)}, null, null, null);
        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            scene.setIconName(cursor.getInt(2));
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();

        return scenes;
    }

    /**
     * Load all scenes ordered by id, newest first
     * @return Scene list
     */
    public List<Scene> getLastSceneId() {
        read();
        List<Scene> scenes = new ArrayList<Scene>();

        // Sorting by _id descending puts the row with the largest id at get(0); the whole table is
        // still returned, not one row.
        final String orderBy = "_id DESC";

        Cursor cursor = db.query("scene", new String[]{"_id", "name", "icon_name", "favorite", "location_id"}, null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            scene.setIconName(cursor.getInt(2));
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();

        return scenes;
    }

    /**
     * Load all favorite scenes of a location from database
     * @param locationId
     * @return Scene list (Favorite Scenes)
     */
    public List<Scene> getAllFavoriteScenesLocation(String locationId) {
        read();
        List<Scene> scenes = new ArrayList<Scene>();

        // Both conditions must hold, and the two bound values follow the order of the
        // placeholders: location id first, then "true".
        final String selection = "location_id = ? and favorite = ?";
        final String SELECTED = "true";

        Cursor cursor = db.query("scene", new String[]{"_id", "name", "icon_name", "favorite", "location_id"}, selection, new String[]{locationId, SELECTED}, null, null, null);

        while (cursor.moveToNext()) {
            Scene scene = new Scene();
            scene.setId(cursor.getInt(0));
            scene.setName(cursor.getString(1));
            scene.setIconName(cursor.getInt(2));
            scene.setFavorite(cursor.getString(3));
            scene.setLocationId(cursor.getString(4));
            scenes.add(scene);
        }

        if (cursor != null) {
            cursor.close();
        }

        close();
        db.close();

        return scenes;
    }

    /**
     * Add new scene
     * @param scene new scene
     */
    public void addScene(Scene scene) {
        open();

        // Only the four data columns are put, so _id is left to the database and scene.getId()
        // plays no part in an insert.
        ContentValues sceneValue = new ContentValues();
        sceneValue.put("name", scene.getName());
        sceneValue.put("icon_name", scene.getIconName());
        sceneValue.put("favorite", scene.getFavorite());
        sceneValue.put("location_id", scene.getLocationId());

        // The row id that insert returns, or -1 on failure, is not kept, so this method reports
        // neither.
        db.insert("scene", null, sceneValue);

        close();
        db.close();
    }

    /**
     * Delete scene by id
     * @param id
     */
    public void deleteSceneId(int id) {
        open();

        // Because a decimal number contains no LIKE wildcards, the pattern matches only the exact
        // digits, e.g. 12 matches _id 12 but not 112.
        String whereClause = "_id LIKE ?";
        String[] whereArgs = { Integer.toString(id) };

        db.delete("scene", whereClause, whereArgs);

        close();
        db.close();
    }

    /**
     * Delete the first scenes of the list
     * @param sceneList
     * @param size
     */
    public void deleteSceneList(List<Scene> sceneList, int size) {
        open();

        String whereClause = "_id LIKE ?";

        // Deletes the first size entries of sceneList, one delete per id on the one open handle.
        // Size 0 or less deletes nothing, and a size larger than the list makes get throw
        // IndexOutOfBoundsException. Example: five scenes with size 2 removes only the first two
        // ids.
        for (int i = 0; i < size; i++) {
            String[] whereArgs = { Integer.toString(sceneList.get(i).getId()) };

            db.delete("scene", whereClause, whereArgs);
        }
        close();
        db.close();
    }

    /**
     * Delete scene by id
     * @param id
     */
    public void deleteSceneIdLocation(int id) {
        open();

        String whereClause = "_id LIKE ?";
        String[] whereArgs = { Integer.toString(id) };

        db.delete("scene", whereClause, whereArgs);

        close();
        db.close();
    }

    /**
     * Update scene database
     * @param scene
     * @param sceneId
     */
    public void updateScene(Scene scene, int sceneId) {
        open();

        // All four data columns are rewritten from scene, while the row to change is chosen by the
        // sceneId argument, not by scene.getId().
        ContentValues sceneValue = new ContentValues();
        sceneValue.put("name", scene.getName());
        sceneValue.put("icon_name", scene.getIconName());
        sceneValue.put("favorite", scene.getFavorite());
        sceneValue.put("location_id", scene.getLocationId());

        String whereClause = "_id LIKE ?";
        String[] whereArgs = {Integer.toString(sceneId)};

        db.update("scene", sceneValue, whereClause, whereArgs);

        close();
        db.close();
    }

}
