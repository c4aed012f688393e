/*
 * Robolectric tests for the scenes section of the settings screen. Four scenes exist at start, and
 * only scenes after the fourth can be removed. The scene dialog sets name, icon, favourite and
 * location, then opens a device picker whose choices become DeviceState rows. The device grid
 * edits each chosen device's state before saving. Results are read back through SceneDataSource
 * and DeviceStateDataSource, and StringHelper's working lists are checked mid-edit.
 */
package com.dorlelin.smartlife.Fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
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
public class SettingsScenesTest {
    /**
     * Both data sources are built per test instance and read after the UI saves.
     */
    private final SceneDataSource scenes = new SceneDataSource(app());
    private final DeviceStateDataSource states = new DeviceStateDataSource(app());

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void listShowsTheFourScenesAndAddAsksToUpgrade() {
        HomeActivity activity = settings();
        tap(activity, R.id.scenes_card_view);
        assertEquals(4, ((ListView) find(R.id.scene_list_view)).getAdapter().getCount());
        // The scenes section's add button has the id new_room_button. With four scenes present, it
        // gives the upgrade toast.
        click(R.id.new_room_button);
        toast("Upgrade");
        assertEquals(4, scenes.getAllScenes().size());
    }

    @Test
    public void addsASceneWithItsIconFavouriteAndChosenDevice() {
        HomeActivity activity = settings();
        int room = Home.room(1, "Hall");
        Home.device("Lamp", 1, "61", 0, 1, room);
        Home.device("Spot", 2, "62", 0, 1, room);
        // Removing scene 4 drops the count below the limit, so the add below opens the dialog.
        scenes.deleteSceneId(4);
        tap(activity, R.id.scenes_card_view);
        click(R.id.new_room_button);
        type(R.id.scene_name_text_view, "movie");
        click(R.id.scene_icon_layout);
        // Icon position 2 is the night icon, which is stored as the scene's icon.
        item(R.id.scene_type_recycler_view, 2);
        assertEquals(R.drawable.night, Home.drawable((ImageView) find(R.id.scene_type_image_view)));
        // One click turns the favourite off, and the scene is saved with "false".
        click(R.id.favorite_switch_button);
        click(R.id.location_id_card_view);
        row(R.id.location_list_view, 0);
        click(R.id.add_devices_card_view);
        // Picking item 1 chooses only the second device, Spot. The first done closes the picker,
        // leaving one card in the grid, and the second done saves the scene.
        item(R.id.add_remove_device_recycler_view, 1);
        click(R.id.done_button);
        assertEquals(1, ((RecyclerView) find(R.id.device_recycler_view)).getAdapter().getItemCount());
        click(R.id.done_button);
        toast(R.string.saved);

        Scene movie = scenes.getLastSceneId().get(0);
        assertEquals("Movie", movie.getName());
        assertEquals(R.drawable.night, movie.getIconName());
        assertEquals("false", movie.getFavorite());
        List<DeviceState> saved = states.getAllDeviceState(movie.getId());
        // A state row is saved for every device in the location, not only the chosen one: Lamp is
        // unselected and Spot is selected.
        assertEquals(2, saved.size());
        assertEquals("false", saved.get(0).getSelected());
        assertEquals("true", saved.get(1).getSelected());
    }

