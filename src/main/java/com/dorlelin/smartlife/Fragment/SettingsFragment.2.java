package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.Device.DeviceListAdapter;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.DeviceType.DeviceType;
import com.dorlelin.smartlife.DeviceType.DeviceTypeRecyclerViewAdapter;
import com.dorlelin.smartlife.Helper.ActivationHelper;
import com.dorlelin.smartlife.Helper.SpacesItemDecorationHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Location.LocationListAdapter;
import com.dorlelin.smartlife.Location.LocationListClickHandler;
import com.dorlelin.smartlife.Location.NewLocationListClickHandler;
import com.dorlelin.smartlife.Location.SceneDetailLocationListClickHandler;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Room.RoomListAdapter;
import com.dorlelin.smartlife.Room.RoomListClickHandler;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.dorlelin.smartlife.Scene.SceneListAdapter;
import com.dorlelin.smartlife.SceneType.SceneType;
import com.dorlelin.smartlife.SceneType.SceneTypeRecyclerViewAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Settings screen for locations, rooms, devices, scenes, wallpaper and activation. Widgets and
 * dialogs are kept in public static fields so list click handlers and adapters elsewhere can reach
 * the dialog that is currently open. Each time a dialog is built, these fields are reassigned, so
 * they always point at the most recently opened dialog.
 */
public class SettingsFragment extends Fragment {

