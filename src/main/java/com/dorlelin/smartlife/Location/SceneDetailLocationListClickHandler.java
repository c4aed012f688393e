/*
 * Handles a tap on a location in the settings' location dialog. It records the chosen location,
 * rebuilds the shared device card, device state and device lists from that location's devices,
 * then resets the scene device views and closes the dialog. Cards and states are built in two
 * passes over the same device list, so both end up in device-list order. The StringHelper and
 * StringValuesHelper singletons carry the results to the rest of the app.
 */
package com.dorlelin.smartlife.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Room.Room;

import java.util.List;

public class SceneDetailLocationListClickHandler implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        SettingsFragment settingsFragment = new SettingsFragment();
        // position indexes this list, so it must be in the same order as the list the dialog
        // shows.
        List<Location> locationList = settingsFragment.locationDataSource.getAllLocations();

        Location location = locationList.get(position);
        settingsFragment.locationNameTextView.setText(location.getName());
        StringValuesHelper.getInstance().deviceLocationId = location.getId();
        // A new location invalidates any earlier room choice, so the room id is reset to -1.
        StringValuesHelper.getInstance().deviceRoomId = -1;

        // All three shared lists are cleared before rebuilding; otherwise devices from the
        // previously picked location would stay alongside the new ones.
        StringHelper.getInstance().deviceStateList.clear();
        StringHelper.getInstance().deviceCardList.clear();
        StringHelper.getInstance().deviceList.clear();

        List<Device> deviceList = settingsFragment.deviceDataSource.getAllDevicesLocation(String.valueOf(location.getId()));

        for (int j=0; j<deviceList.size(); j++){
            // Looks up the device's room to label its card. The room id text must parse as an
            // integer and the lookup must return at least one room, or parseInt or get(0) throws.
            List<Room> roomList = settingsFragment.roomDataSource.getRoomId(Integer.parseInt(deviceList.get(j).getRoomId()));
            // Device types 1, 3, 6, 7, 8, 9, 10, 11 and 12 get a card whose last flag is false,
            // and every other type takes the else branch with true. Every card starts with the
            // text "Off" and the value -1.
            if (deviceList.get(j).getDeviceType() == 1 || deviceList.get(j).getDeviceType() == 3 || deviceList.get(j).getDeviceType() == 6
                    || deviceList.get(j).getDeviceType() == 7 || deviceList.get(j).getDeviceType() == 8 || deviceList.get(j).getDeviceType() == 9 || deviceList.get(j).getDeviceType() == 10
                    || deviceList.get(j).getDeviceType() == 11 || deviceList.get(j).getDeviceType() == 12) {
                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(j).getId(),
                        deviceList.get(j).getIconName(), deviceList.get(j).getName(),
                        roomList.get(0).getName(), "Off", -1, false
                ));
            }else{
                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(j).getId(),
                        deviceList.get(j).getIconName(), deviceList.get(j).getName(),
                        roomList.get(0).getName(), "Off", -1, true
                ));
            }
        }

        // The second pass builds one starting state per device, keyed by device id. The final
        // constructor argument is 0 for DORLELIN_DEVICE and 1 for KNX_DEVICE.
        for (int i=0; i<deviceList.size(); i++) {
            if (deviceList.get(i).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                // Device types 2 and 4 get their own initial values, with type 4 carrying extra
                // preset fields such as "5". Other types leave those fields empty.
                if (deviceList.get(i).getDeviceType() == 2) {
                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),
                            1, "false", "on", "", "", "", "",
                            "", "", "", "", "", "",
                            "", "", "", "", "",
                            "", 0));
                } else if (deviceList.get(i).getDeviceType() == 4) {
                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),
                            1, "false", "on", "1", "0",
                            "0", "1", "0", null,
                            "5", "", "", "",
                            "", "", "", "", "",
                            "", 0));
                } else {
                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),
                            1, "false", "on", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", 0));
                }
            }
            // This is a separate if rather than an else-if, so a device of neither type still gets
            // a card above but no state entry.
            if (deviceList.get(i).getType() == StaticValuesHelper.getInstance().KNX_DEVICE){
                if (deviceList.get(i).getDeviceType() == 2){
                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),
                            1,"false","on","",
                            "","","","",
                            "","","","",
                            "", "", "", "", "",
                            "", "", 1));
                }else if (deviceList.get(i).getDeviceType() == 4){
                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),
                            1,"false","on","",
                            "","","","",null,
                            "5","","","","",
                            "05","1","",
                            "1","85", 1));
                }else {
                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(),
                            1,"false","on","",
                            "","","","",
                            "","","","",
                            "", "", "", "", "",
                            "", "", 1));
                }
            }
        }

        // The full device records are re-read for exactly the ids collected from the cards. This
        // replaces the list instance rather than refilling the one cleared earlier.
        StringHelper.getInstance().deviceList = settingsFragment.deviceDataSource.getAllListDeviceId(
                StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));

        // Removes the old scene device rows and hides their layout, so nothing from the earlier
        // location stays visible once the dialog closes.
        SettingsFragment.sceneDeviceRecyclerView.removeAllViews();
        SettingsFragment.sceneDeviceLayout.setVisibility(View.GONE);
        SettingsFragment.addDeviceLocationListDialog.dismiss();
    }
}
