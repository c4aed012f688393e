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
import org.robolectric.RobolectricTestRunner;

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
        for (int i = 0; i < tabs.length; i++) {
            navigation.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(activity)));
        }
    }

    private static Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
