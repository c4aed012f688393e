/*
 * Handles a tap in the room dialog while adding a device. It looks up the rooms of the location
 * chosen earlier, shows the picked room's name, stores its id for the device and closes the
 * dialog.
 */
package com.dorlelin.smartlife.Room;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

import java.util.List;

public class RoomListClickHandler implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SettingsFragment settingsFragment = new SettingsFragment();
        // Re-queries with the stored location id, so position lines up only if the dialog lists
        // these same rooms in this order.
        List<Room> roomList = settingsFragment.roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);

        Room room = roomList.get(position);
        settingsFragment.roomNameTextView.setText(room.getName());
        StringValuesHelper.getInstance().deviceRoomId = room.getId();

        SettingsFragment.addDeviceRoomListDialog.dismiss();
    }
}
