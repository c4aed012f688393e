/*
 * Robolectric tests of HomeActivity. One test starts the app through StandIn, checks that
 * FavoriteFragment is shown first, and checks that each bottom-bar tab puts the matching fragment
 * into R.id.content. The other checks that no connection broadcasts are sent after the activity is
 * destroyed. After each test, tearDown hangs up through StandIn.stop.
 */
package com.dorlelin.smartlife;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Fragment.RoomMenuFragment;
import com.dorlelin.smartlife.Fragment.ScenesFragment;
import com.dorlelin.smartlife.Fragment.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void startsOnFavouritesAndTheBottomBarOpensEachTab() {
        HomeActivity activity = StandIn.start();
        assertTrue(shown(activity) instanceof FavoriteFragment);

        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.navigation);
        int[] tabs = {R.id.navigation_scenes, R.id.navigation_rooms, R.id.navigation_settings, R.id.navigation_home};
        Class<?>[] fragments = {ScenesFragment.class, RoomMenuFragment.class, SettingsFragment.class, FavoriteFragment.class};
        // The two arrays are paired by index; the last tab goes back to Home, so the loop also
        // checks the return to the first fragment.
        for (int i = 0; i < tabs.length; i++) {
            navigation.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the fragment change commit before shown() reads the
            // container.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(activity)));
        }
    }

    @Test
    public void aDestroyedActivityStopsItsOnceASecondBroadcast() throws Exception {
        StandIn.location("0");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until at least one connection broadcast has been recorded, so the repeating
        // broadcast is known to be running before the teardown.
        StandIn.idleUntil(() -> connectionBroadcasts() > 0);
        controller.pause().stop().destroy();
        Thread.sleep(100);
        // The first sleep lets a send already under way land before the recorded intents are
        // cleared. Then 3000 ms of looper time spans three one-second periods, and the second
        // sleep catches a late send from another thread. So a count of zero means nothing was
        // broadcast after destroy.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        StandIn.idle(3000);
        Thread.sleep(200);
        assertEquals(0, connectionBroadcasts());
    }

    /**
     * Counts recorded broadcasts with the app's connection action; the recorded list keeps growing
     * until clearBroadcastIntents empties it.
     */
    private static long connectionBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.dorlelin.smartlife.intent.connection".equals(i.getAction())).count();
    }

    private static Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
