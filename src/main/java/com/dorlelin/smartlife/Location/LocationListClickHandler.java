/*
 * Handles a pick in the add-device location dialog. It records the chosen location as the device's
 * location, clears any room choice and sets the shared systemDevice from the location's stored
 * type. It then shows or hides the form's binding and KNX datapoint fields to suit that type and
 * the current device type, and dismisses the dialog last, whichever branch ran.
 */
package com.dorlelin.smartlife.Location;

import android.view.View;
import android.widget.AdapterView;

import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

import java.util.List;

public class LocationListClickHandler implements AdapterView.OnItemClickListener {
    public LocationListClickHandler() {
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
        SettingsFragment fragment = new SettingsFragment();
        // i indexes a freshly queried list, so the dialog's adapter must list locations in the
        // same order that getAllLocations returns them.
        List<Location> locationList = fragment.locationDataSource.getAllLocations();
        Location item = locationList.get(i);
        fragment.locationNameTextView.setText(item.getName());
        if (fragment.roomNameTextView != null) {
            fragment.roomNameTextView.setText("");
        }
        // A deviceRoomId of -1 together with the blank room label marks that no room is chosen for
        // the new location.
        StringValuesHelper.getInstance().deviceLocationId = item.getId();
        StringValuesHelper.getInstance().deviceRoomId = -1;
        // parseInt throws NumberFormatException if the stored system_device_type is null or not a
        // number; a number other than 0 or 1 matches neither branch below, leaving every field as
        // it was.
        StaticValuesHelper.getInstance().systemDevice = Integer.parseInt(item.getSystemDeviceType());
        if (StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
            // DORLELIN devices use binding and hide every KNX datapoint field.
            fragment.binding.setVisibility(View.VISIBLE);
            fragment.bindingCardView.setVisibility(View.VISIBLE);
            fragment.dp.setVisibility(View.GONE);
            fragment.feedBackDp.setVisibility(View.GONE);
            fragment.stopDp.setVisibility(View.GONE);
            fragment.setDp.setVisibility(View.GONE);
            fragment.setFeedBackDp.setVisibility(View.GONE);
            fragment.hcModeDp.setVisibility(View.GONE);
            fragment.hcModeFeedBackDp.setVisibility(View.GONE);
            fragment.comfortModeDp.setVisibility(View.GONE);
            fragment.comfortModeFeedBackDp.setVisibility(View.GONE);
            fragment.nightModeDp.setVisibility(View.GONE);
            fragment.nightModeFeedBackDp.setVisibility(View.GONE);
            fragment.fanModeDp.setVisibility(View.GONE);
            fragment.fanModeFeedBackDp.setVisibility(View.GONE);
            fragment.temperatureDp.setVisibility(View.GONE);
        } else if (StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().KNX_DEVICE) {
            fragment.bindingCardView.setVisibility(View.GONE);
            fragment.dp.setVisibility(View.VISIBLE);
            fragment.feedBackDp.setVisibility(View.VISIBLE);
            // Type 3 with device false shows the stop datapoint alongside dp and feedBackDp and
            // hides the set, mode, fan and temperature fields.
            if (StringValuesHelper.getInstance().deviceTypeId == 3 && !StaticValuesHelper.getInstance().device) {
                fragment.stopDp.setVisibility(View.VISIBLE);
                fragment.setDp.setVisibility(View.GONE);
                fragment.setFeedBackDp.setVisibility(View.GONE);
                fragment.hcModeDp.setVisibility(View.GONE);
                fragment.hcModeFeedBackDp.setVisibility(View.GONE);
                fragment.comfortModeDp.setVisibility(View.GONE);
                fragment.comfortModeFeedBackDp.setVisibility(View.GONE);
                fragment.nightModeDp.setVisibility(View.GONE);
                fragment.nightModeFeedBackDp.setVisibility(View.GONE);
                fragment.fanModeDp.setVisibility(View.GONE);
                fragment.fanModeFeedBackDp.setVisibility(View.GONE);
                fragment.temperatureDp.setVisibility(View.GONE);
            } else if (StringValuesHelper.getInstance().deviceTypeId == 4 && !StaticValuesHelper.getInstance().device) {
                fragment.dp.setVisibility(View.GONE);
                fragment.feedBackDp.setVisibility(View.GONE);
                fragment.stopDp.setVisibility(View.GONE);
                fragment.setDp.setVisibility(View.VISIBLE);
                fragment.setFeedBackDp.setVisibility(View.VISIBLE);
                fragment.hcModeDp.setVisibility(View.VISIBLE);
                fragment.hcModeFeedBackDp.setVisibility(View.VISIBLE);
                fragment.comfortModeDp.setVisibility(View.VISIBLE);
                fragment.comfortModeFeedBackDp.setVisibility(View.VISIBLE);
                fragment.nightModeDp.setVisibility(View.VISIBLE);
                fragment.nightModeFeedBackDp.setVisibility(View.VISIBLE);
                fragment.fanModeDp.setVisibility(View.VISIBLE);
                fragment.fanModeFeedBackDp.setVisibility(View.VISIBLE);
                fragment.temperatureDp.setVisibility(View.VISIBLE);
            } else {
                fragment.stopDp.setVisibility(View.GONE);
                fragment.setDp.setVisibility(View.GONE);
                fragment.setFeedBackDp.setVisibility(View.GONE);
                fragment.hcModeDp.setVisibility(View.GONE);
                fragment.hcModeFeedBackDp.setVisibility(View.GONE);
                fragment.comfortModeDp.setVisibility(View.GONE);
                fragment.comfortModeFeedBackDp.setVisibility(View.GONE);
                fragment.nightModeDp.setVisibility(View.GONE);
                fragment.nightModeFeedBackDp.setVisibility(View.GONE);
                fragment.fanModeDp.setVisibility(View.GONE);
                fragment.fanModeFeedBackDp.setVisibility(View.GONE);
                fragment.temperatureDp.setVisibility(View.GONE);
            }
        }
        // Runs after either branch, and also when systemDevice matched neither constant.
        fragment.addDeviceLocationListDialog.dismiss();
    }
}
