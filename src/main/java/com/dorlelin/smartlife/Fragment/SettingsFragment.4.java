package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.SpacesItemDecorationHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.dorlelin.smartlife.Scene.SceneListAdapter;
import com.dorlelin.smartlife.SceneType.SceneType;
import com.dorlelin.smartlife.SceneType.SceneTypeRecyclerViewAdapter;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class SettingsFragment extends Fragment {

    public static Button addAllDeviceButton;
    public static Button addRemoveDeviceCancelButton;
    public static CardView addRemoveDeviceCardView;
    public static Dialog addRemoveDeviceDialog;
    public static Button addRemoveDeviceDoneButton;
    public static View addRemoveDeviceView;
    public static TextView chooseLocation;
    public static DeviceDataSource deviceDataSource;
    public static DeviceStateDataSource deviceStateDataSource;
    public static LocationDataSource locationDataSource;
    public static CardView locationIdCardView;
    public static TextView locationNameTextView;
    public static RoomDataSource roomDataSource;
    public static Scene scene;
    public static Button sceneCancelButton;
    public static SceneDataSource sceneDataSource;
    public static TextView sceneDetailTextView;
    public static RelativeLayout sceneDeviceLayout;
    public static RecyclerView sceneDeviceRecyclerView;
    public static Button sceneDoneButton;
    public static SwitchButton sceneFavorite;
    public static ImageView sceneIconImageView;
    public static LinearLayout sceneIconLayout;
    public static TextView sceneNameTextView;
    public static Button sceneRemoveButton;
    public static CardView sceneRemoveCardView;
    public static Dialog sceneTypeDialog;
    public static GridLayoutManager sceneTypeLayout;
    public static View sceneTypeView;
    public static View sceneView;
    public List<Scene> allSceneList;
    public List<Device> deviceList;
    GridLayoutManager sceneDeviceGridLayout;

    /**
     * Opens the scene detail dialog for the clicked scene, where its icon, devices and
     * favorite state can be edited, saved or the scene removed.
     */
    public class SceneDetailListClickHandler implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
            // Clearing this derived id list has no effect on deviceCardList. The three clears
            // below empty the shared singleton lists, so cards and states from the previously
            // opened scene never mix with this one.
            List<String> idList = StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList);
            idList.clear();
            StringHelper.getInstance().deviceStateList.clear();
            StringHelper.getInstance().deviceCardList.clear();
            StringHelper.getInstance().deviceList.clear();

            // Scenes are re-read on every click, and position indexes this fresh list. The click
            // position only matches the right scene while the list view shows scenes in the same
            // order getAllScenes returns them.
            allSceneList = sceneDataSource.getAllScenes();
            scene = allSceneList.get(position);
            StringValuesHelper.getInstance().sceneId = scene.getId();

            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate the custom layout/view
            View sceneDetailView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneView.getContext(), sceneView, inflater, R.layout.scene_detail_dialog);
            // launch the dialog from the factory
            Dialog sceneDetailDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            // Touching outside does not close the dialog, so it only closes through done, cancel
            // or remove.
            sceneDetailDialog.setCanceledOnTouchOutside(false);
            ListView sceneListView = (ListView) sceneView.findViewById(R.id.scene_list_view);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            sceneDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            List<String> deviceIdList = new ArrayList<>();
            List<DeviceState> deviceStateList = deviceStateDataSource.getAllDeviceState(scene.getId());

            for (int i = 0; i < deviceStateList.size(); i++) {
                deviceIdList.add(String.valueOf(deviceStateList.get(i).getDeviceId()));
                StringHelper.getInstance().deviceStateList.add(deviceStateList.get(i));
            }

            // Below, index i of this list is paired with index i of deviceStateList. The pairing
            // holds only while this query returns one device per id, in the same order as the
            // states.
            List<Device> deviceList = deviceDataSource.getAllListDeviceId(deviceIdList);

            for (int i = 0; i < deviceList.size(); i++) {
                // Only the first room is used (get(0)), so the device's room id must exist. The id
                // is stored as a string and parsed, so it must be numeric.
                List<Room> roomList = roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                // The only difference between the two branches is the last DeviceCard flag. Device
                // types 1, 3 and 6 to 12 get false, and every other type gets true.
                if (deviceList.get(i).getDeviceType() != 1 && deviceList.get(i).getDeviceType() != 3 && deviceList.get(i).getDeviceType() != 6 && deviceList.get(i).getDeviceType() != 7 &&
                        deviceList.get(i).getDeviceType() != 8 && deviceList.get(i).getDeviceType() != 9 && deviceList.get(i).getDeviceType() != 10 && deviceList.get(i).getDeviceType() != 11 &&
                        deviceList.get(i).getDeviceType() != 12) {

                    // A state of "off" picks the off icon and a grey background of rgb(200, 200,
                    // 200); any other state keeps the device's own icon on white. The status text
                    // is "On" only when selected is exactly "true".
                    StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceStateList.get(i).getState().equals("off") ? StringHelper.getInstance().getOffIcon(deviceList.get(i), getContext()) : deviceList.get(i).getIconName(),
                            deviceList.get(i).getName(), roomList.get(0).getName(), deviceStateList.get(i).getSelected().equals("true") ? "On" : "Off", deviceStateList.get(i).getState().equals("off") ? Color.rgb(200, 200, 200) : Color.WHITE, true));
                } else {

                    StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceStateList.get(i).getState().equals("off") ? StringHelper.getInstance().getOffIcon(deviceList.get(i), getContext()) : deviceList.get(i).getIconName(),
                            deviceList.get(i).getName(), roomList.get(0).getName(), deviceStateList.get(i).getSelected().equals("true") ? "On" : "Off", deviceStateList.get(i).getState().equals("off") ? Color.rgb(200, 200, 200) : Color.WHITE, false));
                }
            }

            // The shared device list is rebuilt from the ids on the cards, so it follows card
            // order.
            StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));

            List<Device> selectedDeviceList = new ArrayList<>();

            // Only devices whose state is marked selected are shown in the scene's device grid.
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceStateList.get(i).getSelected().equals("true"))
                    selectedDeviceList.add(deviceList.get(i));
            }

            // Two rows that scroll horizontally.
            sceneDeviceGridLayout = new GridLayoutManager(sceneDetailView.getContext(), 2, LinearLayoutManager.HORIZONTAL, false);

            sceneDeviceRecyclerView = (RecyclerView) sceneDetailView.findViewById(R.id.device_recycler_view);
            sceneDeviceRecyclerView.setHasFixedSize(true);
            // Up to 100 off-screen item views are kept, so scrolling back does not rebind them.
            sceneDeviceRecyclerView.setItemViewCacheSize(100);
            sceneDeviceRecyclerView.setDrawingCacheEnabled(true);
            sceneDeviceRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            sceneDeviceRecyclerView.setLayoutManager(sceneDeviceGridLayout);
            StringValuesHelper.getInstance().recyclerView = "Scene Detail";
            DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), selectedDeviceList);
            sceneDeviceRecyclerView.setAdapter(drcAdapter);

            sceneDoneButton = (Button) sceneDetailView.findViewById(R.id.done_button);
            sceneCancelButton = (Button) sceneDetailView.findViewById(R.id.cancel_button);
            sceneIconLayout = (LinearLayout) sceneDetailView.findViewById(R.id.scene_icon_layout);
            sceneIconImageView = (ImageView) sceneDetailView.findViewById(R.id.scene_type_image_view);
            sceneNameTextView = (TextView) sceneDetailView.findViewById(R.id.scene_name_text_view);
            addRemoveDeviceCardView = (CardView) sceneDetailView.findViewById(R.id.add_devices_card_view);
            sceneFavorite = (SwitchButton) sceneDetailView.findViewById(R.id.favorite_switch_button);

            sceneRemoveButton = (Button) sceneDetailView.findViewById(R.id.scene_remove_button);
            sceneRemoveCardView = (CardView) sceneDetailView.findViewById(R.id.scene_remove_card_view);
            sceneDeviceLayout = (RelativeLayout) sceneDetailView.findViewById(R.id.scene_device_layout);
            sceneDetailTextView = (TextView) sceneDetailView.findViewById(R.id.scene_detail_text_view);

            locationIdCardView = (CardView) sceneDetailView.findViewById(R.id.location_id_card_view);
            locationNameTextView = (TextView) sceneDetailView.findViewById(R.id.location_name_text_view);
            chooseLocation = (TextView) sceneDetailView.findViewById(R.id.choose_location);

            // These are working copies. The icon picker and favorite switch can change them, and
            // the done button saves these values rather than the scene's original fields.
            StringValuesHelper.getInstance().sceneTypeIconName = scene.getIconName();
            StringValuesHelper.getInstance().sceneFavorite = Boolean.parseBoolean(scene.getFavorite());
            // The location id is stored as a string and must parse as an int. It later selects
            // which devices the add/remove dialog lists.
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(scene.getLocationId());

            sceneIconImageView.setImageResource(scene.getIconName());
            sceneNameTextView.setText(scene.getName());
            locationNameTextView.setText(((Location) locationDataSource.getLocationId(Integer.parseInt(scene.getLocationId())).get(0)).getName());
            sceneFavorite.setChecked(Boolean.parseBoolean(scene.getFavorite()));
            sceneFavoriteSwitchButtonAction(sceneFavorite);

            // With no selected device states the device section starts hidden. The card check
            // below can still show it again.
            if (deviceStateDataSource.getAllSelectedDeviceState(scene.getId()).isEmpty())
                sceneDeviceLayout.setVisibility(View.GONE);
            else
                sceneDeviceLayout.setVisibility(View.VISIBLE);

            sceneDetailTextView.setText(getResources().getString(R.string.scene_detail));
            chooseLocation.setText("");

            if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                sceneDeviceLayout.setVisibility(View.VISIBLE);
            }

            // Scenes with ids 1 to 4 cannot be removed from here; the remove card is shown for
            // every other id.
            if (!(StringValuesHelper.getInstance().sceneId == 1 || StringValuesHelper.getInstance().sceneId == 2 || StringValuesHelper.getInstance().sceneId == 3 || StringValuesHelper.getInstance().sceneId == 4))
                sceneRemoveCardView.setVisibility(View.VISIBLE);
            else
                sceneRemoveCardView.setVisibility(View.GONE);

            sceneIconLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The icon picker is a second dialog inflated over the scene detail view. It
                    // lists every scene type in a two-column grid.
                    sceneTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_type_dialog);
                    sceneTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    List<SceneType> rowListItem = StringHelper.getInstance().getAllSceneTypeList();

                    sceneTypeLayout = new GridLayoutManager(sceneTypeView.getContext(), 2);
                    RecyclerView rView = (RecyclerView) sceneTypeView.findViewById(R.id.scene_type_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(sceneTypeLayout);

                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.device_type_spacing);
                    rView.addItemDecoration(new SpacesItemDecorationHelper(spacingInPixels));

                    SceneTypeRecyclerViewAdapter drcAdapter = new SceneTypeRecyclerViewAdapter(sceneTypeView.getContext(), rowListItem);
                    rView.setAdapter(drcAdapter);
                }
            });

            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

            addRemoveDeviceCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addRemoveDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_add_remove_device_dialog);
                    // launch the dialog from the factory
                    addRemoveDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addRemoveDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    addRemoveDeviceDoneButton = (Button) addRemoveDeviceView.findViewById(R.id.done_button);
                    addRemoveDeviceCancelButton = (Button) addRemoveDeviceView.findViewById(R.id.cancel_button);
                    addAllDeviceButton = (Button) addRemoveDeviceView.findViewById(R.id.add_all_button);

                    // The candidate devices come from the location currently held in
                    // deviceLocationId.
                    List<Device> deviceList = deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));

                    GridLayoutManager deviceLayout = new GridLayoutManager(addRemoveDeviceView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column));

                    RecyclerView rView = (RecyclerView) addRemoveDeviceView.findViewById(R.id.add_remove_device_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(deviceLayout);
                    // The tag stays "Add Devices" only while this dialog is open. Done, cancel and
                    // back all set it back to "Scene Detail" before dismissing.
                    StringValuesHelper.getInstance().recyclerView = "Add Devices";
                    DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(addRemoveDeviceView.getContext(), deviceList);
                    rView.setAdapter(drcAdapter);


                    addAllDeviceButton.setOnClickListener(new View.OnClickListener() {
                        // The flag lives in this listener instance. Every opening of the
                        // add/remove dialog therefore starts in "add all" mode, and each click
                        // flips between selecting and clearing all.
                        Boolean flag = false;

                        public void onClick(View view) {
                            if (!flag) {
                                // The loop indexes deviceCardList and deviceStateList with
                                // positions from this location's device list. Those lists must be
                                // at least as long as deviceList, and in the same order, or get(i)
                                // throws.
                                for (int i = 0; i < deviceList.size(); i++) {
                                    // A holder is null for rows that are not currently laid out.
                                    // Those rows get only their data changed here; their icon is
                                    // not touched directly.
                                    DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                    StringHelper.getInstance().deviceCardList.get(i).setStatus("On");
                                    StringHelper.getInstance().deviceStateList.get(i).setSelected("true");

                                    if (viewHolder != null)
                                        viewHolder.selected.setImageResource(R.drawable.check_circle);

                                    addAllDeviceButton.setText(getResources().getString(R.string.remove_all));

                                    flag = true;
                                }
                            } else {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                    StringHelper.getInstance().deviceCardList.get(i).setStatus("Off");
                                    StringHelper.getInstance().deviceStateList.get(i).setSelected("false");

                                    if (viewHolder != null)
                                        viewHolder.selected.setImageResource(R.drawable.circle);

                                    addAllDeviceButton.setText(getResources().getString(R.string.add_all));

                                    flag = false;
                                }
                            }
                        }
                    });

                    addRemoveDeviceDoneButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The shared device list is rebuilt from the cards after any
                            // add/remove changes, and the scene grid is given a new adapter over
                            // it.
                            StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
                            StringValuesHelper.getInstance().recyclerView = "Scene Detail";

                            // This only ever shows the device section; it does not hide it when
                            // nothing is selected.
                            if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                                sceneDeviceLayout.setVisibility(View.VISIBLE);
                            }
                            DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), StringHelper.getInstance().deviceList);
                            sceneDeviceRecyclerView.setAdapter(drcAdapter);

                            addRemoveDeviceDialog.dismiss();
                        }
                    });

                    addRemoveDeviceCancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                            addRemoveDeviceDialog.dismiss();
                        }
                    });

                    addRemoveDeviceDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        // On key pressed
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                                addRemoveDeviceDialog.dismiss();
                            }
                            // Returning true consumes every key, not only back, while this dialog
                            // has focus. Back closes just this inner dialog and leaves the scene
                            // detail dialog open.
                            return true;
                        }
                    });
                }
            });

            sceneDoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Saving is refused while the name field is empty.
                    if (sceneNameTextView.getText().toString().isEmpty())
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    else {
                        // The name is trimmed and each word capitalised, so "living room" is saved
                        // as "Living Room". Icon, favorite and location come from the working
                        // copies.
                        sceneDataSource.updateScene(new Scene(WordUtils.capitalize(String.valueOf(sceneNameTextView.getText()).trim()), StringValuesHelper.getInstance().sceneTypeIconName, String.valueOf(StringValuesHelper.getInstance().sceneFavorite), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)), scene.getId());

                        // Each shared state at index i, possibly edited in the add/remove dialog,
                        // is written over the stored row whose id comes from deviceStateList at
                        // the same index. Both lists must therefore keep the order built when the
                        // dialog opened.
                        for (int i = 0; i < deviceStateList.size(); i++) {
                            deviceStateDataSource.updateDeviceState(StringHelper.getInstance().deviceStateList.get(i), deviceStateList.get(i).getId());
                        }
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        sceneDetailDialog.dismiss();
                        // The scenes are reloaded and a new adapter is set, so the list shows the
                        // saved values.
                        allSceneList = sceneDataSource.getAllScenes();

                        SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(), allSceneList);
                        sceneListView.setAdapter(myListAdapter);
                    }
                }
            });

            sceneCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sceneDetailDialog.dismiss();
                }
            });

            sceneRemoveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The scene's device states are deleted before the scene itself. The state
                    // list is re-queried on every pass, so the loop bound shrinks as rows are
                    // deleted.
                    if (!(deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).isEmpty())) {
                        for (int i = 0; i < deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).size(); i++) {
                            deviceStateDataSource.deleteDeviceStateSceneId(((DeviceState) deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).get(i)).getSceneId());
                        }
                    }

                    // The scene is deleted by the id stored when the dialog opened, not by the
                    // current list position.
                    sceneDataSource.deleteSceneId(StringValuesHelper.getInstance().sceneId);
                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                    sceneDetailDialog.dismiss();
                    // The list is re-read after the delete, so the removed scene disappears from
                    // the view.
                    allSceneList = sceneDataSource.getAllScenes();

                    SceneListAdapter myListAdapter = new SceneListAdapter(sceneDetailView.getContext(), allSceneList);
                    sceneListView.setAdapter(myListAdapter);
                }
            });
        }
    }

}
