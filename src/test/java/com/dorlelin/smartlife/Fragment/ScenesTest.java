/*
 * Tests scene listing, scene runs and scene location changes, both on screen and straight through
 * SceneHelper. The place and state helpers write locations, devices and DeviceState rows (scene,
 * device, selected, value) to the databases before or after Home.open. Screen results are polled
 * from StringHelper's favourite card list with cardsBecome. Sent frames are read from the
 * broadcast intents that Robolectric records for the application. tearDown stops StandIn after
 * each test.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.SceneHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Scenes tab and the scene cards of Favourites, against the controller stand-in. Devices get ids 1.. in the
 * order added; FavoriteFragment seeds scenes 1-4 (Evdeyim, Dışarıdayım, Uyku, Güvenlik) on its first open.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    /**
     * A new instance for each test on the application context; every DeviceState row the tests add
     * goes through it.
     */
    private final DeviceStateDataSource states = new DeviceStateDataSource(Home.ctx());

    @Before
    public void setUp() {
        Home.fresh();
        StringValuesHelper.getInstance().feedBackData = null;
    }

    @After
    public void hangUp() {
        StandIn.stop();
    }

    @Test
    public void scenesTabListsTheFavouriteScenesOfTheLocation() {
        StandIn.location("0");
        HomeActivity home = Home.open();
        // This runs after Home.open, once the Favourites screen has seeded scenes 1-4, and
        // rewrites scene 4 with "false" as its third field. The grid then lists only the first
        // three scenes.
        new SceneDataSource(Home.ctx()).updateScene(new Scene("Güvenlik", R.drawable.z_alarm, "false", "1"), 4);
        tab(home, R.id.navigation_scenes);

        assertEquals("My Home", ((TextView) home.findViewById(R.id.location_text_view)).getText().toString());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.scene_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.scene_name)).getText().toString());
        }
        assertEquals("[Evdeyim, Dışarıdayım, Uyku]", names.toString());
    }

    @Test
    public void choosingTheLocationOnTheScenesTabReconnectsAndReloadsTheCards() throws Exception {
        // One TTL light with binding 221 and device id 1, in a location of system "0".
        place("0", 1, "221");
        HomeActivity home = Home.open();
        cardsBecome("[Off light_off]");
        tab(home, R.id.navigation_scenes);
        // A bus peer switches the light on while the Scenes tab is showing. The Favourites card
        // shows "On" only after the location has been chosen again and the tab switched back.
        Home.bus(Home.ttl(0x01, 221));    // switched on at the wall
        home.findViewById(R.id.location_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.location_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertFalse(dialog.isShowing());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.scene_recycler_view)).getAdapter().getItemCount());
        tab(home, R.id.navigation_home);
        cardsBecome("[On light]");
    }

    @Test
    public void sceneFromFavouritesReachesEachSelectedTtlDeviceAndTheCardsFollow() {
        // The devices get ids 1-4 in this order: light 201, dimmer 202, thermostat 203 and light
        // 204.
        place("0", 1, "201", 2, "202", 4, "203", 1, "204");
        HomeActivity home = Home.open();
        state(1, 1, "true", "on", 0);
        state(1, 2, "true", "50", 0);
        // on, heat, fan high, no timer (hour 1), no sleep, 26 °C
        states.addDeviceState(new DeviceState(3, 1, "true", "on", "1", "2", "0", "1", "0", null, "26", "", "", "", "", "", "", "", "", "", 0));
        // Device 4's row has "false" for selected, so the scene leaves that light off, as the last
        // card shows.
        state(1, 4, "false", "on", 0);
        cardsBecome("[Off light_off, Off dimmer_off, 24°C thermostat_off, Off light_off]");

        tapScene(home, 0);
        cardsBecome("[On light, On dimmer, 24°C thermostat, Off light_off]");
    }

    @Test
    public void sceneFromScenesTabSetsTheKnxDatapoints() {
        // The location has system "1", so place also gives each light and dimmer its binding as
        // its status object.
        place("1", 1, "1201", 2, "1202", 2, "1203");
        // This thread's location and room ids are written as 1 and 1. That matches only because
        // place created the first location and room.
        Home.device("Thermostat", 4, "", 1, 1, 1, "", "1210", "1210", "1211", "1211", "1212", "1212", "1215", "", "1213", "1213", "1214", "1214");
        HomeActivity home = Home.open();
        cardsBecome("[Off light_off, Off dimmer_off, Off dimmer_off]");
        state(1, 1, "true", "on", 1);
        state(1, 2, "true", "50", 1);
        state(1, 3, "true", "on", 1);
        // 22 °C, heat, comfort (the editor then leaves night mode empty), fan medium
        states.addDeviceState(new DeviceState(4, 1, "true", "on", "", "", "", "", "", "", "", "", "", "", "", "22", "1", "1", "", "170", 1));

        tab(home, R.id.navigation_scenes);
        tapScene(home, 0);
        tab(home, R.id.navigation_home);    // Favourites reads the datapoints back
        // The dimmer whose state was "50" shows 50, and the one set to "on" shows 100.
        cardsBecome("[On light, 50 dimmer, 100 dimmer]");

        // findViewHolderForAdapterPosition returns null for a card that has not been laid out, so
        // the list is scrolled to the thermostat first.
        FavoriteFragment.rView.scrollToPosition(3);
        StandIn.idle(100);
        Home.card(FavoriteFragment.rView, 3).selected.performClick();
        TextView set = Home.inDialog(R.id.setValue);
        RadioGroup fan = Home.inDialog(R.id.fan_segmented);
        StandIn.idleUntil(() -> set.getText().toString().equals("22°C") && fan.getCheckedRadioButtonId() == R.id.medium);
    }

    @Test
    public void ttlSceneSendsEachTypeItsCommandBetweenSceneModeOnAndOff() {
        StandIn.location("0");
        int room = Home.room(1, "Salon");
        Home.device("Dimmer", 2, "16", 0, 1, room);
        Home.device("Relay 1", 6, "", 0, 1, room);
        Home.device("Gate", 11, "17", 0, 1, room);
        Home.device("Toggle", 12, "18", 0, 1, room);
        new SceneDataSource(Home.ctx()).addScene(new Scene("Evdeyim", R.drawable.home, "true", "1"));
        // Device 1 (dimmer) gets "50", device 2 (relay) gets "on", and the gate and toggle get
        // "off".
        for (int device = 1; device <= 4; device++) {
            state(1, device, "true", device == 1 ? "50" : device == 2 ? "on" : "off", 0);
        }

        SceneHelper.getInstance().getScene(Home.ctx(), 1);
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            int command = i.getIntExtra("COMMAND", 0);
            sent.add(command == 5 ? i.getStringExtra("MessageToUart7").toUpperCase()
                    : command == 10 ? "pin" + i.getIntExtra("GpioPin", 0) + "=" + i.getIntExtra("GpioStatus", 0) : String.valueOf(command));
        }
        // dimmer at 50 % as 50*7/10+30 = 65, relay 1 on, the open-only output opened and the toggle toggled though "off"
        assertEquals("[8, FF0601100101415AFE, pin1=1, FF010111000013FE, FF030112000016FE, 9]", sent.toString());
    }

    @Test
    public void knxSceneAfterOneThatFailedSendsOnlyItsOwnDatapoints() {
        int location = StandIn.location("1");
        int room = Home.room(location, "Salon");
        Home.device("Light", 1, "1201", 1, location, room, "1201");
        Home.device("Light", 1, "1202", 1, location, room, "1202");
        Home.device("Thermostat", 4, "", 1, location, room, "", "1210", "1210", "1211", "1211", "1212", "1212", "1215", "", "1213", "1213", "1214", "1214");
        new SceneDataSource(Home.ctx()).addScene(new Scene("Evdeyim", R.drawable.home, "true", String.valueOf(location)));
        new SceneDataSource(Home.ctx()).addScene(new Scene("Uyku", R.drawable.home, "true", String.valueOf(location)));
        state(1, 1, "true", "on", 1);
        // a thermostat with no set point
        states.addDeviceState(new DeviceState(3, 1, "true", "on", "", "", "", "", "", "", "", "", "", "", "", "", "1", "1", "", "170", 1));
        // Scene 2 selects only device 2, the light bound to 1202.
        state(2, 2, "true", "on", 1);
        try {
            SceneHelper.getInstance().getScene(Home.ctx(), 1);
        } catch (NumberFormatException e) {
            // the set point does not parse
        }

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        SceneHelper.getInstance().getScene(Home.ctx(), 2);
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.getIntExtra("COMMAND", 0) == 5) {
                sent.add(i.getStringExtra("MessageToUart7").toUpperCase());
            }
        }
        // reset, then the scene with light 1202 alone
        assertEquals("[104040166802026853A7FA16, 680C0C6873F00604B2000104B2030101DB16]", sent.toString());
    }

    /** A location of the stand-in with favourite devices (type, binding id pairs) in one room. */
    private static void place(String system, Object... devices) {
        int location = StandIn.location(system);
        int room = Home.room(location, "Salon");
        for (int i = 0; i < devices.length; i += 2) {
            int type = (Integer) devices[i];
            String binding = (String) devices[i + 1];
            Home.device(StringHelper.getAllDeviceTypeList(Home.ctx()).get(type - 1).getName(), type, binding,
                    Integer.parseInt(system), location, room, system.equals("1") ? binding : "");
        }
    }

    /**
     * The row sets only device, scene, selected, state and the last argument, which matches the
     * location's system in every call here. Every other field is empty.
     */
    private void state(int scene, int device, String selected, String state, int type) {
        states.addDeviceState(new DeviceState(device, scene, selected, state, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", type));
    }

    private static void tab(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        StandIn.idle(100);
    }

    private static void tapScene(HomeActivity home, int position) {
        ((RecyclerView) home.findViewById(R.id.scene_recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The assertEquals in finally runs whether idleUntil returns or throws, so a failure reports
     * the last card list next to the expected one.
     */
    private static void cardsBecome(String expected) {
        try {
            StandIn.idleUntil(() -> cards(expected).equals(expected));
        } finally {
            assertEquals(expected, cards(expected));
        }
    }

    /** Status and icon of the first favourite cards, as many as expected lists. */
    private static String cards(String expected) {
        // The expected text sets how many cards are read: "[Off light_off]" splits into 1 entry
        // and four cards into 4. min() yields a shorter list when fewer cards exist, and each
        // entry is the status plus the icon's resource entry name.
        List<String> cards = new ArrayList<>();
        List<DeviceCard> all = StringHelper.getInstance().favoriteDeviceCardList;
        for (int i = 0; i < Math.min(all.size(), expected.split(",").length); i++) {
            cards.add(all.get(i).getStatus() + " " + Home.ctx().getResources().getResourceEntryName(all.get(i).getDevicePhoto()));
        }
        return cards.toString();
    }
}
