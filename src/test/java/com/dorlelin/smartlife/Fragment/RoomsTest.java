/*
 * Checks the Rooms tab for a location of system type "0". A room card opens RoomsFragment, and its
 * device cards switch a lamp and dim a dimmer. The menu icon brings back RoomMenuFragment with the
 * room list, and the location chooser fills the tab with that location's rooms.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.RoomRecyclerViewHolders;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private HomeActivity activity;
    private RecyclerView rooms;

    /**
     * Stops StandIn after each test, even one that failed.
     */
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Before
    public void setUp() {
        Home.fresh();
    }

    /**
     * Unlike Home.open, this starts the activity without waiting for the connection flag, then
     * switches to the Rooms tab and waits 100 ms for the fragment to appear.
     */
    private void openRoomsTab() {
        activity = StandIn.start();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).findViewById(R.id.navigation_rooms).performClick();
        StandIn.idle(100);
        rooms = (RecyclerView) activity.findViewById(R.id.room_recycler_view);
    }

    /**
     * Returns the fragment that is currently in the given container, so a test can tell which
     * screen occupies it after a tap.
     */
    private Fragment shown(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void aRoomOpensWithItsCardsAndControlsAndGoesBack() {
        int location = StandIn.location("0");
        int kitchen = Home.room(location, "kitchen");
        // Protocol 0 with no dps: both devices keep all 13 datapoint fields empty.
        Home.device("lamp", 1, "51", 0, location, kitchen);
        Home.device("dimmer", 2, "52", 0, location, kitchen);
        openRoomsTab();
        RoomRecyclerViewHolders card = (RoomRecyclerViewHolders) rooms.findViewHolderForAdapterPosition(0);
        // The room was stored as "kitchen" but the card shows "Kitchen"; the test checks the
        // capitalised name.
        assertEquals("Kitchen", card.roomName.getText().toString());
        card.itemView.performClick();
        StandIn.idle(100);
        assertTrue(shown(R.id.room_menu_fragment) instanceof RoomsFragment);
        assertEquals("Kitchen", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.rooms_fragment).findViewById(R.id.device_recycler_view);
        StandIn.idleUntil(() -> Home.card(cards, 0) != null && Home.card(cards, 0).status.getText().toString().equals("Off"));
        Home.card(cards, 0).itemView.performClick();
        StandIn.idleUntil(() -> Home.card(cards, 0).status.getText().toString().equals("On"));
        Home.card(cards, 1).selected.performClick();
        // After the dimmer is dialled to 50, its card status becomes "On" and does not show the
        // level as a number.
        Home.dial(Home.inDialog(R.id.seekbar), 50, 100);
        StandIn.idleUntil(() -> Home.card(cards, 1).status.getText().toString().equals("On"));
        ShadowDialog.getLatestDialog().dismiss();

        // The menu icon swaps rooms_fragment to RoomMenuFragment, and its list still holds the one
        // room added.
        activity.findViewById(R.id.room_menu_icon).performClick();
        StandIn.idle(100);
        assertTrue(shown(R.id.rooms_fragment) instanceof RoomMenuFragment);
        RecyclerView list = (RecyclerView) shown(R.id.rooms_fragment).getView().findViewById(R.id.room_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void choosingTheLocationShowsItsRooms() {
        int location = StandIn.location("0");
        Home.room(location, "kitchen");
        openRoomsTab();
        activity.findViewById(R.id.location_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.location_list_view);
        // Choosing the first row closes the dialog at once; the label and the room list update
        // after the idle.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(dialog.isShowing());
        StandIn.idle(100);
        assertEquals("My Home", ((TextView) activity.findViewById(R.id.location_text_view)).getText().toString());
        assertEquals(1, rooms.getAdapter().getItemCount());
    }
}
