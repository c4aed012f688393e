/*
 * Robolectric tests that drive the devices section of the settings screen through the statically
 * imported Taps helpers. Each test opens HomeActivity on settings, taps the devices card, and
 * fills the device dialog by clicking views, picking list rows and recycler items, and typing. It
 * then checks the toasts, view visibility and what DeviceDataSource reads back from storage. The
 * pair() helper presses the binding button and idles StandIn until the binding field holds an id,
 * and tearDown calls StandIn.stop() after every test.
 */
package com.dorlelin.smartlife.Fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorlelin.smartlife.Fragment.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsDevicesTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * DeviceDataSource. The tests read it only after the UI has saved, and index 0 is the single
     * device each test creates or edits.
     */
    private final DeviceDataSource devices = new DeviceDataSource(app());

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void addsAPairedGatewayDimmerAfterRefusingAnEmptyName() {
        HomeActivity activity = settings();
        int room = Home.room(1, "Hall");
        tap(activity, R.id.devices_card_view);
        click(R.id.new_device_button);
        click(R.id.device_icon_image_view);
        // Recycler position 1 must be the dimmer type: the next line checks the dialog icon, and
        // the saved device later reports device type 2.
        item(R.id.device_type_recycler_view, 1);
        assertEquals(R.drawable.dimmer, Home.drawable(find(R.id.device_icon_image_view)));
        click(R.id.location_id_card_view);
        row(R.id.location_list_view, 0);
        click(R.id.room_id_card_view);
        row(R.id.room_list_view, 0);
        // Pairing runs before any name is typed, so the first save below fails on the empty name
        // alone; location, room and binding id are already set.
        String id = pair();
        click(R.id.done_button);
        // The empty name must be refused with the enter_all_fields toast, and the dialog must stay
        // usable, because the same done button then saves once "lamp" is typed.
        toast(R.string.enter_all_fields);
        type(R.id.device_name_edit_text, "lamp");
        click(R.id.done_button);
        toast(R.string.saved);

        Device lamp = devices.getAllDevices().get(0);
        // The name was typed as "lamp", so the stored "Lamp" shows that the first letter is
        // capitalised on save.
        assertEquals("Lamp", lamp.getName());
        assertEquals(2, lamp.getDeviceType());
        assertEquals(R.drawable.dimmer, lamp.getIconName());
        assertEquals(id, lamp.getBindingId());
        assertEquals(String.valueOf(room), lamp.getRoomId());
        // The test expects exactly four device-state rows keyed by the new device id, all created
        // by the single save.
        assertEquals(4, new DeviceStateDataSource(app()).getAllDeviceStateDeviceId(lamp.getId()).size());
        assertEquals(1, ((ListView) find(R.id.device_list_view)).getAdapter().getCount());
    }

    @Test
    public void addsAKnxThermostatWithItsDataPointsFromTheKnxList() {
        HomeActivity activity = settings();
        // A second location with system device type "1" points at StandIn on the loopback address,
        // so it is row 1 in the location list, after the existing first location.
        new LocationDataSource(app()).addLocation(new Location("Office", "127.0.0.1", StandIn.port(), "", "", "", "", "", "1"));
        Home.room(2, "Desk");
        tap(activity, R.id.devices_card_view);
        click(R.id.new_device_button);
        click(R.id.knx_device_card_view);
        click(R.id.location_id_card_view);
        row(R.id.location_list_view, 1);
        click(R.id.device_icon_image_view);
        // Once the KNX location is chosen, the type picker offers only four entries, and position
        // 3 is the thermostat.
        assertEquals(4, ((android.support.v7.widget.RecyclerView) find(R.id.device_type_recycler_view)).getAdapter().getItemCount());
        item(R.id.device_type_recycler_view, 3);
        assertEquals(R.drawable.thermostat, Home.drawable(find(R.id.device_icon_image_view)));
        // A thermostat needs a set-point data point, so the set_dp group shows and the single dp
        // field is hidden.
        assertEquals(View.VISIBLE, find(R.id.set_dp).getVisibility());
        assertEquals(View.GONE, find(R.id.dp).getVisibility());
        type(R.id.set_dp_edit_text, "2/1/1");
        type(R.id.temperature_dp_edit_text, "2/1/9");
        click(R.id.room_id_card_view);
        row(R.id.room_list_view, 0);
        type(R.id.device_name_edit_text, "heater");
        click(R.id.done_button);
        toast(R.string.saved);

        Device heater = devices.getAllDevices().get(0);
        assertEquals(4, heater.getDeviceType());
        assertEquals(R.drawable.thermostat, heater.getIconName());
        // Type 1 is the same value the KNX location carries as its system device type.
        assertEquals(1, heater.getType());
        assertEquals("2/1/1", heater.getSetDp());
        assertEquals("2/1/9", heater.getTemperatureDp());
    }

    @Test
    public void aKnxTypeChosenAfterARelayHidesTheRelayControls() {
        HomeActivity activity = settings();
        new LocationDataSource(app()).addLocation(new Location("Office", "127.0.0.1", StandIn.port(), "", "", "", "", "", "1"));
        tap(activity, R.id.devices_card_view);
        click(R.id.new_device_button);
        click(R.id.device_icon_image_view);
        // Position 5 in the default type list is a relay, which makes the relay card visible
        // before the location is switched.
        item(R.id.device_type_recycler_view, 5);
        assertEquals(View.VISIBLE, find(R.id.relay_card_view).getVisibility());
        click(R.id.location_id_card_view);
        // Picking the KNX location after the relay must clear the relay and binding controls once
        // a KNX type is chosen at position 0.
        row(R.id.location_list_view, 1);
        click(R.id.device_icon_image_view);
        item(R.id.device_type_recycler_view, 0);
        assertEquals(View.VISIBLE, find(R.id.dp).getVisibility());
        assertEquals(View.GONE, find(R.id.relay_card_view).getVisibility());
        assertEquals(View.GONE, find(R.id.relay_switch_button).getVisibility());
        assertEquals(View.GONE, find(R.id.binding_card_view).getVisibility());
    }

    @Test
    public void editRenamesAndSetsTheRelayAndFavouriteSwitches() {
        HomeActivity activity = settings();
        // The pump is stored with device type 6, which the edit dialog shows with its relay card.
        Home.device("Pump", 6, "", 0, 1, Home.room(1, "Yard"));
        tap(activity, R.id.devices_card_view);
        row(R.id.device_list_view, 0);
        assertEquals(View.VISIBLE, find(R.id.relay_card_view).getVisibility());
        // Each click flips a switch. The saved values, relay "true" and favourite "false", show
        // that the relay started off and the favourite started on.
        click(R.id.relay_switch_button);
        click(R.id.favorite_switch_button);
        type(R.id.device_name_edit_text, "well pump");
        click(R.id.done_button);
        toast(R.string.updated);
        Device pump = devices.getAllDevices().get(0);
        // "well pump" becomes "Well Pump", so each word is capitalised, not just the first.
        assertEquals("Well Pump", pump.getName());
        assertEquals("true", pump.getRelay());
        assertEquals("false", pump.getFavorite());
        assertEquals(6, pump.getDeviceType());
    }

    @Test
    public void removingAPairedDeviceUnpairsItsId() {
        HomeActivity activity = settings();
        Home.device("Lamp", 1, "", 0, 1, Home.room(1, "Hall"));
        tap(activity, R.id.devices_card_view);
        row(R.id.device_list_view, 0);
        // The existing lamp has an empty binding id, so this pairs it fresh and keeps the id
        // StandIn handed out.
        String id = pair();
        click(R.id.done_button);
        toast(R.string.updated);
        row(R.id.device_list_view, 0);
        click(R.id.device_remove_button);
        toast(R.string.deleted);
        assertTrue(devices.getAllDevices().isEmpty());
        // A new device dialog pairs again. Getting the same id back shows that removing the device
        // released it.
        click(R.id.new_device_button);
        assertEquals("the stand-in hands the freed id out again", id, pair());
    }

    @Test
    public void editWithAnIdPastTheIntRangeIsRefusedAndKeepsTheDialog() {
        HomeActivity activity = settings();
        Home.device("Lamp", 1, "90", 0, 1, Home.room(1, "Hall"));
        tap(activity, R.id.devices_card_view);
        row(R.id.device_list_view, 0);
        // The value has eleven digits, which is larger than the int maximum of 2147483647, so the
        // edit must be refused even though every field is filled.
        type(R.id.binding_id_edit_text, "99999999999");
        type(R.id.device_name_edit_text, "desk lamp");
        click(R.id.done_button);
        toast(R.string.enter_all_fields);
        // Both checks are needed: the refusal toast must appear, and the updated toast must not.
        assertFalse(ShadowToast.showedToast(app().getString(R.string.updated)));
        assertTrue(dialog().isShowing());
        // The stored name stays "Lamp", so nothing was written before the refusal.
        assertEquals("Lamp", devices.getAllDevices().get(0).getName());
    }

    @Test
    public void pairingGivesUpAfterThirtySeconds() {
        HomeActivity activity = settings();
        // Disconnecting the broadcast service and idling 200 ms means no pairing reply can arrive,
        // so only the timeout can end the wait.
        BroadcastService.getInstance().disconnection(activity);
        StandIn.idle(200);
        tap(activity, R.id.devices_card_view);
        click(R.id.new_device_button);
        click(R.id.binding);
        // At 29000 ms after pressing bind, the spinner must still show, so the timeout is longer
        // than that.
        StandIn.idle(29000);
        assertEquals(View.VISIBLE, find(R.id.avi).getVisibility());
        // After another 1100 ms, 30100 ms in total, the spinner must be gone. That pins the
        // timeout between 29 and 30.1 seconds.
        StandIn.idle(1100);
        assertEquals(View.GONE, find(R.id.avi).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.binding_icon).getVisibility());
        // On timeout the field is left empty and the bind icon returns, so the user can try again.
        assertEquals("", ((EditText) find(R.id.binding_id_edit_text)).getText().toString());
    }

    @Test
    public void aFifthDeviceAsksToUpgrade() {
        HomeActivity activity = settings();
        int room = Home.room(1, "Hall");
        // Three lamps with distinct binding ids 80, 81 and 82 fill three of the four allowed
        // device slots before the UI adds one more.
        for (int i = 0; i < 3; i++) {
            Home.device("Lamp", 1, String.valueOf(80 + i), 0, 1, room);
        }
        tap(activity, R.id.devices_card_view);
        // the fourth is a relay, saved through its own branch
        click(R.id.new_device_button);
        click(R.id.device_icon_image_view);
        item(R.id.device_type_recycler_view, 5);
        click(R.id.room_id_card_view);
        row(R.id.room_list_view, 0);
        type(R.id.device_name_edit_text, "pump");
        click(R.id.done_button);
        toast(R.string.saved);
        click(R.id.new_device_button);
        // The fifth attempt only raises the upgrade toast, and the count stays 4, so the limit
        // check runs before any dialog saves.
        toast("Upgrade");
        assertEquals(4, devices.getAllDevices().size());
    }

    private static String pair() {
        EditText binding = find(R.id.binding_id_edit_text);
        // Clearing first matters: an edited device may already hold an id, such as "90", and the
        // wait below would then pass at once on the old value.
        binding.setText("");
        click(R.id.binding);
        // The idle loop polls until the field is non-empty, which is the only sign that a pairing
        // reply arrived.
        StandIn.idleUntil(() -> !binding.getText().toString().isEmpty());
        // When an id arrives, the pairing spinner must already be hidden.
        assertEquals(View.GONE, find(R.id.avi).getVisibility());
        return binding.getText().toString();
    }
}