    public static Button addAllDeviceButton;
    public static Dialog addDeviceLocationListDialog;
    public static View addDeviceLocationListView;
    public static Dialog addDeviceRoomListDialog;
    public static View addDeviceRoomListView;
    public static Button addRemoveDeviceCancelButton;
    public static CardView addRemoveDeviceCardView;
    public static Dialog addRemoveDeviceDialog;
    public static Button addRemoveDeviceDoneButton;
    public static View addRemoveDeviceView;
    public static AVLoadingIndicatorView avLoadingIndicatorView;
    public static CardView dorlelinDeviceCardView;
    public static RelativeLayout binding;
    public static CardView bindingCardView;
    public static ImageView bindingIcon;
    public static EditText bindingId;
    public static Button cancelButton;
    public static TextView chooseLocation;
    public static CardView comfortModeDp;
    public static EditText comfortModeDpEditText;
    public static CardView comfortModeFeedBackDp;
    public static EditText comfortModeFeedBackDpEditText;
    public static Button deviceCancelButton;
    public static DeviceDataSource deviceDataSource;
    public static TextView deviceDetailTextView;
    public static Dialog deviceDialog;
    public static Button deviceDoneButton;
    public static SwitchButton deviceFavorite;
    public static ImageView deviceIconImageView;
    public static Button deviceListCancelButton;
    public static ListView deviceListView;
    public static EditText deviceNameEditText;
    public static Button deviceRemoveButton;
    public static CardView deviceRemoveCardView;
    public static DeviceStateDataSource deviceStateDataSource;
    public static Dialog deviceTypeDialog;
    public static GridLayoutManager deviceTypeLayout;
    public static View deviceTypeView;
    public static View deviceView;
    public static CardView dp;
    public static EditText dpEditText;
    public static CardView fanModeDp;
    public static EditText fanModeDpEditText;
    public static CardView fanModeFeedBackDp;
    public static EditText fanModeFeedBackDpEditText;
    public static CardView favoritesCardView;
    public static CardView feedBackDp;
    public static EditText feedBackDpEditText;
    public static CardView hcModeDp;
    public static EditText hcModeDpEditText;
    public static CardView hcModeFeedBackDp;
    public static EditText hcModeFeedBackDpEditText;
    public static LayoutInflater inflater;
    public static CardView knxDeviceCardView;
    public static EditText lanIpEditText;
    public static EditText lanPortEditText;
    public static Button locationCancelButton;
    public static LocationDataSource locationDataSource;
    public static TextView locationDetailTextView;
    public static Dialog locationDialog;
    public static Button locationDoneButton;
    public static CardView locationIdCardView;
    public static Button locationListCancelButton;
    public static ListView locationListView;
    public static EditText locationNameEditText;
    public static TextView locationNameTextView;
    public static Button locationRemoveButton;
    public static CardView locationRemoveCardView;
    public static View locationView;
    public static Button newDeviceButton;
    public static Dialog newDeviceDialog;
    public static View newDeviceView;
    public static Button newLocationButton;
    public static Dialog newLocationDialog;
    public static View newLocationView;
    public static Button newRoomButton;
    public static Dialog newRoomDialog;
    public static View newRoomView;
    public static Button newSceneButton;
    public static CardView nightModeDp;
    public static EditText nightModeDpEditText;
    public static CardView nightModeFeedBackDp;
    public static EditText nightModeFeedBackDpEditText;
    public static CardView relay;
    public static SwitchButton relaySwitch;
    public static Button roomCancelButton;
    public static RoomDataSource roomDataSource;
    public static TextView roomDetailTextView;
    public static Dialog roomDialog;
    public static Button roomDoneButton;
    public static CardView roomIdCardView;
    public static Button roomListCancelButton;
    public static ListView roomListView;
    public static EditText roomNameEditText;
    public static TextView roomNameTextView;
    public static Button roomRemoveButton;
    public static CardView roomRemoveCardView;
    public static View roomView;
    public static Button sceneCancelButton;
    public static SceneDataSource sceneDataSource;
    public static Dialog sceneDetailDialog;
    public static TextView sceneDetailTextView;
    public static View sceneDetailView;
    public static RelativeLayout sceneDeviceLayout;
    public static RecyclerView sceneDeviceRecyclerView;
    public static Dialog sceneDialog;
    public static Button sceneDoneButton;
    public static SwitchButton sceneFavorite;
    public static ImageView sceneIconImageView;
    public static LinearLayout sceneIconLayout;
    public static TextView sceneNameTextView;
    public static CardView sceneRemoveCardView;
    public static Dialog sceneTypeDialog;
    public static GridLayoutManager sceneTypeLayout;
    public static View sceneTypeView;
    public static View sceneView;
    public static CardView setDp;
    public static EditText setDpEditText;
    public static CardView setFeedBackDp;
    public static EditText setFeedBackDpEditText;
    public static CardView stopDp;
    public static EditText stopDpEditText;
    public static CardView temperatureDp;
    public static EditText temperatureDpEditText;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater is kept statically so other classes can build nested dialogs from this
        // screen.
        SettingsFragment.inflater=inflater;
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        BitmapFactory.decodeResource(getResources(), R.color.white);
        wallpaper=(ImageView)rootView.findViewById(R.id.wallpaper);
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);

        locationDataSource = new LocationDataSource(rootView.getContext());
        roomDataSource = new RoomDataSource(rootView.getContext());
        deviceDataSource = new DeviceDataSource(rootView.getContext());
        sceneDataSource = new SceneDataSource(rootView.getContext());
        deviceStateDataSource = new DeviceStateDataSource(rootView.getContext());

        List<DeviceState> deviceStateList=deviceStateDataSource.getAllDeviceStates();
        for (int i=0;i<deviceStateList.size();i++){
            Log.e("devicestates",String.valueOf(deviceStateList.get(i).getDeviceId()));
        }

        List<Device> devices=deviceDataSource.getAllDevices();
        for (int i=0;i<devices.size();i++){
            Log.e("devices",String.valueOf(devices.get(i).getId()));
        }

        List<Room> rooms=roomDataSource.getAllRooms();
        for(int i=0;i<rooms.size();i++){
            Log.e("rooms",String.valueOf(rooms.get(i).getId()));
        }

        List<Scene> scenes=sceneDataSource.getAllScenes();
        for(int i=0;i<scenes.size();i++){
            Log.e("scenes",String.valueOf(scenes.get(i).getId()));
        }

        final CardView locationsCardView = (CardView)rootView.findViewById(R.id.locations_card_view);
        final CardView roomsCardView = (CardView)rootView.findViewById(R.id.rooms_card_view);
        CardView devicesCardView = (CardView)rootView.findViewById(R.id.devices_card_view);
        CardView scenesCardView = (CardView)rootView.findViewById(R.id.scenes_card_view);

        upgradeImageView=(ImageView)rootView.findViewById(R.id.upgrade);
        if (ActivationHelper.getInstance().getDefault(getContext()).equals("true")){
            upgradeImageView.setVisibility(View.INVISIBLE);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Each shortcut card is a square one fifth of the window height tall; for example, a 1920
        // px high window gives 384 x 384 px cards.
        int cardSize = StringHelper.getInstance().getWindowHeight(wm)/5;

        locationsCardView.getLayoutParams().height=cardSize;
        locationsCardView.getLayoutParams().width=cardSize;

        roomsCardView.getLayoutParams().height=cardSize;
        roomsCardView.getLayoutParams().width=cardSize;

        devicesCardView.getLayoutParams().height=cardSize;
        devicesCardView.getLayoutParams().width=cardSize;

        scenesCardView.getLayoutParams().height=cardSize;
        scenesCardView.getLayoutParams().width=cardSize;

        locationsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView,inflater, R.layout.location_list_dialog);
                locationDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                locationDialog.setCanceledOnTouchOutside(false);
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                newLocationButton=(Button)locationView.findViewById(R.id.new_location_button);
                locationListCancelButton=(Button)locationView.findViewById(R.id.location_list_cancel_button);

                locationListView=(ListView)locationView.findViewById(R.id.location_list_view);
                allLocationList = locationDataSource.getAllLocations();
                // Taps on the list are only handled when there is at least one location. After a
                // save the listener is attached unconditionally, because the list can no longer be
                // empty.
                if(!allLocationList.isEmpty()){
                    locationListView.setOnItemClickListener(new LocationDetailListClickHandler());
                }

                LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                locationListView.setAdapter(myListAdapter);

                newLocationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without activation only one location is allowed
                        if (!ActivationHelper.getInstance().getDefault(getContext()).equals("true") && allLocationList.size()>=1){
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {
                            newLocationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                                    , rootView, inflater, R.layout.location_detail_dialog);
                            newLocationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                            newLocationDialog.setCanceledOnTouchOutside(false);
                            newLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            locationDoneButton = (Button) newLocationView.findViewById(R.id.done_button);
                            locationCancelButton = (Button) newLocationView.findViewById(R.id.cancel_button);
                            locationNameEditText = (EditText) newLocationView.findViewById(R.id.location_name_edit_text);
                            lanIpEditText = (EditText) newLocationView.findViewById(R.id.lan_ip_edit_text);
                            lanPortEditText = (EditText) newLocationView.findViewById(R.id.lan_port_edit_text);
                            wanIpEditText = (EditText) newLocationView.findViewById(R.id.wan_ip_edit_text);
                            wanPortEditText = (EditText) newLocationView.findViewById(R.id.wan_port_edit_text);
                            locationDetailTextView= (TextView) newLocationView.findViewById(R.id.location_detail_text_view);
                            locationRemoveButton=(Button)newLocationView.findViewById(R.id.location_remove_button);
                            locationRemoveCardView=(CardView)newLocationView.findViewById(R.id.location_remove_card_view);

                            final LinearLayout systemDeviceLinearLayout=(LinearLayout)newLocationView.findViewById(R.id.system_device_linear_layout);
                            final CardView gatewayCardView=(CardView)newLocationView.findViewById(R.id.gateway_card_view);
                            final CardView knxCardView=(CardView)newLocationView.findViewById(R.id.knx_card_view);

                            final TextView gatewayTextView=(TextView)newLocationView.findViewById(R.id.gateway_text_view);
                            final TextView knxTextView=(TextView)newLocationView.findViewById(R.id.knx_text_view);
                            // 0 = gateway, 1 = KNX
                            final int[] systemDeviceType={0};

                            gatewayCardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    systemDeviceType[0]=0;
                                    gatewayCardView.setCardBackgroundColor(Color.rgb(255, 136, 0));
                                    knxCardView.setCardBackgroundColor(Color.rgb(255, 255, 255));
                                    gatewayTextView.setTextColor(Color.rgb(255, 255, 255));
                                    knxTextView.setTextColor(Color.rgb(0,0,0));
                                }
                            });

                            knxCardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    systemDeviceType[0]=1;
                                    gatewayCardView.setCardBackgroundColor(Color.rgb(255, 255, 255));
                                    knxCardView.setCardBackgroundColor(Color.rgb(102, 153, 0));
                                    gatewayTextView.setTextColor(Color.rgb(0, 0, 0));
                                    knxTextView.setTextColor(Color.rgb(255, 255, 255));
                                }
                            });

                            // A new location has nothing to remove, so the remove card is hidden
                            // and the gateway/KNX chooser is shown.
                            locationRemoveCardView.setVisibility(View.GONE);
                            locationDetailTextView.setText(getResources().getString(R.string.new_location));
                            systemDeviceLinearLayout.setVisibility(View.VISIBLE);

                        locationDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A location needs a name plus at least one complete address: both
                                // LAN IP and LAN port, or both WAN IP and WAN port. A partial
                                // pair, such as an IP without a port, does not count.
                                if (!locationNameEditText.getText().toString().isEmpty() &&
                                        (!lanIpEditText.getText().toString().isEmpty() && !lanPortEditText.getText().toString().isEmpty() ||
                                                !wanIpEditText.getText().toString().isEmpty() && !wanPortEditText.getText().toString().isEmpty())){
                                    // The name is stored with the first letter of each word
                                    // capitalised. The system type is stored as the string "0"
                                    // (gateway) or "1" (KNX).
                                    locationDataSource.addLocation(new Location(
                                            WordUtils.capitalize(locationNameEditText.getText().toString()),
                                            lanIpEditText.getText().toString(),lanPortEditText.getText().toString(),
                                            wanIpEditText.getText().toString(),wanPortEditText.getText().toString(),"","","",String.valueOf(systemDeviceType[0])));

                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newLocationDialog.dismiss();
                                    // The list is reloaded from the data source after the insert
                                    // so it shows the stored row.
                                    allLocationList=locationDataSource.getAllLocations();

                                    LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                                    locationListView.setAdapter(myListAdapter);
                                    locationListView.setOnItemClickListener(new LocationDetailListClickHandler());
                                }
                                else {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                }
                            }
                        });


                            locationCancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    newLocationDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                locationListCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationDialog.dismiss();
                    }
                });

            }
        });

        roomsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.room_list_dialog);
                roomDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                roomDialog.setCanceledOnTouchOutside(false);
                roomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                newRoomButton=(Button)roomView.findViewById(R.id.new_room_button);
                roomListCancelButton=(Button)roomView.findViewById(R.id.room_list_cancel_button);

                roomListView=(ListView)roomView.findViewById(R.id.room_list_view);
                allRoomList = roomDataSource.getAllRooms();
                if(!allRoomList.isEmpty()){
                    roomListView.setOnItemClickListener(new RoomDetailListClickHandler());
                }

                RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                roomListView.setAdapter(myListAdapter);

                newRoomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without activation only one room is allowed
                        if (!ActivationHelper.getInstance().getDefault(getContext()).equals("true") && allRoomList.size()>=1){
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {
                        newRoomView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(roomView.getContext()
                                , roomView, inflater, R.layout.room_detail_dialog);
                        newRoomDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newRoomDialog.setCanceledOnTouchOutside(false);
                        newRoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        roomDoneButton=(Button)newRoomView.findViewById(R.id.done_button);
                        roomCancelButton=(Button)newRoomView.findViewById(R.id.cancel_button);
                        roomNameEditText=(EditText)newRoomView.findViewById(R.id.room_name_edit_text);
                        roomDetailTextView=(TextView)newRoomView.findViewById(R.id.room_detail_text_view);
                        locationIdCardView=(CardView)newRoomView.findViewById(R.id.location_id_card_view);
                        locationNameTextView=(TextView)newRoomView.findViewById(R.id.location_name_text_view);
                        roomRemoveButton=(Button)newRoomView.findViewById(R.id.room_remove_button);
                        roomRemoveCardView=(CardView)newRoomView.findViewById(R.id.room_remove_card_view);

                        roomRemoveCardView.setVisibility(View.GONE);
                        roomDetailTextView.setText(getResources().getString(R.string.new_room));
                        // The room defaults to location id 1 until a location is picked from the
                        // list below. The shared singleton holds the choice, and the location list
                        // click handler updates it.
                        StringValuesHelper.getInstance().deviceLocationId =1;

                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newRoomView.getContext()
                                        , newRoomView,inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=(ListView)addDeviceLocationListView.findViewById(R.id.location_list_view);

                                List<Location> locations = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), locations);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new NewLocationListClickHandler());

                            }
                        });

                        roomDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (roomNameEditText.getText().toString().isEmpty()) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                } else {
                                    // The room name is trimmed and capitalised, and it is linked
                                    // to whichever location id the singleton holds when Done is
                                    // pressed.
                                    roomDataSource.addRoom(new Room(WordUtils.capitalize(roomNameEditText.getText().toString().trim()),
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId)));
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newRoomDialog.dismiss();
                                    allRoomList = roomDataSource.getAllRooms();
                                    RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                                    roomListView.setAdapter(myListAdapter);
                                    roomListView.setOnItemClickListener(new RoomDetailListClickHandler());
                                }
                            }
                        });

                        roomCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                newRoomDialog.dismiss();
                            }
                        });
                    }}
                });
                roomListCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomDialog.dismiss();
                    }
                });

            }
        });

        devicesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.device_list_dialog);
                deviceDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                deviceDialog.setCanceledOnTouchOutside(false);
                newDeviceButton=(Button)deviceView.findViewById(R.id.new_device_button);
                deviceListCancelButton=(Button)deviceView.findViewById(R.id.device_list_cancel_button);

                deviceListView=(ListView)deviceView.findViewById(R.id.device_list_view);
                allDeviceList=deviceDataSource.getAllDevices();
                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(),allDeviceList);
                deviceListView.setAdapter(myListAdapter);

                deviceListView.setOnItemClickListener(new DeviceDetailListClickHandler());

                deviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                newDeviceButton=(Button)deviceView.findViewById(R.id.new_device_button);

                newDeviceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without activation at most four devices are allowed
                        if (!ActivationHelper.getInstance().getDefault(getContext()).equals("true") && allDeviceList.size()>=4){
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {
                        newDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(deviceView.getContext()
                                , deviceView, inflater, R.layout.device_detail_dialog);
                        newDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newDeviceDialog.setCanceledOnTouchOutside(false);
                        newDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        deviceDoneButton=(Button)newDeviceView.findViewById(R.id.done_button);
                        deviceCancelButton=(Button)newDeviceView.findViewById(R.id.cancel_button);
                        deviceIconImageView=(ImageView) newDeviceView.findViewById(R.id.device_icon_image_view);
                        bindingCardView=(CardView) newDeviceView.findViewById(R.id.binding_card_view);
                        binding=(RelativeLayout) newDeviceView.findViewById(R.id.binding);
                        bindingIcon=(ImageView) newDeviceView.findViewById(R.id.binding_icon);
                        bindingId=(EditText) newDeviceView.findViewById(R.id.binding_id_edit_text);
                        avLoadingIndicatorView = (AVLoadingIndicatorView) newDeviceView.findViewById(R.id.avi);
                        roomIdCardView=(CardView)newDeviceView.findViewById(R.id.room_id_card_view);
                        roomNameTextView=(TextView) newDeviceView.findViewById(R.id.room_name_text_view);
                        deviceFavorite=(SwitchButton)newDeviceView.findViewById(R.id.favorite_switch_button);
                        deviceNameEditText=(EditText)newDeviceView.findViewById(R.id.device_name_edit_text);
                        deviceRemoveButton=(Button)newDeviceView.findViewById(R.id.device_remove_button);
                        deviceRemoveCardView=(CardView)newDeviceView.findViewById(R.id.device_remove_card_view);
                        favoritesCardView=(CardView)newDeviceView.findViewById(R.id.favorites_card_view);

                        deviceDetailTextView=(TextView) newDeviceView.findViewById(R.id.device_detail_text_view);
                        locationIdCardView=(CardView)newDeviceView.findViewById(R.id.location_id_card_view);
                        locationNameTextView=(TextView) newDeviceView.findViewById(R.id.location_name_text_view);
                        dorlelinDeviceCardView=(CardView) newDeviceView.findViewById(R.id.dorlelin_device_card_view);
                        knxDeviceCardView=(CardView) newDeviceView.findViewById(R.id.knx_device_card_view);


                        dp=(CardView) newDeviceView.findViewById(R.id.dp);
                        feedBackDp=(CardView) newDeviceView.findViewById(R.id.feed_back_dp);
                        stopDp=(CardView) newDeviceView.findViewById(R.id.stop_dp);
                        setDp=(CardView) newDeviceView.findViewById(R.id.set_dp);
                        setFeedBackDp=(CardView) newDeviceView.findViewById(R.id.set_feed_back_dp);

                        hcModeDp=(CardView) newDeviceView.findViewById(R.id.hc_dp);
                        hcModeFeedBackDp=(CardView) newDeviceView.findViewById(R.id.hc_feed_back_dp);
                        comfortModeDp=(CardView) newDeviceView.findViewById(R.id.comfort_dp);
                        comfortModeFeedBackDp=(CardView) newDeviceView.findViewById(R.id.comfort_feed_back_dp);
                        nightModeDp=(CardView) newDeviceView.findViewById(R.id.night_dp);
                        nightModeFeedBackDp=(CardView) newDeviceView.findViewById(R.id.night_feed_back_dp);
                        fanModeDp=(CardView) newDeviceView.findViewById(R.id.fan_dp);
                        fanModeFeedBackDp=(CardView) newDeviceView.findViewById(R.id.fan_feed_back_dp);
                        temperatureDp=(CardView) newDeviceView.findViewById(R.id.temperature_dp);

                        dpEditText=(EditText) newDeviceView.findViewById(R.id.dp_edit_text);
                        feedBackDpEditText=(EditText) newDeviceView.findViewById(R.id.feed_back_dp_edit_text);
                        stopDpEditText=(EditText) newDeviceView.findViewById(R.id.stop_dp_edit_text);
                        setDpEditText=(EditText) newDeviceView.findViewById(R.id.set_dp_edit_text);
                        setFeedBackDpEditText=(EditText) newDeviceView.findViewById(R.id.set_feed_back_dp_edit_text);

                        hcModeDpEditText=(EditText) newDeviceView.findViewById(R.id.hc_dp_edit_text);
                        hcModeFeedBackDpEditText=(EditText) newDeviceView.findViewById(R.id.hc_feed_back_dp_edit_text);
                        comfortModeDpEditText=(EditText) newDeviceView.findViewById(R.id.comfort_dp_edit_text);
                        comfortModeFeedBackDpEditText=(EditText) newDeviceView.findViewById(R.id.comfort_feed_back_dp_edit_text);
                        nightModeDpEditText=(EditText) newDeviceView.findViewById(R.id.night_dp_edit_text);
                        nightModeFeedBackDpEditText=(EditText) newDeviceView.findViewById(R.id.night_feed_back_dp_edit_text);
                        fanModeDpEditText=(EditText) newDeviceView.findViewById(R.id.fan_dp_edit_text);
                        fanModeFeedBackDpEditText=(EditText) newDeviceView.findViewById(R.id.fan_feed_back_dp_edit_text);
                        temperatureDpEditText=(EditText) newDeviceView.findViewById(R.id.temperature_dp_edit_text);

                        relaySwitch=(SwitchButton)newDeviceView.findViewById(R.id.relay_switch_button);
                        relay=(CardView)newDeviceView.findViewById(R.id.relay_card_view);

                        final TextView dorlelinTextView=(TextView)newDeviceView.findViewById(R.id.dorlelin_text_view);
                        final TextView knxTextView=(TextView)newDeviceView.findViewById(R.id.knx_text_view);

                        // A new device starts as a gateway device: the binding controls are shown,
                        // and every KNX data point field and the relay option are hidden.
                        binding.setVisibility(View.VISIBLE);
                        bindingCardView.setVisibility(View.VISIBLE);

                        relay.setVisibility(View.GONE);
                        relaySwitch.setVisibility(View.GONE);

                        dp.setVisibility(View.GONE);
                        feedBackDp.setVisibility(View.GONE);
                        stopDp.setVisibility(View.GONE);
                        setDp.setVisibility(View.GONE);

                        setFeedBackDp.setVisibility(View.GONE);
                        hcModeDp.setVisibility(View.GONE);
                        hcModeFeedBackDp.setVisibility(View.GONE);
                        comfortModeDp .setVisibility(View.GONE);
                        comfortModeFeedBackDp.setVisibility(View.GONE);
                        nightModeDp.setVisibility(View.GONE);
                        nightModeFeedBackDp.setVisibility(View.GONE);
                        fanModeDp.setVisibility(View.GONE);
                        fanModeFeedBackDp.setVisibility(View.GONE);
                        temperatureDp.setVisibility(View.GONE);

                        // The shared device defaults are reset on every open, because the
                        // singleton still holds values from any earlier dialog. The defaults are
                        // the light icon, type id 1 and location id 1.
                        StringValuesHelper.getInstance().deviceTypeIconName =R.drawable.light;
                        StringValuesHelper.getInstance().deviceTypeId =1;
                        StringValuesHelper.getInstance().deviceLocationId =1;

                        avLoadingIndicatorView.hide();
                        bindingIcon.setVisibility(View.VISIBLE);
                        roomNameTextView.setText("");
                        deviceRemoveCardView.setVisibility(View.GONE);
                        deviceDetailTextView.setText(getResources().getString(R.string.new_device));
                        // device=true and systemDevice=0 together mark the gateway path used when
                        // the device is saved.
                        StaticValuesHelper.getInstance().device=true;
                        StaticValuesHelper.getInstance().systemDevice=0;
                        StringValuesHelper.getInstance().favorite=true;
                        StringValuesHelper.getInstance().relay=false;
                        // The switches are set to match the singleton values before their
                        // listeners are attached, so the stored favourite and relay flags agree
                        // with what is shown.
                        deviceFavorite.setChecked(true);
                        relaySwitch.setChecked(false);
                        favoriteSwitchButtonAction(deviceFavorite);
                        relaySwitchButtonAction(relaySwitch);


                        // Choosing the gateway system resets the icon and type to light and
                        // restores the binding controls. It also hides every KNX data point field.
                        dorlelinDeviceCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deviceIconImageView.setImageResource(R.drawable.light);
                                StringValuesHelper.getInstance().deviceTypeIconName=R.drawable.light;
                                StringValuesHelper.getInstance().deviceTypeId=1;
                                dorlelinDeviceCardView.setCardBackgroundColor(Color.rgb(255, 136, 0));
                                knxDeviceCardView.setCardBackgroundColor(Color.rgb(255, 255, 255));
                                dorlelinTextView.setTextColor(Color.rgb(255, 255, 255));
                                knxTextView.setTextColor(Color.rgb(0,0,0));
                                StaticValuesHelper.getInstance().device=true;

                                binding.setVisibility(View.VISIBLE);
                                bindingCardView.setVisibility(View.VISIBLE);

                                relay.setVisibility(View.GONE);
                                relaySwitch.setVisibility(View.GONE);

                                dp.setVisibility(View.GONE);
                                feedBackDp.setVisibility(View.GONE);

                                stopDp.setVisibility(View.GONE);
                                setDp.setVisibility(View.GONE);
                                setFeedBackDp.setVisibility(View.GONE);

                                hcModeDp.setVisibility(View.GONE);
                                hcModeFeedBackDp.setVisibility(View.GONE);
                                comfortModeDp .setVisibility(View.GONE);
                                comfortModeFeedBackDp.setVisibility(View.GONE);
                                nightModeDp.setVisibility(View.GONE);
                                nightModeFeedBackDp.setVisibility(View.GONE);
                                fanModeDp.setVisibility(View.GONE);
                                fanModeFeedBackDp.setVisibility(View.GONE);
                                temperatureDp.setVisibility(View.GONE);

                            }
                        });

                        // Choosing KNX resets the icon and type to light and hides the binding
                        // card. The data point fields shown depend on the type id and the device
                        // flag set just above.
                        knxDeviceCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                deviceIconImageView.setImageResource(R.drawable.light);
                                StringValuesHelper.getInstance().deviceTypeIconName=R.drawable.light;
                                StringValuesHelper.getInstance().deviceTypeId=1;
                                dorlelinDeviceCardView.setCardBackgroundColor(Color.rgb(255, 255, 255));
                                knxDeviceCardView.setCardBackgroundColor(Color.rgb(102, 153, 0));
                                dorlelinTextView.setTextColor(Color.rgb(0, 0, 0));
                                knxTextView.setTextColor(Color.rgb(255, 255, 255));
                                StaticValuesHelper.getInstance().device=false;


                                bindingCardView.setVisibility(View.GONE);

                                relay.setVisibility(View.GONE);
                                relaySwitch.setVisibility(View.GONE);

                                dp.setVisibility(View.VISIBLE);
                                feedBackDp.setVisibility(View.VISIBLE);

                                // For type 3 on KNX, a stop data point is shown alongside the
                                // basic data point and its feedback.
                                if (StringValuesHelper.getInstance().deviceTypeId ==3 && !StaticValuesHelper.getInstance().device) {
                                    stopDp.setVisibility(View.VISIBLE);

                                    setDp.setVisibility(View.GONE);
                                    setFeedBackDp.setVisibility(View.GONE);

                                    hcModeDp.setVisibility(View.GONE);
                                    hcModeFeedBackDp.setVisibility(View.GONE);
                                    comfortModeDp .setVisibility(View.GONE);
                                    comfortModeFeedBackDp.setVisibility(View.GONE);
                                    nightModeDp.setVisibility(View.GONE);
                                    nightModeFeedBackDp.setVisibility(View.GONE);
                                    fanModeDp.setVisibility(View.GONE);
                                    fanModeFeedBackDp.setVisibility(View.GONE);
                                    temperatureDp.setVisibility(View.GONE);

                                }
                                else if (StringValuesHelper.getInstance().deviceTypeId ==4 && !StaticValuesHelper.getInstance().device){

                                    dp.setVisibility(View.GONE);
                                    feedBackDp.setVisibility(View.GONE);

                                    stopDp.setVisibility(View.GONE);
                                    setDp.setVisibility(View.VISIBLE);
                                    setFeedBackDp.setVisibility(View.VISIBLE);

                                    hcModeDp.setVisibility(View.VISIBLE);
                                    hcModeFeedBackDp.setVisibility(View.VISIBLE);
                                    comfortModeDp .setVisibility(View.VISIBLE);
                                    comfortModeFeedBackDp.setVisibility(View.VISIBLE);
                                    nightModeDp.setVisibility(View.VISIBLE);
                                    nightModeFeedBackDp.setVisibility(View.VISIBLE);
                                    fanModeDp.setVisibility(View.VISIBLE);
                                    fanModeFeedBackDp.setVisibility(View.VISIBLE);
                                    temperatureDp.setVisibility(View.VISIBLE);

                                }
                                else {

                                    stopDp.setVisibility(View.GONE);
                                    setDp.setVisibility(View.GONE);
                                    setFeedBackDp.setVisibility(View.GONE);

                                    hcModeDp.setVisibility(View.GONE);
                                    hcModeFeedBackDp.setVisibility(View.GONE);
                                    comfortModeDp .setVisibility(View.GONE);
                                    comfortModeFeedBackDp.setVisibility(View.GONE);
                                    nightModeDp.setVisibility(View.GONE);
                                    nightModeFeedBackDp.setVisibility(View.GONE);
                                    fanModeDp.setVisibility(View.GONE);
                                    fanModeFeedBackDp.setVisibility(View.GONE);
                                    temperatureDp.setVisibility(View.GONE);
                                }

                            }
                        });


                        deviceIconImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deviceTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext()
                                        , newDeviceView, inflater, R.layout.device_type_dialog);
                                deviceTypeDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                deviceTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                List<DeviceType> rowListItem =null;
                                // The icon grid lists gateway types when systemDevice is 0 and KNX
                                // types when it is 1. Any other value leaves the list null.
                                if (StaticValuesHelper.getInstance().systemDevice ==0){
                                    rowListItem=StringHelper.getInstance().getAllDeviceTypeList(getContext());
                                }if (StaticValuesHelper.getInstance().systemDevice ==1){
                                    rowListItem=StringHelper.getInstance().getAllKnxDeviceTypeList(getContext());
                                }

                                int lenght=StringHelper.getInstance().getWindowHeight(deviceTypeDialog.getWindow().getWindowManager());
                                deviceIconImageView.getLayoutParams().height=lenght;
                                deviceIconImageView.getLayoutParams().width=lenght;

                                // Device types are shown five per row.
                                deviceTypeLayout = new GridLayoutManager(deviceTypeView.getContext(), 5);
                                RecyclerView rView = (RecyclerView)deviceTypeView.findViewById(R.id.device_type_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(deviceTypeLayout);
                                DeviceTypeRecyclerViewAdapter drcAdapter = new DeviceTypeRecyclerViewAdapter(deviceTypeView.getContext(), rowListItem);
                                rView.setAdapter(drcAdapter);


                            }
                        });

                        // Binding hides the icon, shows the spinner and starts a timer, then
                        // broadcasts a fixed pairing message. A send failure is swallowed, so the
                        // spinner stays until the timer handles it.
                        binding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindingIcon.setVisibility(View.INVISIBLE);
                                avLoadingIndicatorView.show();
                                startTime();
                                try {
                                    BroadcastService.getInstance().sendMessage(getContext(),"FF300401000035FE");
                                } catch (Exception e) {
                                    if (getContext()!=null) {}
                                }
                            }
                        });


                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext()
                                        , newDeviceView,inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=(ListView)addDeviceLocationListView.findViewById(R.id.location_list_view);

                                List<Location> locations = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(),locations);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new LocationListClickHandler());

                            }
                        });

                        roomIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceRoomListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext()
                                        , newDeviceView,inflater, R.layout.add_device_room_list_dialog);
                                addDeviceRoomListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceRoomListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=(ListView)addDeviceRoomListView.findViewById(R.id.room_list_view);

                                // Only rooms belonging to the currently chosen location are
                                // offered.
                                List<Room> rooms = roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
                                RoomListAdapter myListAdapter = new RoomListAdapter(addDeviceRoomListView.getContext(), rooms);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new RoomListClickHandler());

                            }
                        });

                        deviceDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Types 6 to 10 skip the binding id and system checks and are
                                // saved by the last branch, which needs only a name and a room.
                                if(StringValuesHelper.getInstance().deviceTypeId !=6 && StringValuesHelper.getInstance().deviceTypeId !=7 &&
                                        StringValuesHelper.getInstance().deviceTypeId !=8 && StringValuesHelper.getInstance().deviceTypeId !=9 &&
                                        StringValuesHelper.getInstance().deviceTypeId !=10) {
                                    if (StaticValuesHelper.getInstance().systemDevice ==0){
                                        // A gateway device needs a name, a binding id, a room and
                                        // a location. Room and location are tested through their
                                        // label text, which stays empty until one is picked.
                                        if (!deviceNameEditText.getText().toString().isEmpty() && !bindingId.getText().toString().isEmpty() &&
                                                !roomNameTextView.getText().toString().equals("") && !locationNameTextView.getText().toString().equals("")){
                                            try {
                                                // A binding id must be unused within the chosen
                                                // location. A non-numeric id makes parseInt throw,
                                                // and the catch below reports it as missing fields.
                                                if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                                    deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName, String.valueOf(StringValuesHelper.getInstance().deviceLocationId), String.valueOf(StringValuesHelper.getInstance().deviceRoomId), bindingId.getText().toString(),"","","","","","","","","","",0,"","","","",
                                                            String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId));

                                                    // The row just inserted is read back to get its
                                                    // generated id.
                                                    List<Device> device = deviceDataSource.getLastDeviceId();
                                                    // A favourite card is added to the live list only
                                                    // when the device belongs to the location stored
                                                    // under "locationId"; devices for other locations
                                                    // appear only after that location is loaded. Types
                                                    // 1, 11 and 12 get false as the last card argument,
                                                    // and all other types get true.
                                                    if(   StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))){

                                                        if(device.get(0).getDeviceType() ==1 || device.get(0).getDeviceType() ==11 || device.get(0).getDeviceType() ==12){
                                                            // get(0) on the room lookup assumes the chosen room
                                                            // id still exists.
                                                            StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.get(0).getId(),device.get(0).getIconName(),
                                                                    device.get(0).getName(), roomDataSource.getRoomId((StringValuesHelper.getInstance().deviceRoomId)).get(0).getName(),
                                                                    "On",Color.WHITE,false));
                                                            StringHelper.getInstance().favoriteDeviceCardIdList.add(device.get(0).getId());
                                                        }else {
                                                            StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.get(0).getId(),device.get(0).getIconName(),
                                                                    device.get(0).getName(), roomDataSource.getRoomId((StringValuesHelper.getInstance().deviceRoomId)).get(0).getName(),
                                                                    "On",Color.WHITE,true));
                                                            StringHelper.getInstance().favoriteDeviceCardIdList.add(device.get(0).getId());
                                                        }
                                                    }

                                                    // This flag tells other screens that the device set
                                                    // has changed.
                                                    StaticValuesHelper.getInstance().updateFlag=true;

                                                    List<Device> lastDevice = deviceDataSource.getLastDeviceId();
                                                    // Every favourite scene in the device's location
                                                    // receives a default state row for the new device,
                                                    // so existing scenes cover it. Type 4 gets its own
                                                    // preset values; all other types get the plain
                                                    // "false"/"on" state.
                                                    List<Scene>sceneList=sceneDataSource.getAllFavoriteScenesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                                                    for (int i=0;i<sceneList.size();i++){

                                                        if (StringValuesHelper.getInstance().deviceTypeId ==2){
                                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                                    "false","on","","","","","",
                                                                    "","","","","","","","","","","",StaticValuesHelper.getInstance().systemDevice));

                                                        }else if (StringValuesHelper.getInstance().deviceTypeId ==4){
                                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                                    "false","on","1","0","0","1","0",
                                                                    null,"5","","","","","","","","","",StaticValuesHelper.getInstance().systemDevice));

                                                        }else {
                                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                                    "false","on","","","","","",
                                                                    "","","","","","","","","","","",StaticValuesHelper.getInstance().systemDevice));

                                                        }

                                                    }
                                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                                    newDeviceDialog.dismiss();
                                                    allDeviceList = deviceDataSource.getAllDevices();

                                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                                    deviceListView.setAdapter(myListAdapter);

                                                } else {
                                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.exists_id), getContext());
                                                }
                                            }catch (Exception e) {
                                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                            }

                                        } else {
                                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                        }
                                    }
                                    else if (StaticValuesHelper.getInstance().systemDevice ==1){
                                        // A KNX device needs only a name and a room. The data
                                        // point fields copied depend on the type: type 3 adds a
                                        // stop data point, and type 4 stores set, mode, fan and
                                        // temperature data points instead of the basic pair.
                                        if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")){
                                            if(StringValuesHelper.getInstance().deviceTypeId ==3){
                                                deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName,
                                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId), String.valueOf(StringValuesHelper.getInstance().deviceRoomId)
                                                        , dpEditText.getText().toString(), "", feedBackDpEditText.getText().toString(),"","","","","","","",
                                                        stopDpEditText.getText().toString(),StaticValuesHelper.getInstance().systemDevice,"","","","",
                                                        String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId));

                                            }else if(StringValuesHelper.getInstance().deviceTypeId ==4){
                                                deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName,
                                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId), String.valueOf(StringValuesHelper.getInstance().deviceRoomId)
                                                        , "", "", "",setDpEditText.getText().toString(),setFeedBackDpEditText.getText().toString(),hcModeDpEditText.getText().toString(),hcModeFeedBackDpEditText.getText().toString(),
                                                        comfortModeDpEditText.getText().toString(),comfortModeFeedBackDpEditText.getText().toString(),temperatureDpEditText.getText().toString(),"",StaticValuesHelper.getInstance().systemDevice
                                                        ,nightModeDpEditText.getText().toString(),nightModeFeedBackDpEditText.getText().toString(),fanModeDpEditText.getText().toString(),fanModeFeedBackDpEditText.getText().toString(),
                                                        String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId));

                                            }else {
                                                deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName,
                                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId), String.valueOf(StringValuesHelper.getInstance().deviceRoomId)
                                                        , dpEditText.getText().toString(), "", feedBackDpEditText.getText().toString(),"","","","","","","",""
                                                        ,StaticValuesHelper.getInstance().systemDevice,"","","","",
                                                        String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId));

                                            }

                                            List<Device> device = deviceDataSource.getLastDeviceId();
                                            if(   StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))){
                                                if(device.get(0).getDeviceType() ==1 || device.get(0).getDeviceType() ==11 || device.get(0).getDeviceType() ==12){
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.get(0).getId(),device.get(0).getIconName(),
                                                            device.get(0).getName(), roomDataSource.getRoomId((StringValuesHelper.getInstance().deviceRoomId)).get(0).getName(),
                                                            "On",Color.WHITE,false));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.get(0).getId());
                                                }else {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(device.get(0).getId(),device.get(0).getIconName(),
                                                            device.get(0).getName(), roomDataSource.getRoomId((StringValuesHelper.getInstance().deviceRoomId)).get(0).getName(),
                                                            "On",Color.WHITE,true));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.get(0).getId());
                                                }
                                            }
                                            StaticValuesHelper.getInstance().updateFlag=true;

                                            List<Device> lastDevice = deviceDataSource.getLastDeviceId();
                                            // On this branch, state rows are added for all scenes,
                                            // not only favourite scenes in the location. Type 4
                                            // uses the KNX presets.
                                            List<Scene> sceneList=sceneDataSource.getAllScenes();
                                            for (int i=0;i<sceneList.size();i++) {
                                                if (StringValuesHelper.getInstance().deviceTypeId ==2) {
                                                    deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(), sceneList.get(i).getId(),
                                                            "false", "on", "", "", "", "", "",
                                                            "", "", "", "", "", "", "", "", "", "", "", StaticValuesHelper.getInstance().systemDevice));


                                                } else if (StringValuesHelper.getInstance().deviceTypeId ==4) {
                                                    deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(), sceneList.get(i).getId(),
                                                            "false", "on", "", "", "", "", "",
                                                            "", "", "", "", "", "", "05", "1", "", "1", "85", StaticValuesHelper.getInstance().systemDevice));


                                                } else {
                                                    deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(), sceneList.get(i).getId(),
                                                            "false", "on", "", "", "", "", "",
                                                            "", "", "", "", "", "", "", "", "", "", "", StaticValuesHelper.getInstance().systemDevice));

                                                }
                                            }

                                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                            newDeviceDialog.dismiss();
                                            List<Device> devices = deviceDataSource.getAllDevices();

                                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), devices);
                                            deviceListView.setAdapter(myListAdapter);
                                        }
                                        else {
                                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                        }
                                    }
                                }

                                else if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")){

                                    // Types 6 to 10 store the binding id text as-is along with the
                                    // relay flag, and are tagged as gateway devices in their scene
                                    // states.
                                    deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName,
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId),String.valueOf(StringValuesHelper.getInstance().deviceRoomId),bindingId.getText().toString(),
                                            String.valueOf(StringValuesHelper.getInstance().relay),"","","","","","","","","",0,"","","","",String.valueOf(StringValuesHelper.getInstance().favorite),StringValuesHelper.getInstance().deviceTypeId));

                                    List<Device> lastDevice = deviceDataSource.getLastDeviceId();
                                    List<Scene>sceneList=sceneDataSource.getAllFavoriteScenesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                                    for (int i=0;i<sceneList.size();i++){
                                        if (StringValuesHelper.getInstance().deviceTypeId ==2){
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                    "false","on","","","","","",
                                                    "","","","","","","","","","","",StaticValuesHelper.getInstance().dorlelin));

                                        }else if (StringValuesHelper.getInstance().deviceTypeId ==4){
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                    "false","on","1","0","0","1","0",
                                                    null,"5","","","","","","","","","",StaticValuesHelper.getInstance().dorlelin));

                                        }else {
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                    "false","on","","","","","",
                                                    "","","","","","","","","","","",StaticValuesHelper.getInstance().dorlelin));

                                        }

                                    }
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newDeviceDialog.dismiss();
                                    List<Device> devices = deviceDataSource.getAllDevices();
                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(),devices);
                                    deviceListView.setAdapter(myListAdapter);
                                }
                                else {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                }


                            }
                        });

                        deviceCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Release a binding id that was paired on the gateway but never saved
                                try {
                                    // When a binding id was entered but never saved, and the
                                    // device is a gateway device, cancelling asks the gateway to
                                    // delete that binding. Any error is ignored so the dialog
                                    // still closes.
                                    if (!bindingId.getText().toString().isEmpty()
                                            && (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId))
                                            && StaticValuesHelper.getInstance().systemDevice==0)){
                                        BroadcastService.getInstance().deleteDevice(getContext(),bindingId.getText().toString());
                                    }
                                }catch (Exception e){

                                }

                                newDeviceDialog.dismiss();


                            }
                        });
                  }}
                });


                deviceListCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceDialog.dismiss();
                    }
                });

            }
        });

        scenesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                                                    , rootView, inflater, R.layout.scene_list_dialog);
                sceneDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                sceneDialog.setCanceledOnTouchOutside(false);
                sceneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final ListView sceneListView = (ListView)sceneView.findViewById(R.id.scene_list_view);
                allSceneList=sceneDataSource.getAllScenes();
                SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(),allSceneList);
                sceneListView.setAdapter(myListAdapter);
                sceneListView.setOnItemClickListener(new SceneDetailListClickHandler());

                newSceneButton=(Button)sceneView.findViewById(R.id.new_room_button);
                cancelButton=(Button)sceneView.findViewById(R.id.cancel_button);

                newSceneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without activation at most four scenes are allowed
                        if (!ActivationHelper.getInstance().getDefault(getContext()).equals("true") && allSceneList.size()>=4){
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {

                        // A scene id of -1 marks the detail dialog as creating a new scene.
                        StringValuesHelper.getInstance().sceneId=-1;

                        // The shared card, state and device lists are cleared so a new scene
                        // starts with no selections from an earlier dialog.
                        List<String>list=StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList);
                        list.clear();

                        StringHelper.getInstance().deviceStateList.clear();
                        StringHelper.getInstance().deviceCardList.clear();
                        StringHelper.getInstance().deviceList.clear();

                        sceneDetailView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneView.getContext()
                                , sceneView, inflater, R.layout.scene_detail_dialog);
                        sceneDetailDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        sceneDetailDialog.setCanceledOnTouchOutside(false);
                        sceneDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The device list starts at location id 1 until another location is
                        // chosen.
                        StringValuesHelper.getInstance().deviceLocationId =1;


                        deviceList=deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                        sceneDeviceGridLayout = new GridLayoutManager(sceneDetailView.getContext(), 2,GridLayoutManager.HORIZONTAL,false);
                        sceneDeviceRecyclerView = (RecyclerView)sceneDetailView.findViewById(R.id.device_recycler_view);
                        sceneDeviceRecyclerView.setHasFixedSize(true);
                        sceneDeviceRecyclerView.setLayoutManager(sceneDeviceGridLayout);

                        // A card is built for each device in the location. get(0) assumes every
                        // device's room still exists, and a non-numeric room id makes parseInt
                        // throw.
                        for (int i=0;i<deviceList.size();i++){
                            List<Room> roomList=roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));

                            if(deviceList.get(i).getDeviceType() ==1 || deviceList.get(i).getDeviceType() ==3
                                    || deviceList.get(i).getDeviceType() ==6 || deviceList.get(i).getDeviceType() ==7
                                    || deviceList.get(i).getDeviceType() ==8 || deviceList.get(i).getDeviceType() ==9
                                    || deviceList.get(i).getDeviceType() ==10 || deviceList.get(i).getDeviceType() ==11
                                    || deviceList.get(i).getDeviceType() ==12){
                                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(),
                                        deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(),
                                        "Off",Color.WHITE,false));
                            }else {
                                StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(),
                                        deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(),
                                        "Off",Color.WHITE,true));
                            }
                        }

                        // One state is added per device in the same order as the cards, because
                        // Add All and Done match cards and states by index. Scene id 1 is a
                        // placeholder; the real id is set when the scene is saved.
                        for (int i=0;i<deviceList.size();i++) {

                            // A device whose type matches neither the gateway nor the KNX value
                            // gets no state, which would break that index match.
                            if (deviceList.get(i).getType() ==StaticValuesHelper.getInstance().dorlelin) {
                                if (deviceList.get(i).getDeviceType() ==2){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "",
                                            "","", "","","", "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().dorlelin));

                                }else if (deviceList.get(i).getDeviceType() ==4){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "1", "0", "0", "1", "0",
                                            null, "5", "", "", "","","","", "", "",  "",
                                            StaticValuesHelper.getInstance().dorlelin));

                                }else {
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "","","", "", "", "",
                                            "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().dorlelin));

                                }

                            }
                            if (deviceList.get(i).getType() ==StaticValuesHelper.getInstance().knx) {
                                if (deviceList.get(i).getDeviceType() ==2){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "",
                                            "","", "","","", "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().knx));

                                }else if (deviceList.get(i).getDeviceType() ==4){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "", "", "",
                                            null, "5", "", "", "","","05","1","",
                                            "1",  "85",StaticValuesHelper.getInstance().knx));

                                }else {
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "","","", "", "", "",
                                            "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().knx));

                                }

                            }
                        }



                        // This mode string is set to "New Scene" here and reset to it whenever the
                        // add/remove dialog closes, while that dialog is open it is "Add Devices".
                        StringValuesHelper.getInstance().recyclerView="New Scene";

                        sceneDoneButton=(Button)sceneDetailView.findViewById(R.id.done_button);
                        sceneCancelButton=(Button)sceneDetailView.findViewById(R.id.cancel_button);
                        sceneIconLayout=(LinearLayout)sceneDetailView.findViewById(R.id.scene_icon_layout);
                        sceneIconImageView=(ImageView) sceneDetailView.findViewById(R.id.scene_type_image_view);
                        sceneNameTextView=(TextView) sceneDetailView.findViewById(R.id.scene_name_text_view);
                        addRemoveDeviceCardView=(CardView)sceneDetailView.findViewById(R.id.add_devices_card_view);
                        sceneFavorite=(SwitchButton)sceneDetailView.findViewById(R.id.favorite_switch_button);
                        sceneRemoveCardView=(CardView)sceneDetailView.findViewById(R.id.scene_remove_card_view);
                        sceneDeviceLayout=(RelativeLayout) sceneDetailView.findViewById(R.id.scene_device_layout);
                        sceneDetailTextView=(TextView) sceneDetailView.findViewById(R.id.scene_detail_text_view);
                        locationIdCardView=(CardView)sceneDetailView.findViewById(R.id.location_id_card_view);
                        locationNameTextView=(TextView) sceneDetailView.findViewById(R.id.location_name_text_view);
                        chooseLocation=(TextView) sceneDetailView.findViewById(R.id.choose_location);


                        // A new scene defaults to the home icon and is marked as a favourite.
                        StringValuesHelper.getInstance().sceneTypeIconName=R.drawable.home;
                        StringValuesHelper.getInstance().sceneFavorite=true;
                        sceneFavorite.setChecked(StringValuesHelper.getInstance().sceneFavorite);
                        sceneFavoriteSwitchButtonAction(sceneFavorite);

                        sceneRemoveCardView.setVisibility(View.GONE);
                        sceneDeviceLayout.setVisibility(View.GONE);
                        sceneDetailTextView.setText(getResources().getString(R.string.new_scene));
                        chooseLocation.setText(getResources().getString(R.string.choose_location));

                        sceneIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sceneTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext()
                                        , sceneDetailView, inflater, R.layout.scene_type_dialog);
                                sceneTypeDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                                List<SceneType> rowListItem = StringHelper.getInstance().getAllSceneTypeList();

                                sceneTypeLayout = new GridLayoutManager(sceneTypeView.getContext(), 2);
                                RecyclerView rView = (RecyclerView)sceneTypeView.findViewById(R.id.scene_type_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(sceneTypeLayout);

                                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.device_type_spacing);
                                rView.addItemDecoration(new SpacesItemDecorationHelper(spacingInPixels));

                                SceneTypeRecyclerViewAdapter drcAdapter = new SceneTypeRecyclerViewAdapter(sceneTypeView.getContext(), rowListItem);
                                rView.setAdapter(drcAdapter);
                            }
                        });

                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext()
                                        , sceneDetailView,inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=(ListView)addDeviceLocationListView.findViewById(R.id.location_list_view);

                                List<Location> locations = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(),locations);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new SceneDetailLocationListClickHandler());

                            }
                        });


                        addRemoveDeviceCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addRemoveDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext()
                                        , sceneDetailView, inflater, R.layout.scene_add_remove_device_dialog);
                                addRemoveDeviceDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addRemoveDeviceDialog.setCanceledOnTouchOutside(false);
                                addRemoveDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                addRemoveDeviceDoneButton = (Button) addRemoveDeviceView.findViewById(R.id.done_button);
                                addRemoveDeviceCancelButton = (Button) addRemoveDeviceView.findViewById(R.id.cancel_button);
                                addAllDeviceButton=(Button) addRemoveDeviceView.findViewById(R.id.add_all_button);


                                GridLayoutManager deviceLayout = new GridLayoutManager(addRemoveDeviceView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column));
                                final RecyclerView rView = (RecyclerView)addRemoveDeviceView.findViewById(R.id.add_remove_device_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(deviceLayout);

                                // The list is reloaded for the currently chosen location before
                                // being shown for selection.
                                deviceList=deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));

                                StringValuesHelper.getInstance().recyclerView="Add Devices";

                                DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(addRemoveDeviceView.getContext(), deviceList);
                                rView.setAdapter(drcAdapter);

                                addAllDeviceButton.setOnClickListener(new View.OnClickListener() {
                                    Boolean flag=false;
                                    @Override
                                    public void onClick(View v) {

                                        // The first press selects every device and the next press
                                        // clears them all. Off-screen rows have no view holder, so
                                        // only the data is updated for them.
                                        if(!flag){
                                            for (int i=0;i<deviceList.size();i++){
                                               DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                               StringHelper.getInstance().deviceCardList.get(i).setStatus("On");
                                               StringHelper.getInstance().deviceStateList.get(i).setSelected("true");
                                                if (viewHolder != null) {
                                                    viewHolder.selected.setImageResource(R.drawable.check_circle);
                                                }
                                                addAllDeviceButton.setText(getResources().getString(R.string.remove_all));
                                                flag=true;
                                            }
                                        }else {
                                            for (int i=0;i<deviceList.size();i++){
                                                DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                                StringHelper.getInstance().deviceCardList.get(i).setStatus("Off");
                                                StringHelper.getInstance().deviceStateList.get(i).setSelected("false");
                                                if (viewHolder != null) {
                                                    viewHolder.selected.setImageResource(R.drawable.circle);
                                                }
                                                addAllDeviceButton.setText(getResources().getString(R.string.add_all));
                                                flag=false;
                                            }
                                        }
                                    }
                                });

                                addRemoveDeviceDoneButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The scene's device list is rebuilt from the card ids,
                                        // and the device area is shown only if at least one card
                                        // is selected.
                                        StringHelper.getInstance().deviceList=deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
                                        StringValuesHelper.getInstance().recyclerView="New Scene";
                                        if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)){
                                            sceneDeviceLayout.setVisibility(View.VISIBLE);
                                        }
                                        DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), StringHelper.getInstance().deviceList);
                                        drcAdapter.notifyDataSetChanged();
                                        sceneDeviceRecyclerView.setAdapter(drcAdapter);
                                        addRemoveDeviceDialog.dismiss();
                                    }
                                });

                                addRemoveDeviceCancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StringValuesHelper.getInstance().recyclerView="New Scene";
                                        addRemoveDeviceDialog.dismiss();

                                    }
                                });

                                // Returning true consumes every key. Back restores the mode and
                                // closes the dialog; other keys are ignored.
                                addRemoveDeviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode==KeyEvent.KEYCODE_BACK){
                                            StringValuesHelper.getInstance().recyclerView="New Scene";
                                            addRemoveDeviceDialog.dismiss();
                                        }

                                        return true;
                                    }
                                });

                            }
                        });


                        sceneDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (sceneNameTextView.getText().toString().isEmpty()){
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                }else{
                                    // The scene is saved with the chosen icon, the favourite flag
                                    // and the location. Its new id is then read back and assigned
                                    // to each pending state before the states are stored.
                                    sceneDataSource.addScene(new Scene(WordUtils.capitalize(sceneNameTextView.getText().toString().trim()), StringValuesHelper.getInstance().sceneTypeIconName,
                                            String.valueOf(StringValuesHelper.getInstance().sceneFavorite),String.valueOf(StringValuesHelper.getInstance().deviceLocationId)));

                                    List<Scene> lastScene = sceneDataSource.getLastSceneId();
                                    Log.e("lastSceneId",lastScene.get(0).getName());

                                    for (int i=0;i<StringHelper.getInstance().deviceStateList.size();i++){
                                        StringHelper.getInstance().deviceStateList.get(i).setSceneId(lastScene.get(0).getId());
                                        Log.e("deviceStateList",String.valueOf(StringHelper.getInstance().deviceStateList.get(i).getState()));
                                         deviceStateDataSource.addDeviceState( StringHelper.getInstance().deviceStateList.get(i));

                                    }
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    sceneDetailDialog.dismiss();
                                    allSceneList=sceneDataSource.getAllScenes();
                                    SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(),allSceneList);
                                    sceneListView.setAdapter(myListAdapter);
                                }
                            }
                        });

                        sceneCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                sceneDetailDialog.dismiss();

                            }
                        });
                   }  }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       sceneDialog.dismiss();
                    }
                });

            }
        });

        upgradeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View upgradeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.activation_dialog);
                final Dialog upgradeDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                upgradeDialog.setCanceledOnTouchOutside(false);
                upgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button activateButton = (Button)upgradeView.findViewById(R.id.activate_button);
                final EditText upgradeCode = (EditText)upgradeView.findViewById(R.id.upgrade_code_edit_text);

                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Activation is handled by check with the entered code and the dialog.
                        check(upgradeCode,upgradeDialog);
                    }
                });


            }
        });

        CardView wallpaperCardView=(CardView)rootView.findViewById(R.id.wallpaper_card_view);
        wallpaperCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 identifies the wallpaper image pick result.
                startActivityForResult(pickPhoto , 1);

            }
        });

        CardView infoCardView=(CardView)rootView.findViewById(R.id.info_card_view);
        infoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.info_dialog);
                final Dialog infoDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
        });


        return rootView;
    }
}
