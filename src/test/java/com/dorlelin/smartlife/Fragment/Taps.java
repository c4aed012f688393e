/*
 * Static helpers that drive the Settings tab of HomeActivity under Robolectric. settings() resets
 * the app through Home.fresh, makes sure a location exists, opens the activity and taps the
 * Settings tab. The other helpers tap views, find views by id inside open dialogs, fill text
 * fields, tap list and recycler rows, and check toasts. Each tapping helper then runs the main
 * looper through StandIn.idle, so the work the click posted is done before the next step. find is
 * shared by click, type, row and item to reach views in the newest dialog that is still showing.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Taps through the Settings tab as a user does. */
final class Taps {
    private Taps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app at the stand-in, linked, and opens the Settings tab. */
    static HomeActivity settings() {
        Home.fresh();
        // A TTL location (type "0") is added only when the database has none, so a location that
        // the test set up itself is kept.
        if (new LocationDataSource(app()).getAllLocations().isEmpty()) {
            StandIn.location("0");
        }
        HomeActivity activity = Home.open();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).findViewById(R.id.navigation_settings).performClick();
        // 100 ms of main looper time lets the fragment change started by the tab click commit
        // before the activity is handed back.
        StandIn.idle(100);
        return activity;
    }

    static void tap(HomeActivity activity, int cardId) {
        activity.findViewById(cardId).performClick();
        StandIn.idle(50);
    }

    /**
     * This is the latest dialog Robolectric recorded, whether or not it is still showing, whereas
     * find skips closed dialogs.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view with this id in the newest dialog still open that has one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The walk runs from the last shown dialog back to the first and skips dismissed ones, so
        // an id present in two dialogs resolves to the one on top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                return (T) view;
            }
        }
        // The message names the id's resource entry rather than its raw int; getResourceEntryName
        // itself throws if the int is not a resource id.
        throw new AssertionError("no open dialog shows " + app().getResources().getResourceEntryName(id));
    }

    static void click(int id) {
        find(id).performClick();
        StandIn.idle(50);
    }

    static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Taps row pos of a list in the dialog shown last. */
    static void row(int listId, int pos) {
        ListView list = find(listId);
        // performItemClick needs a row view, so one is built from the adapter with no convertView;
        // pos is passed both as the position and as the row id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        StandIn.idle(50);
    }

    /** Taps item pos of a recycler view in the dialog shown last. */
    static void item(int recyclerId, int pos) {
        item((RecyclerView) find(recyclerId), pos);
    }

    static void item(RecyclerView list, int pos) {
        // Measuring and laying out at a fixed 1080x1920 binds the rows that fit, because
        // findViewHolderForAdapterPosition returns null for a position with no bound holder; a pos
        // past the rows that fit makes the next line throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        StandIn.idle(50);
    }

    static void toast(int stringId) {
        toast(app().getString(stringId));
    }

    static void toast(String text) {
        // The looper idles first so that a toast posted by the step before has been shown; on
        // failure the message gives the latest toast's text, to show what appeared instead.
        StandIn.idle(50);
        assertTrue(text + " not shown, last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }
}
