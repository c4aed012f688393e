/*
 * Runs HomeActivity through StandIn for a location of system type "1" and checks the card and
 * dialog text against datapoint values read from the gateway. Each test seeds devices with
 * Home.device and presets gateway values with Home.bus(Home.knx(...)), then calls start(), taps
 * cards or dialog controls, and polls with StandIn.idleUntil until the screen or the gateway shows
 * the expected value. setUp gives each test a cleared helper state, one location and one room, and
 * tearDown stops StandIn.
 */
package com.dorlelin.smartlife.Fragment;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device control for the one KNX location (system type 1), against the stand-in's KNX gateway. */
@RunWith(RobolectricTestRunner.class)
public class KnxControlTest {
    /**
     * location and room are set in setUp before any device is added to them; activity and cards
     * are set only by start().
     */
    private int location, room;
    private HomeActivity activity;
    private RecyclerView cards;

    /**
     * JUnit runs this after every test, including one whose assertion threw, so StandIn is always
     * stopped.
     */
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Before
    public void setUp() {
        // Comes first: it clears the card lists, flags and message queues held by the helper
        // singletons, so nothing from an earlier test is left in them.
        Home.fresh();
        location = StandIn.location("1");
        room = Home.room(location, "hall");
    }

    /**
     * Each test calls this only after seeding devices and gateway values, so the activity's first
     * reads find them.
     */
    private void start() {
        activity = StandIn.start();
        cards = (RecyclerView) activity.findViewById(R.id.device_recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition returns null until the card has been laid out, so the null
     * check comes before the status is read.
     */
    private void await(int card, String status) {
        StandIn.idleUntil(() -> Home.card(cards, card) != null && status.equals(Home.card(cards, card).status.getText().toString()));
    }

    /**
     * Reads from the most recently shown dialog, so it always sees whichever dialog was opened
     * last.
     */
    private static String text(int id) {
        return ((TextView) Home.inDialog(id)).getText().toString();
    }

    /**
     * Home.value throws while the gateway gives no usable reply (an empty reply cannot be cut to
     * substring(30, length-4)), so turning that into false lets idleUntil keep polling.
     */
    private static boolean valueIs(int dp, String value) {
        try {
            return Home.value(dp).equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void cardsShowTheGatewayStateAndTapsSwitch() throws Exception {
        // The lamp switches through 301, and its status object is 302.
        Home.device("lamp", 1, "301", 1, location, room, "302");
        Home.device("dimmer", 2, "311", 1, location, room, "312");
        Home.device("heater", 4, "", 1, location, room, "", "", "", "", "", "", "", "317");
        // Status 302 is preset to 1 before start, so the lamp card first reads "On". The dimmer's
        // 312 is never written and reads "Off".
        Home.bus(Home.knx(302, 1));
        Home.bus(Home.knx(317, 0x0C, 0x1A));
        start();
        await(0, "On");
        await(1, "Off");
        await(2, "21°C");
        Home.card(cards, 0).itemView.performClick();
        await(0, "Off");
        assertEquals("00", Home.value(301));
        Home.card(cards, 1).itemView.performClick();
        await(1, "100");
    }

    @Test
    public void dimmerDialogSetsTheLevel() {
        Home.device("dimmer", 2, "321", 1, location, room, "322");
        start();
        await(0, "Off");
        // selected opens the device dialog, while a tap on itemView switches the device directly.
        Home.card(cards, 0).selected.performClick();
        StandIn.idleUntil(() -> text(R.id.dimmerTextView).equals("0%"));
        dialAtOnce(50);
        StandIn.idleUntil(() -> text(R.id.dimmerTextView).equals("50%"));
        await(0, "50");
    }

    /** Turns the dimmer dial; the screen answers at once, whatever pauses the frames need. */
    private static void dialAtOnce(int level) {
        long start = System.nanoTime();
        // For value 50 and max 100, the angle is 50*360/100 - 90 = 90 degrees, so the touch lands
        // 100 px straight below the dial's centre.
        Home.dial(Home.inDialog(R.id.seekbar), level, 100);
        // 250_000_000 ns is 250 ms. The check fails if handling the single touch event keeps the
        // calling thread that long.
        assertTrue("the dial held the screen", System.nanoTime() - start < 250_000_000L);
    }

    @Test
    public void blindsGoUpStopAndDown() throws Exception {
        // The dps put 332 at index 8 (stop), while 331 is the binding that up and down write.
        Home.device("blinds", 3, "331", 1, location, room, "", "", "", "", "", "", "", "", "332");
        // Both objects are preset to 5, so a later read of 00 or 01 can only come from a write
        // made by the dialog.
        Home.bus(Home.knx(331, 5));
        Home.bus(Home.knx(332, 5));
        start();
        StandIn.idleUntil(() -> Home.card(cards, 0) != null);
        Home.card(cards, 0).selected.performClick();
        Home.inDialog(R.id.up).performClick();
        StandIn.idleUntil(() -> valueIs(331, "00"));
        Home.inDialog(R.id.stop).performClick();
        StandIn.idleUntil(() -> valueIs(332, "00"));
        Home.inDialog(R.id.down).performClick();
        StandIn.idleUntil(() -> valueIs(331, "01"));
    }

    @Test
    public void thermostatDialogShowsAndSetsTheGatewayValues() throws Exception {
        // status objects are the written ones
        Home.device("heater", 4, "", 1, location, room, "", "341", "341", "343", "343", "345", "345", "347", "",
                "348", "348", "350", "350");
        // Each row holds a datapoint and then its value bytes: the temperature and set point both
        // hold 0C 1A (shown as 21°C), heat/cool, comfort and night hold 0, and the fan holds AA
        // (the medium button).
        int[][] reported = {{347, 0x0C, 0x1A}, {341, 0x0C, 0x1A}, {343, 0}, {345, 0}, {348, 0}, {350, 0xAA}};
        for (int[] dp : reported) {
            Home.bus(Home.knx(dp[0], java.util.Arrays.copyOfRange(dp, 1, dp.length)));
        }
        start();
        await(0, "21°C");
        Home.card(cards, 0).selected.performClick();
        awaitFan(R.id.medium);
        assertEquals("21°C", text(R.id.current));
        assertEquals("21°C", text(R.id.setValue));
        assertEquals(R.drawable.cold, Home.drawable((ImageView) Home.inDialog(R.id.cold)));
        assertEquals(R.drawable.zzzz_night, Home.drawable((ImageView) Home.inDialog(R.id.night)));

        // only the fan changes: the rest goes back as read
        Home.inDialog(R.id.high).performClick();
        // Pressing set writes the object of every control in the dialog, so the checks below
        // confirm that the untouched ones keep the values that were read.
        Home.inDialog(R.id.set).performClick();
        StandIn.idleUntil(() -> valueIs(350, "FF"));
        assertEquals("0C1A", Home.value(341));
        assertEquals("00", Home.value(343));
        assertEquals("00", Home.value(348));

        reopen(R.id.high);
        Home.inDialog(R.id.heat).performClick();
        Home.inDialog(R.id.moon).performClick();
        Home.inDialog(R.id.medium).performClick();
        // 18 of 30 gives an angle of 18*360/30 - 90 = 126 degrees. The set point written for it
        // reads back as 0C7E, and the reopened dialog shows it as 23°C.
        Home.dial(Home.inDialog(R.id.seekbar), 18, 30);
        Home.inDialog(R.id.set).performClick();
        StandIn.idleUntil(() -> valueIs(350, "AA"));
        assertEquals("0C7E", Home.value(341));
        assertEquals("01", Home.value(343));
        assertEquals("00", Home.value(345));
        assertEquals("01", Home.value(348));

        reopen(R.id.medium);
        assertEquals("23°C", text(R.id.setValue));
        assertEquals(R.drawable.heat, Home.drawable((ImageView) Home.inDialog(R.id.heat)));
        assertEquals(R.drawable.zzzzz_moon, Home.drawable((ImageView) Home.inDialog(R.id.moon)));

        // comfort outranks the night object's moon
        Home.inDialog(R.id.comfort).performClick();
        // The dialog writes 01 to comfort object 345, while night object 348 still holds the 01
        // written above.
        Home.inDialog(R.id.set).performClick();
        StandIn.idleUntil(() -> valueIs(345, "01"));
        reopen(R.id.medium);
        assertEquals(R.drawable.zzzz_comfort, Home.drawable((ImageView) Home.inDialog(R.id.comfort)));
        assertEquals(R.drawable.zzzzz_moon_off, Home.drawable((ImageView) Home.inDialog(R.id.moon)));
    }

    /** Opens the dialog anew and waits for its own read-back: its first answer (current) follows the replies to earlier writes. */
    private void reopen(int fan) {
        // The dialog is closed before the card is tapped again, so getLatestDialog and text()
        // refer to the new one. After current fills in, the fan buttons are cleared, so awaitFan
        // passes only when the new read-back checks a button.
        ShadowDialog.getLatestDialog().dismiss();
        Home.card(cards, 0).selected.performClick();
        StandIn.idleUntil(() -> !text(R.id.current).isEmpty());
        ((RadioGroup) Home.inDialog(R.id.fan_segmented)).clearCheck();
        awaitFan(fan);
    }

    private static void awaitFan(int level) {
        StandIn.idleUntil(() -> ((RadioGroup) Home.inDialog(R.id.fan_segmented)).getCheckedRadioButtonId() == level);
    }

    @Test
    public void aRoomShowsTheDimmerLevelItsDialogSets() {
        Home.device("dimmer", 2, "361", 1, location, room, "362");
        start();
        await(0, "Off");    // the Favourites' read of the level is answered before the room's own read
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).findViewById(R.id.navigation_rooms).performClick();
        // The 100 ms idles let the tab switch and the room-card tap finish their fragment changes
        // before views are looked up.
        StandIn.idle(100);
        RecyclerView rooms = (RecyclerView) activity.findViewById(R.id.room_recycler_view);
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.idle(100);
        // The lookup is scoped to rooms_fragment because the Favourites list uses the same id,
        // device_recycler_view.
        cards = (RecyclerView) activity.findViewById(R.id.rooms_fragment).findViewById(R.id.device_recycler_view);
        await(0, "Off");
        Home.card(cards, 0).selected.performClick();
        // the dialog's own read is answered before the dial writes: a later read-back would undo the write
        StandIn.idleUntil(() -> text(R.id.dimmerTextView).equals("0%"));
        dialAtOnce(50);
        StandIn.idleUntil(() -> text(R.id.dimmerTextView).equals("50%"));
        await(0, "50");
    }
}
