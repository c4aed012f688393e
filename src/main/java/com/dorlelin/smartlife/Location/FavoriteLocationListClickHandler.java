/*
 * When a location is picked in the favorite screen's dialog, this handler shows its name, persists
 * its id, clears the cached favorite cards and drops the current connection. It then calls
 * HomeActivity.network() and rebuilds the scene and device grids before closing the dialog.
 */
package com.dorlelin.smartlife.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.HomeActivity;

import java.util.List;

public class FavoriteLocationListClickHandler implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
        List<Location> locationList = FavoriteFragment.locationDataSource.getAllLocations();
        // Position i indexes a fresh getAllLocations result, so the dialog's list must be in the
        // same order as that query.
        Location item = locationList.get(i);
        FavoriteFragment.locationTextView.setText(item.getName());
        StringHelper.getInstance().setDefault(v.getContext(), "locationId", String.valueOf(item.getId()));
        StringHelper.getInstance().favoriteDeviceCardList.clear();
        StringHelper.getInstance().favoriteDeviceCardIdList.clear();
        // Any exception from disconnecting is swallowed, so the refresh below still runs even if
        // disconnecting fails.
        try {
            BroadcastService.getInstance().disconnection(v.getContext());
        } catch (Exception e) {

        }
        StaticValuesHelper.getInstance().connectionFlag = false;
        HomeActivity.network();
        FavoriteFragment.sceneGridViewLayout();
        FavoriteFragment.deviceGridViewLayout();
        FavoriteFragment.updateList();
        FavoriteFragment.locationDialog.dismiss();
    }
}
