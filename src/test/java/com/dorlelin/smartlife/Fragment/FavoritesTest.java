/*
 * Starts HomeActivity on the Favourites tab through StandIn and checks its cards, dialogs and
 * network icon. Each test begins from Home.fresh, adds a location, room and devices as needed, and
 * then starts the activity. status reads a card's status text, and await polls until that text
 * matches. Tests write RelayPins before start to give relay devices a state, or read it after a
 * tap to see what was switched.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Helper.ConnectionServiceHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.panel.RelayPins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private HomeActivity activity;
    private RecyclerView cards;

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Before
    public void setUp() {
        Home.fresh();
    }

    private void start() {
        activity = StandIn.start();
        cards = (RecyclerView) activity.findViewById(R.id.device_recycler_view);
    }

    private String status(int card) {
        // Returns empty while the card does not exist yet, so the poll in await keeps waiting
        // instead of failing on null.
        return Home.card(cards, card) == null ? "" : Home.card(cards, card).status.getText().toString();
    }

    private void await(int card, String status) {
        StandIn.idleUntil(() -> status.equals(status(card)));
    }

    @Test
    public void opensWithTheStateTheControllerReports() {
        int location = StandIn.location("0");
        int room = Home.room(location, "hall");
        Home.device("lamp", 1, "21", 0, location, room);
        Home.device("heater", 4, "22", 0, location, room);
        Home.device("pump", 6, "", 0, location, room);
        RelayPins.write(1, 1);
        start();
        // Waiting for the heater and then the pump covers both reports before the lamp is checked.
        await(1, "24°C");
        await(2, "On");
        assertEquals("Off", status(0));
        // An off light card is grey with the off icon. The heater card keeps thermostat_off even
        // though it shows a temperature.
        assertEquals(Color.rgb(200, 200, 200), Home.card(cards, 0).cardView.getCardBackgroundColor().getDefaultColor());
        assertEquals(R.drawable.light_off, Home.drawable(Home.card(cards, 0).devicePhoto));
        assertEquals(R.drawable.thermostat_off, Home.drawable(Home.card(cards, 1).devicePhoto));
        // Four scene items appear even though the test adds no scenes.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.scene_recycler_view)).getAdapter().getItemCount());
        // Because a location is set up, no welcome dialog opens, unlike in the next test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void welcomeDialogWhenNothingIsSetUp() {
        start();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.ready).performClick();
        assertFalse(welcome.isShowing());
    }

    @Test
    public void cardTapsSwitchALightARelayAndOpenAnOpenOnlyDevice() throws Exception {
        int location = StandIn.location("0");
        int room = Home.room(location, "hall");
        Home.device("lamp", 1, "23", 0, location, room);
        Home.device("fan", 7, "", 0, location, room);
        Home.device("gate", 11, "24", 0, location, room);
        // Pin 2 starts at 0, so the relay card's first state is known.
        RelayPins.write(2, 0);
        start();
        await(1, "Off");
        Home.card(cards, 0).itemView.performClick();
        await(0, "On");
        // Switching the light on turns its card white and shows the lit icon.
        assertEquals(Color.WHITE, Home.card(cards, 0).cardView.getCardBackgroundColor().getDefaultColor());
        assertEquals(R.drawable.light, Home.drawable(Home.card(cards, 0).devicePhoto));
        Home.card(cards, 1).itemView.performClick();
        await(1, "On");
        // The tap must reach the relay pin itself and not only change the card text.
        assertEquals(1, RelayPins.read(2));
        Home.card(cards, 2).itemView.performClick();
        // The open-only device is checked only through the state of its binding.
        StandIn.idleUntil(() -> Home.stateIs(24, 1));
    }

    @Test
    public void choosingTheLocationReloadsItsCardsWithTheirState() throws Exception {
        int location = StandIn.location("0");
        Home.device("lamp", 1, "25", 0, location, Home.room(location, "hall"));
        start();
        await(0, "Off");
        // A frame from outside the app switches the lamp on while its card still reads Off. Only
        // reloading the location brings the card up to date.
        Home.bus(Home.ttl(0x01, 25));    // switched on at the wall
        activity.findViewById(R.id.location_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.location_list_view);
        // performItemClick needs a row view, which is taken from the list's own adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(dialog.isShowing());
        await(0, "On");
        assertEquals("My Home", ((TextView) activity.findViewById(R.id.location_text_view)).getText().toString());
    }

    @Test
    public void lanWanSwitchKeepsTheLinkAndTheIconShowsIt() {
        LocationDataSource locations = new LocationDataSource(Home.ctx());
        // LAN and WAN point to the same loopback port, so either mode can connect.
        locations.addLocation(new Location("My Home", "127.0.0.1", StandIn.port(), "127.0.0.1", StandIn.port(), "", "", "", "0"));
        int location = locations.getAllLocations().get(0).getId();
        Home.device("lamp", 1, "26", 0, location, Home.room(location, "hall"));
        start();
        StandIn.idleUntil(() -> StaticValuesHelper.getInstance().connectionFlag);
        ImageView icon = (ImageView) activity.findViewById(R.id.network_icon_image_view);
        // Calling the service callback directly makes the icon refresh now instead of on its own
        // schedule.
        ConnectionServiceHelper.getInstance().iConnectionService.connectionService();
        StandIn.idle(10);
        assertEquals(R.drawable.orange_lan, Home.drawable(icon));
        activity.findViewById(R.id.network_layout).performClick();
        // Right after the switch the WAN icon is white and networkFlag is 1. It turns orange only
        // after the lamp tap goes through, the link is back, and the next service callback runs.
        assertEquals(R.drawable.white_wan, Home.drawable(icon));
        assertEquals(1, StaticValuesHelper.getInstance().networkFlag);
        Home.card(cards, 0).itemView.performClick();
        StandIn.idleUntil(() -> Home.stateIs(26, 1) && StaticValuesHelper.getInstance().connectionFlag);
        ConnectionServiceHelper.getInstance().iConnectionService.connectionService();
        StandIn.idle(10);
        assertEquals(R.drawable.orange_wan, Home.drawable(icon));
    }

    @Test
    public void lanWanSwitchToNoAddressLeavesTheAppDisconnected() {
        int location = StandIn.location("0");
        Home.device("lamp", 1, "28", 0, location, Home.room(location, "hall"));
        start();
        StandIn.idleUntil(() -> StaticValuesHelper.getInstance().connectionFlag);
        activity.findViewById(R.id.network_layout).performClick();
        StandIn.idle(100);
        ConnectionServiceHelper.getInstance().iConnectionService.connectionService();
        StandIn.idle(10);
        // After the switch and the service callback, connectionFlag must still be false and the
        // WAN icon must stay white.
        assertFalse(StaticValuesHelper.getInstance().connectionFlag);
        assertEquals(R.drawable.white_wan, Home.drawable((ImageView) activity.findViewById(R.id.network_icon_image_view)));
    }

    @Test
    public void aRelayReportForAPinWithoutACardChangesNoCard() {
        int location = StandIn.location("0");
        Home.device("lamp", 1, "27", 0, location, Home.room(location, "hall"));
        // Pin 5 is set, but none of the test's cards uses it.
        RelayPins.write(5, 1);
        start();
        await(0, "Off");
        // A report for pin 5 must leave the lamp card Off.
        BroadcastService.getInstance().stateRelayModule(activity, 5);
        StandIn.idle(200);
        assertEquals("Off", status(0));
    }
}
