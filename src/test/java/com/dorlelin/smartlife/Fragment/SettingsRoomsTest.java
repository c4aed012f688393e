/*
 * Robolectric tests for the rooms section of the settings screen. Adding is allowed once, with the
 * room tied to the chosen location, after which the activation limit shows the upgrade toast.
 * Editing renames a room and moves it to another location. Removing a room also deletes its
 * devices, their device states and the favourite cards held in StringHelper. Results are read back
 * through RoomDataSource and the other data sources, and StandIn is stopped after each test.
 */
package com.dorlelin.smartlife.Fragment;

import android.widget.ListView;

import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dorlelin.smartlife.Fragment.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsRoomsTest {
    /**
     * One RoomDataSource per test instance, empty until a test or the UI adds a room.
     */
    private final RoomDataSource rooms = new RoomDataSource(app());

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void addsARoomInTheChosenLocationThenAsksToUpgrade() {
        HomeActivity activity = settings();
        tap(activity, R.id.rooms_card_view);
        click(R.id.new_room_button);
        click(R.id.location_id_card_view);
        row(R.id.location_list_view, 0);
        // "kitchen" is stored as "Kitchen", and location row 0 gives location id "1".
        type(R.id.room_name_edit_text, "kitchen");
        click(R.id.done_button);
        toast(R.string.saved);
        // With one room saved, the next add gives the upgrade toast, so the count stays 1.
        click(R.id.new_room_button);
        toast("Upgrade");
        List<Room> all = rooms.getAllRooms();
        assertEquals(1, all.size());
        assertEquals("Kitchen", all.get(0).getName());
        assertEquals("1", all.get(0).getLocationId());
    }

    @Test
    public void editRenamesAndMovesTheRoom() {
        HomeActivity activity = settings();
        // A second location, id 2 and row 1, is the target of the move. Its port "1" is only a
        // field value, because the edit never connects.
        new LocationDataSource(app()).addLocation(new Location("Shop", "127.0.0.1", "1", "", "", "", "", "", "0"));
        Home.room(1, "Hall");
        tap(activity, R.id.rooms_card_view);
        assertEquals(1, ((ListView) find(R.id.room_list_view)).getAdapter().getCount());
        row(R.id.room_list_view, 0);
        type(R.id.room_name_edit_text, "lobby");
        click(R.id.location_id_card_view);
        row(R.id.location_list_view, 1);
        click(R.id.done_button);
        toast(R.string.updated);
        Room room = rooms.getAllRooms().get(0);
        assertEquals("Lobby", room.getName());
        // The location id is stored as the string "2".
        assertEquals("2", room.getLocationId());
    }

    @Test
    public void removeTakesItsDevicesTheirStatesAndCards() {
        // StandIn.location("0") runs before settings(), so the activity starts with the lamp
        // already present and builds its favourite card.
        StandIn.location("0");
        int room = Home.room(1, "Hall");
        Home.device("Lamp", 1, "91", 0, 1, room);
        HomeActivity activity = settings();
        // The single lamp gives exactly one favourite card, and it must be gone after the room is
        // removed.
        assertEquals(1, StringHelper.getInstance().favoriteDeviceCardIdList.size());
        DeviceStateDataSource states = new DeviceStateDataSource(app());
        // Device 1 gets a state row in scene 1, so the cascade must reach states through the
        // room's devices.
        states.addDeviceState(new DeviceState(1, 1, "true", "on", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0));
        tap(activity, R.id.rooms_card_view);
        row(R.id.room_list_view, 0);
        click(R.id.room_remove_button);
        toast(R.string.deleted);
        assertTrue(rooms.getAllRooms().isEmpty());
        assertTrue(new DeviceDataSource(app()).getAllDevices().isEmpty());
        assertTrue(states.getAllDeviceStates().isEmpty());
        assertTrue(StringHelper.getInstance().favoriteDeviceCardIdList.isEmpty());
    }
}
