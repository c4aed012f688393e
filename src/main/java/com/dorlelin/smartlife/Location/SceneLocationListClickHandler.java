/*
 * Handles a tap in the scenes screen's location dialog. It shows and persists the chosen location,
 * empties the favorite device lists and drops the current broadcast connection. It then restarts
 * networking through HomeActivity and rebuilds the scene grid before closing the dialog.
 */
package com.dorlelin.smartlife.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Fragment.ScenesFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.HomeActivity;

import java.util.List;

public class SceneLocationListClickHandler implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ScenesFragment scenesFragment = new ScenesFragment();
        List<Location> locationsList = scenesFragment.locationDataSource.getAllLocations();

        Location location = locationsList.get(position);
        scenesFragment.locationTextView.setText(location.getName());
        // The choice is saved under the key "locationId" through StringHelper's defaults, using
        // the tapped view's context.
        StringHelper.getInstance().setDefault(v.getContext(), "locationId", String.valueOf(location.getId()));
        StringHelper.getInstance().favoriteDeviceCardList.clear();
        StringHelper.getInstance().favoriteDeviceCardIdList.clear();
        // Any exception from disconnecting is swallowed, so the location switch still completes.
        try {
            BroadcastService.getInstance().disconnection(v.getContext());
        } catch (Exception e) {
        }
        // The flag is cleared before network() runs.
        StaticValuesHelper.getInstance().connectionFlag = false;
        HomeActivity.network();
        scenesFragment.sceneGridViewLayout();
        ScenesFragment.locationDialog.dismiss();
    }
}
