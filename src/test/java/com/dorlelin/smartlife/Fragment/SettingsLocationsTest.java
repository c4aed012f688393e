/*
 * Robolectric tests for the locations section of the settings screen. They cover the list, the
 * activation limit on adding, adding a KNX location after the list is emptied, editing with a
 * reconnect, refusing an empty field, and removal. Removal is checked both for its cascade through
 * rooms, devices, scenes and device states and for the unpair frames it broadcasts. Each test
 * seeds storage through the data sources or Home helpers, drives the UI with the Taps helpers, and
 * checks results through the data sources. StandIn is stopped after every test.
 */
package com.dorlelin.smartlife.Fragment;

import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.dorlelin.smartlife.StandIn;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorlelin.smartlife.Fragment.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsLocationsTest {
    /**
     * One LocationDataSource per test instance. It starts with the single location that the first
     * test counts at 1.
     */
    private final LocationDataSource locations = new LocationDataSource(app());

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void listShowsTheLocationAndAddIsRefusedUnactivated() {
        HomeActivity activity = settings();
        tap(activity, R.id.locations_card_view);
        assertEquals(1, ((ListView) find(R.id.location_list_view)).getAdapter().getCount());
        click(R.id.new_location_button);
        // With one location present, adding is refused with the upgrade toast and no dialog is
        // saved, since the count stays 1.
        toast("Upgrade");
        assertEquals(1, locations.getAllLocations().size());
    }

    @Test
    public void addOnAnEmptyListStoresTheKnxLocation() {
        HomeActivity activity = settings();
        // Deleting location 1 empties the list, so the add below passes the limit check.
        locations.deleteLocationId(1);
        tap(activity, R.id.locations_card_view);
        click(R.id.new_location_button);
        click(R.id.knx_card_view);
        type(R.id.location_name_edit_text, "office");
        type(R.id.wan_ip_edit_text, "127.0.0.1");
        // The WAN port is StandIn's port, and it is read back unchanged from the stored location.
        type(R.id.wan_port_edit_text, StandIn.port());
        click(R.id.done_button);
        toast(R.string.saved);
        Location office = locations.getAllLocations().get(0);
        assertEquals("Office", office.getName());
        // Choosing the KNX card stores system device type "1".
        assertEquals("1", office.getSystemDeviceType());
        assertEquals(StandIn.port(), office.getWanPort());
    }

    @Test
    public void editingTheActiveLocationSavesAndReconnects() {
        HomeActivity activity = settings();
        tap(activity, R.id.locations_card_view);
        row(R.id.location_list_view, 0);
        type(R.id.location_name_edit_text, "villa");
        type(R.id.lan_ip_edit_text, "localhost");
        click(R.id.done_button);
        toast(R.string.updated);
        Location villa = locations.getLocationId(1).get(0);
        assertEquals("Villa", villa.getName());
        assertEquals("localhost", villa.getLanIp());
        // The save must set the connection flag, so the test waits for it, then expects a toast
        // naming the just-typed LAN host with StandIn's port.
        StandIn.idleUntil(() -> StaticValuesHelper.getInstance().connectionFlag);
        toast("localhost:" + StandIn.port());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        HomeActivity activity = settings();
        tap(activity, R.id.locations_card_view);
        row(R.id.location_list_view, 0);
        type(R.id.lan_port_edit_text, "");
        click(R.id.done_button);
        toast(R.string.enter_all_fields);
        // The refused edit leaves the stored LAN port equal to StandIn's port, so nothing was
        // written.
        assertEquals(StandIn.port(), locations.getLocationId(1).get(0).getLanPort());
    }

    @Test
    public void removeKeepsTheFirstAndCascadesForAnother() {
        HomeActivity activity = settings();
        // The second location becomes id 2. The rooms, devices and scenes seeded below all point
        // at it, so its removal must sweep them all.
        locations.addLocation(new Location("Shop", "127.0.0.1", StandIn.port(), "", "", "", "", "", "0"));
        Home.device("Lamp", 1, "90", 0, 2, Home.room(2, "Hall"));
        Home.device("Fan", 1, "", 0, 2, Home.room(2, "Attic"));
        SceneDataSource scenes = new SceneDataSource(app());
        scenes.addScene(new Scene("Open", R.drawable.home, "true", "2"));
        scenes.addScene(new Scene("Shut", R.drawable.home, "true", "2"));
        // getLastSceneId gives the newest scene, "Shut". The device state below ties device 1 to
        // it, so the cascade must reach states through scenes.
        int scene = scenes.getLastSceneId().get(0).getId();
        DeviceStateDataSource states = new DeviceStateDataSource(app());
        states.addDeviceState(new DeviceState(1, scene, "true", "on", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0));

        tap(activity, R.id.locations_card_view);
        row(R.id.location_list_view, 0);
        click(R.id.location_remove_button);
        // Row 0, the first location, can never be removed and gives the first_location toast
        // instead.
        toast(R.string.first_location);
        row(R.id.location_list_view, 1);
        click(R.id.location_remove_button);
        toast(R.string.deleted);

        List<Location> left = locations.getAllLocations();
        assertEquals(1, left.size());
        // Only location 1 is left, and every room, device, location-2 scene and device state is
        // gone.
        assertEquals(1, left.get(0).getId());
        assertTrue(new RoomDataSource(app()).getAllRooms().isEmpty());
        assertTrue(new DeviceDataSource(app()).getAllDevices().isEmpty());
        assertTrue(scenes.getSceneLocationId(2).isEmpty());
        assertTrue(states.getAllDeviceStates().isEmpty());
    }

    @Test
    public void removingTheCurrentLocationUnpairsEveryDevice() {
        StandIn.location("0");
        // The first call's id is discarded. The id from this second call is used as shop for the
        // room and devices.
        int shop = StandIn.location("0");
        int room = Home.room(shop, "Hall");
        Home.device("Lamp", 1, "91", 0, shop, room);
        Home.device("Pump", 6, "", 0, shop, room);
        Home.device("Dimmer", 2, "93", 0, shop, room);
        DeviceDataSource devices = new DeviceDataSource(app());
        Device pump = devices.getAllDevices().get(1);
        // The pump has no binding id, and with its favourite off it also has no card.
        pump.setFavorite("false");    // no card
        devices.updateDevice(pump, pump.getId());
        HomeActivity activity = settings();
        tap(activity, R.id.locations_card_view);
        row(R.id.location_list_view, 1);
        click(R.id.location_remove_button);
        toast(R.string.deleted);
        List<String> unpaired = new ArrayList<>();
        // Every broadcast the app sent is scanned. Frames in the "MessageToUart7" extra that start
        // with the FF3104 prefix are unpair commands, and characters 6 to 8, the byte after the
        // prefix, are collected upper-cased.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            String frame = intent.getStringExtra("MessageToUart7");
            if (frame != null && frame.toUpperCase().startsWith("FF3104")) unpaired.add(frame.substring(6, 8).toUpperCase());
        }
        // containsAll tolerates extra or repeated frames. The two expected values match the two
        // devices that carry binding ids, and the list is printed if the check fails.
        assertTrue(unpaired.toString(), unpaired.containsAll(Arrays.asList("5B", "5D")));
    }
}
