/*
 * Switches the active location from the room menu. It shows the chosen name, persists its id under
 * "locationId", clears the favorite card caches and drops the current connection, then calls
 * HomeActivity.network() and rebuilds the room grid before closing the dialog.
 */
package com.dorlelin.smartlife.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Fragment.RoomMenuFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.HomeActivity;

import java.util.List;

public class RoomLocationListClickHandler implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
        RoomMenuFragment fragment = new RoomMenuFragment();
        List<Location> locationList = fragment.locationDataSource.getAllLocations();
        Location item = locationList.get(i);
        fragment.locationTextView.setText(item.getName());
        StringHelper.getInstance().setDefault(v.getContext(), "locationId",String.valueOf(item.getId()));
        // The favorite card lists are emptied here as well, so both location-switch paths leave
        // them blank for the new location.
        StringHelper.getInstance().favoriteDeviceCardList.clear();
        StringHelper.getInstance().favoriteDeviceCardIdList.clear();
        // Exceptions from disconnecting are ignored, so the grid refresh and the dismissal still
        // happen.
        try {
            BroadcastService.getInstance().disconnection(v.getContext());
        }catch (Exception e){

        }
        StaticValuesHelper.getInstance().connectionFlag = false;
        HomeActivity.network();
        RoomMenuFragment.roomGridViewLayout();
        RoomMenuFragment.locationDialog.dismiss();
    }

}
