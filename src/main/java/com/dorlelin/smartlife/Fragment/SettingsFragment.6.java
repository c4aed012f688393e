package com.dorlelin.smartlife.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Location.LocationListAdapter;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

// Settings screen. The click handler below opens the detail dialog of a tapped location
// and handles its save, cancel and remove actions.
public class SettingsFragment extends Fragment {

    public static LocationDataSource locationDataSource;
    public List<Location> allLocationList;
    public static EditText locationNameEditText, lanIpEditText, lanPortEditText, wanIpEditText, wanPortEditText;
    public static RoomDataSource roomDataSource;
    public static SceneDataSource sceneDataSource;
    public static DeviceDataSource deviceDataSource;
    public static DeviceStateDataSource deviceStateDataSource;

    public static TextView locationDetailTextView;
    public static ListView locationListView;
    public static CardView locationRemoveCardView;
    public static LayoutInflater inflater;
    public static Button locationDoneButton, locationCancelButton, locationRemoveButton;
    public static View locationView;



    public class LocationDetailListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            // The list is reloaded so that position indexes the same order the adapter was built
            // from, getAllLocations().
            allLocationList = locationDataSource.getAllLocations();
            final Location location = allLocationList.get(position);

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(locationView.getContext());
            View mView = inflater.inflate(R.layout.location_detail_dialog, null);
            mBuilder.setView(mView);
            final AlertDialog updateLocationDialog = mBuilder.create();
            updateLocationDialog.show();
            // The dialog can only be closed through its buttons or the back key, not by touching
            // outside it.
            updateLocationDialog.setCanceledOnTouchOutside(false);
            // A transparent window background lets the dialog layout's own shape show. getWindow()
            // is non-null here because the dialog has already been created and shown.
            updateLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            locationDoneButton = (Button) mView.findViewById(R.id.done_button);
            locationCancelButton = (Button) mView.findViewById(R.id.cancel_button);
            locationNameEditText = (EditText) mView.findViewById(R.id.location_name_edit_text);
            lanIpEditText = (EditText) mView.findViewById(R.id.lan_ip_edit_text);
            lanPortEditText = (EditText) mView.findViewById(R.id.lan_port_edit_text);
            wanIpEditText = (EditText) mView.findViewById(R.id.wan_ip_edit_text);
            wanPortEditText = (EditText) mView.findViewById(R.id.wan_port_edit_text);
            locationDetailTextView = (TextView) mView.findViewById(R.id.location_detail_text_view);
            locationRemoveButton = (Button) mView.findViewById(R.id.location_remove_button);
            locationRemoveCardView = (CardView) mView.findViewById(R.id.location_remove_card_view);
            LinearLayout systemDeviceLinearLayout = (LinearLayout) mView.findViewById(R.id.system_device_linear_layout);


            locationNameEditText.setText(location.getName());
            lanIpEditText.setText(location.getLanIp());
            lanPortEditText.setText(location.getLanPort());
            wanIpEditText.setText(location.getWanIp());
            wanPortEditText.setText(location.getWanPort());

            // This shared id marks which location the open dialog belongs to. The favorite update
            // in the remove handler reads it.
            StringValuesHelper.getInstance().deviceLocationId = location.getId();
            locationDetailTextView.setText(getResources().getString(R.string.location_detail));
            // The remove card is shown and the system device section hidden. The same layout is
            // used elsewhere with those parts reversed.
            locationRemoveCardView.setVisibility(View.VISIBLE);
            systemDeviceLinearLayout.setVisibility(View.GONE);


            locationDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving needs a name plus at least one complete address pair: LAN IP with LAN
                    // port, or WAN IP with WAN port. A LAN IP with no port and no WAN pair is
                    // rejected.
                    if (locationNameEditText.getText().toString().isEmpty() || ((lanIpEditText.getText().toString().isEmpty() || lanPortEditText.getText().toString().isEmpty()) && (wanIpEditText.getText().toString().isEmpty() || wanPortEditText.getText().toString().isEmpty()))) {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    } else {

                        // The name is trimmed and word-capitalized, e.g. " living room" becomes
                        // "Living Room". The system device type is carried over from the stored
                        // location. The three fields after the WAN port are stored empty.
                        locationDataSource.updateLocation(new Location(WordUtils.capitalize(locationNameEditText.getText().toString().trim()), lanIpEditText.getText().toString(), lanPortEditText.getText().toString(), wanIpEditText.getText().toString(), wanPortEditText.getText().toString(), "", "", "", location.getSystemDeviceType()), location.getId());

                        // Editing the active location (the stored "locationId" default) forces a
                        // reconnect, so the new addresses take effect.
                        if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(location.getId()))) {
                            // Favorite cards are dropped only while no connection is up. A live
                            // connection keeps them until it is rebuilt.
                            if (!StaticValuesHelper.getInstance().connectionFlag) {
                                StringHelper.getInstance().favoriteDeviceCardList.clear();
                                StringHelper.getInstance().favoriteDeviceCardIdList.clear();
                            }
                            try {
                                // A failed disconnect is ignored, so the flag reset and network()
                                // below always run.
                                BroadcastService.getInstance().disconnection(view.getContext());
                            } catch (Exception ex) {
                            }
                            StaticValuesHelper.getInstance().connectionFlag = false;
                            HomeActivity.network();
                        }

                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        updateLocationDialog.dismiss();
                        // The adapter is rebuilt from a fresh query so the list shows the saved
                        // name and addresses.
                        allLocationList = locationDataSource.getAllLocations();
                        LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                        locationListView.setAdapter(myListAdapter);
                    }
                }
            });

            locationCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateLocationDialog.dismiss();
                }
            });

            locationRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The location with id 1 can never be removed. The else-branch message below
                    // covers that case, and the fallback on removal depends on this row staying.
                    if (location.getId() != 1) {

                        try {
                            // Device states are deleted first, while the devices still exist,
                            // because they are found through the location's device list.
                            if (!deviceDataSource.getLocationDevices(location.getId()).isEmpty()) {
                                for (int i = 0; i < deviceDataSource.getLocationDevices(location.getId()).size(); i++) {
                                    if (!deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getLocationDevices(location.getId()).get(i).getId()).isEmpty()) {
                                        for (int j = 0; j < deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getLocationDevices(location.getId()).get(i).getId()).size(); j++) {
                                            deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getLocationDevices(location.getId()).get(i).getId()).get(j).getDeviceId());
                                        }
                                    }
                                }
                            }

                            if (!deviceDataSource.getLocationDevices(location.getId()).isEmpty()) {

                                for (int i = 0; i < deviceDataSource.getLocationDevices(location.getId()).size(); i++) {
                                    // Devices are deleted by room id, so every device sharing that
                                    // room goes at once. The list is then read again so the
                                    // lookups below see the table after this deletion.
                                    deviceDataSource.deleteDeviceRoomId(Integer.parseInt(deviceDataSource.getLocationDevices(location.getId()).get(i).getRoomId()));
                                    List<Device> locationDevices = deviceDataSource.getLocationDevices(location.getId());

                                    // Type 0 devices also hold a binding in the broadcast service,
                                    // which is released by binding id.
                                    if (locationDevices.get(i).getType() == 0) {
                                        BroadcastService.getInstance().deleteDevice(getContext(), locationDevices.get(i).getBindingId());
                                    }

                                    //region update favorite
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {

                                        // favoriteDeviceCardIdList and favoriteDeviceCardList are
                                        // parallel lists. The same index is removed from both to
                                        // keep them aligned.
                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(locationDevices.get(i).getId());
                                        DeviceCard deviceCard = StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex);

                                        if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                            StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                            StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                        }
                                    }
                                    //endregion

                                }
                            }
                        } catch (Exception ex) {
                            // Any failure in device cleanup is swallowed, so rooms, scenes and the
                            // location row below are still deleted.
                            if (getContext() != null)
                                ;
                        }

                        // Rooms, then scenes, then the location itself are deleted. Each query is
                        // repeated against the current table state.
                        if (!roomDataSource.getRoomLocationId(location.getId()).isEmpty()) {
                            for (int i = 0; i < roomDataSource.getRoomLocationId(location.getId()).size(); i++) {
                                roomDataSource.deleteRoomId(roomDataSource.getRoomLocationId(location.getId()).get(i).getId());
                            }
                        }
                        if (!sceneDataSource.getSceneLocationId(location.getId()).isEmpty()) {
                            for (int i = 0; i < sceneDataSource.getSceneLocationId(location.getId()).size(); i++) {
                                sceneDataSource.deleteSceneId(sceneDataSource.getSceneLocationId(location.getId()).get(i).getId());
                            }
                        }
                        locationDataSource.deleteLocationId(location.getId());
                        if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(location.getId()))) {
                            // When the active location is removed, the stored default falls back
                            // to "1". That row always exists because id 1 is never deleted.
                            StringHelper.getInstance().setDefault(view.getContext(), "locationId", "1");
                            StringHelper.getInstance().favoriteDeviceCardList.clear();
                            StringHelper.getInstance().favoriteDeviceCardIdList.clear();
                            try {
                                BroadcastService.getInstance().disconnection(view.getContext());
                            } catch (Exception ex) {
                            }
                            StaticValuesHelper.getInstance().connectionFlag = false;
                            HomeActivity.network();
                        }

                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), getContext());
                        updateLocationDialog.dismiss();
                        // The adapter is rebuilt from a fresh query so the removed location
                        // disappears from the list.
                        allLocationList = locationDataSource.getAllLocations();
                        LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                        locationListView.setAdapter(myListAdapter);
                    }

                    if (location.getId() == 1)
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.first_location), getContext());
                }
            });

        }
    }
}
