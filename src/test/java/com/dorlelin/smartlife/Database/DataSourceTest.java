/*
 * Exercises each data source's add, query, update and delete calls against the Robolectric SQLite
 * database. The tests check row counts, the order of results and which rows each filter selects.
 * The assertions rely on rows getting ids 1, 2 and 3 in insertion order, and the updates and
 * deletes address rows by those ids. The device and state helpers fill the unused columns with
 * constants, so each test names only the fields its filters touch. The last test reads from two
 * data sources on separate threads to show that neither breaks the other.
 */
package com.dorlelin.smartlife.Database;

import android.content.Context;

import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The six helper parameters land at fixed positions in the long Device constructor. Every
     * other argument is a constant, so test devices differ only in name, location, room, binding,
     * favourite and type.
     */
    private static Device device(String name, String location, String room, String binding, String favorite, int type) {
        return new Device(name, 7, location, room, binding, "false", "", "", "", "", "", "", "", "", "", type,
                "", "", "", "", favorite, 0);
    }

    /**
     * Likewise, only device id, scene id, selection and state vary, and every other argument is a
     * constant.
     */
    private static DeviceState state(int deviceId, int sceneId, String selected, String state) {
        return new DeviceState(deviceId, sceneId, selected, state, "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", 1);
    }

    @Test
    public void locationsAreAddedReadUpdatedAndDeleted() {
        LocationDataSource locations = new LocationDataSource(context);
        locations.addLocation(new Location("Home", "127.0.0.1", "4000", "", "", "", "", "", "0"));
        locations.addLocation(new Location("Office", "127.0.0.1", "4001", "", "", "", "", "", "1"));
        List<Location> all = locations.getAllLocations();
        assertEquals(2, all.size());
        assertEquals("4001", all.get(1).getLanPort());
        // The system-type lookup takes the id as text, unlike getLocationId, which takes an int.
        assertEquals("1", locations.getLocationSystemType("2").get(0).getSystemDeviceType());

        locations.updateLocation(new Location("Flat", "127.0.0.2", "5000", "", "", "", "", "", "0"), 2);
        Location flat = locations.getLocationId(2).get(0);
        assertEquals("Flat", flat.getName());
        assertEquals("127.0.0.2", flat.getLanIp());

        locations.deleteLocationId(1);
        assertEquals(1, locations.getAllLocations().size());
        // A deleted id yields an empty list rather than null.
        assertTrue(locations.getLocationId(1).isEmpty());
    }

    @Test
    public void roomsAreFilteredByLocation() {
        RoomDataSource rooms = new RoomDataSource(context);
        rooms.addRoom(new Room("Kitchen", "1"));
        rooms.addRoom(new Room("Bedroom", "2"));
        rooms.addRoom(new Room("Hall", "1"));
        // Kitchen and Hall share location 1, while Bedroom is in location 2.
        assertEquals(2, rooms.getRoomLocationId(1).size());

        rooms.updateRoom(new Room("Hall", "2"), 3);
        // After Hall moves to location 2, it is listed after Bedroom, in id order.
        assertEquals(Arrays.asList("Bedroom", "Hall"), names(rooms.getRoomLocationId(2)));
        rooms.deleteRoomId(2);
        // After Bedroom is deleted, Hall is still found under id 3, so ids are not renumbered
        // after a delete.
        assertEquals("Hall", rooms.getRoomId(3).get(0).getName());
        assertEquals(2, rooms.getAllRooms().size());
    }

    @Test
    public void scenesAreFilteredByLocationAndFavourite() {
        SceneDataSource scenes = new SceneDataSource(context);
        scenes.addScene(new Scene("Home", 10, "true", "1"));
        scenes.addScene(new Scene("Out", 11, "false", "1"));
        scenes.addScene(new Scene("Night", 12, "true", "2"));
        // Only Home is both a favourite and in location 1. Night is a favourite elsewhere, which
        // makes the unfiltered favourite count 2.
        assertEquals(1, scenes.getAllFavoriteScenesLocation("1").size());
        assertEquals(2, scenes.getAllFavoriteScenes().size());
        assertEquals(2, scenes.getSceneLocationId(1).size());
        // The newest scene, id 3, comes back as the single element of a list.
        assertEquals(3, scenes.getLastSceneId().get(0).getId());

        scenes.updateScene(new Scene("Away", 13, "true", "1"), 2);
        Scene away = scenes.getSceneId(2).get(0);
        assertEquals(13, away.getIconName());
        // Scene 2 became Away, a favourite in location 1, which raises that location's favourite
        // count to 2.
        assertEquals(2, scenes.getAllFavoriteScenesLocation("1").size());
        scenes.deleteSceneId(1);
        assertEquals(2, scenes.getAllScenes().size());
    }

    @Test
    public void devicesAreFilteredByLocationRoomFavouriteAndBinding() {
        DeviceDataSource devices = new DeviceDataSource(context);
        devices.addDevice(device("Lamp", "1", "1", "5", "true", 1));
        devices.addDevice(device("Fan", "1", "2", "6", "false", 2));
        devices.addDevice(device("Heater", "2", "3", "5", "true", 4));
        assertEquals(Arrays.asList("Lamp", "Fan"), dnames(devices.getAllDevicesLocation("1")));
        assertEquals(Arrays.asList("Lamp"), dnames(devices.getAllFavoriteDevicesLocation("1")));
        assertEquals(Arrays.asList("Fan"), dnames(devices.getRoomDevices(2)));
        // The results follow the order of the given id list, 3 then 1, and not the table order.
        assertEquals(Arrays.asList("Heater", "Lamp"), dnames(devices.getAllListDeviceId(Arrays.asList("3", "1"))));
        // Lamp already holds binding 5 in location 1, while binding 7 is unused there.
        assertFalse(devices.isAvailableBindingId(5, "1"));
        assertTrue(devices.isAvailableBindingId(7, "1"));

        Device lamp = device("Desk lamp", "1", "2", "5", "false", 1);
        devices.updateDevice(lamp, 1);
        assertEquals(2, devices.getRoomDevices(2).size());
        // Moving Lamp into room 2 puts two devices there, so deleting by room removes both and
        // leaves only Heater.
        devices.deleteDeviceRoomId(2);
        assertEquals(Arrays.asList("Heater"), dnames(devices.getAllDevices()));
    }

    @Test
    public void readingDevicesByTheirIdsClosesEachCursor() {
        DeviceDataSource devices = new DeviceDataSource(context);
        devices.addDevice(device("Lamp", "1", "1", "5", "true", 1));
        devices.addDevice(device("Fan", "1", "2", "6", "false", 2));
        // The close-guard error count is sampled before the read, so only errors raised during the
        // read are counted.
        int open = ShadowCloseGuard.getErrors().size();
        assertEquals(Arrays.asList("Fan", "Lamp"), dnames(devices.getAllListDeviceId(Arrays.asList("2", "1"))));
        assertEquals("cursors left open", open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void sceneStatesKeepTheirSelection() {
        DeviceStateDataSource states = new DeviceStateDataSource(context);
        states.addDeviceState(state(1, 1, "true", "On"));
        states.addDeviceState(state(2, 1, "false", "Off"));
        states.addDeviceState(state(1, 2, "true", "Off"));
        assertEquals(2, states.getAllDeviceState(1).size());
        List<DeviceState> selected = states.getAllSelectedDeviceState(1);
        // Of the two rows in scene 1, only device 1's row is selected. The selected row of scene 2
        // must not show up.
        assertEquals(1, selected.size());
        assertEquals("On", selected.get(0).getState());

        DeviceState changed = state(2, 1, "true", "On");
        states.updateDeviceState(changed, 2);
        assertEquals(2, states.getAllSelectedDeviceState(1).size());
        // Deleting by device 1 removes its rows in both scenes and leaves only device 2's row.
        states.deleteDeviceStateDeviceId(1);
        assertEquals(1, states.getAllDeviceStates().size());
        states.deleteDeviceStateSceneId(1);
        assertTrue(states.getAllDeviceStates().isEmpty());
    }

    @Test
    public void callsFromTwoThreadsDoNotCloseTheDatabaseUnderEachOther() throws Exception {
        LocationDataSource locations = new LocationDataSource(context);
        locations.addLocation(new Location("Home", "127.0.0.1", "4000", "", "", "", "", "", "0"));
        // An exception on the polling thread would not fail the test by itself, so it is caught
        // and checked after join.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread poll = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) locations.getAllLocations();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        poll.start();
        RoomDataSource rooms = new RoomDataSource(context);
        // The loop stops early once the other thread has recorded a failure.
        for (int i = 0; i < 300 && failure.get() == null; i++) rooms.getAllRooms();
        poll.join();
        assertNull(failure.get());
    }

    /**
     * Collects names in list order, so the assertions compare order as well as content.
     */
    private static List<String> names(List<Room> rooms) {
        String[] out = new String[rooms.size()];
        for (int i = 0; i < out.length; i++) out[i] = rooms.get(i).getName();
        return Arrays.asList(out);
    }

    private static List<String> dnames(List<Device> devices) {
        String[] out = new String[devices.size()];
        for (int i = 0; i < out.length; i++) out[i] = devices.get(i).getName();
        return Arrays.asList(out);
    }
}
