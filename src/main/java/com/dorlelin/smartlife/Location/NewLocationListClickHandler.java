/*
 * Handles a location pick like LocationListClickHandler but only records the choice: it sets the
 * label, clears the room, stores the location id and systemDevice, and closes the dialog without
 * touching field visibility.
 */
package com.dorlelin.smartlife.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

import java.util.List;

public class NewLocationListClickHandler implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
        SettingsFragment fragment = new SettingsFragment();
        List<Location> locationList = fragment.locationDataSource.getAllLocations();
        Location item = locationList.get(i);
        fragment.locationNameTextView.setText(item.getName());
        if(fragment.roomNameTextView!=null){
            fragment.roomNameTextView.setText("");
        }
        StringValuesHelper.getInstance().deviceLocationId = item.getId();
        StringValuesHelper.getInstance().deviceRoomId = -1;
        // parseInt throws NumberFormatException on a null or non-numeric system_device_type, and
        // in that case the dialog is not dismissed.
        StaticValuesHelper.getInstance().systemDevice = Integer.parseInt(item.getSystemDeviceType());
        fragment.addDeviceLocationListDialog.dismiss();
    }
}