    @Test
    public void editSetsEachDeviceStateAfterAddAll() {
        HomeActivity activity = settings();
        int room = Home.room(1, "Hall");
        Home.device("Lamp", 1, "63", 0, 1, room);
        Home.device("Spot", 2, "64", 0, 1, room);
        Home.device("Heater", 4, "65", 0, 1, room);
        states.addDeviceState(new DeviceState(1, 1, "false", "on", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0));
        states.addDeviceState(new DeviceState(2, 1, "false", "on", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0));
        // The heater's state carries extra values and a null field, so loading must cope with
        // null.
        states.addDeviceState(new DeviceState(3, 1, "false", "on", "1", "0", "0", "1", "0", null, "5", "", "", "", "", "", "", "", "", "", 0));
        tap(activity, R.id.scenes_card_view);
        row(R.id.scene_list_view, 0);
        type(R.id.scene_name_text_view, "evening");
        click(R.id.add_devices_card_view);
        // Two presses of add all: the first selects every device, and the second clears them all.
        // The label then reads add_all again, and the heater's state shows "false".
        click(R.id.add_all_button);
        click(R.id.add_all_button);
        assertEquals(app().getString(R.string.add_all), ((android.widget.Button) find(R.id.add_all_button)).getText().toString());
        assertEquals("false", StringHelper.getInstance().deviceStateList.get(2).getSelected());
        // A third press selects all three again before done closes the picker.
        click(R.id.add_all_button);
        click(R.id.done_button);
        RecyclerView grid = find(R.id.device_recycler_view);
        // Tapping the lamp card toggles it from on to off, which the card shows as light_off.
        item(grid, 0);
        assertEquals(R.drawable.light_off, StringHelper.getInstance().deviceCardList.get(0).getDevicePhoto());
        Home.card(grid, 1).selected.performClick();
        // The spot is dialled to 40 on a 0 to 100 scale and is saved as the state "40".
        Home.dial(find(R.id.seekbar), 40, 100);
        Home.card(grid, 2).selected.performClick();
        click(R.id.cold);
        // Choosing cold and confirming with set stores HVAC "0" for the heater.
        click(R.id.set);
        click(R.id.done_button);
        toast(R.string.updated);

        assertEquals("Evening", scenes.getSceneId(1).get(0).getName());
        List<DeviceState> saved = states.getAllDeviceState(1);
        for (DeviceState state : saved) {
            // After add all, every saved state is selected.
            assertEquals("true", state.getSelected());
        }
        assertEquals("off", saved.get(0).getState());
        assertEquals("40", saved.get(1).getState());
        assertEquals("0", saved.get(2).getHvac());
    }

    @Test
    public void onlyScenesAfterTheFourthCanBeRemoved() {
        HomeActivity activity = settings();
        // Party becomes scene 5, the first one after the built-in four. Its state row for device 9
        // must be deleted with it.
        scenes.addScene(new Scene("Party", R.drawable.home, "true", "1"));
        states.addDeviceState(new DeviceState(9, 5, "true", "on", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0));
        tap(activity, R.id.scenes_card_view);
        row(R.id.scene_list_view, 3);
        // The fourth scene's dialog hides its remove card, so it cannot be deleted. Cancel closes
        // that dialog before row 4 is opened.
        assertEquals(android.view.View.GONE, find(R.id.scene_remove_card_view).getVisibility());
        click(R.id.cancel_button);
        row(R.id.scene_list_view, 4);
        click(R.id.scene_remove_button);
        toast(R.string.deleted);
        // The count returns to 4, and scene 5 has no state rows left.
        assertEquals(4, scenes.getAllScenes().size());
        assertTrue(states.getAllDeviceState(5).isEmpty());
    }

    @Test
    public void aDeviceAddedLaterJoinsASceneThatIsNoFavourite() {
        HomeActivity activity = settings();
        Home.room(1, "Hall");
        // Party is not a favourite, so this checks that a device saved later still gets a state
        // row in it.
        scenes.addScene(new Scene("Party", R.drawable.home, "false", "1"));
        tap(activity, R.id.devices_card_view);
        click(R.id.new_device_button);
        click(R.id.device_icon_image_view);
        item(R.id.device_type_recycler_view, 5);
        click(R.id.location_id_card_view);
        row(R.id.location_list_view, 0);
        click(R.id.room_id_card_view);
        row(R.id.room_list_view, 0);
        type(R.id.device_name_edit_text, "fan");
        click(R.id.done_button);
        // Closing the device list returns to the settings cards, so the scenes card can be tapped.
        click(R.id.device_list_cancel_button);
        tap(activity, R.id.scenes_card_view);
        row(R.id.scene_list_view, 4);
        click(R.id.add_devices_card_view);
        click(R.id.add_all_button);
        click(R.id.done_button);
        click(R.id.done_button);
        toast(R.string.updated);
        // get(0) exists only if saving the fan created a state row for scene 5, and add all then
        // marks it selected.
        assertEquals("true", states.getAllDeviceState(5).get(0).getSelected());
    }
}
