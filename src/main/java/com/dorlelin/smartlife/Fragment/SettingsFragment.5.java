package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.DeviceType.DeviceType;
import com.dorlelin.smartlife.DeviceType.DeviceTypeRecyclerViewAdapter;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Location.LocationListAdapter;
import com.dorlelin.smartlife.Location.LocationListClickHandler;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Room.RoomListAdapter;
import com.dorlelin.smartlife.Room.RoomListClickHandler;
import com.kyleduo.switchbutton.SwitchButton;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Device settings screen. Most widgets are static, so the detail dialog that opened last owns
 * them. Handlers outside this class reach the current dialog through these fields.
 */
public class SettingsFragment extends Fragment {

    public List<Device> allDeviceList;

    public static View deviceView;
    public static ListView deviceListView;
    public static DeviceDataSource deviceDataSource;
    public static DeviceStateDataSource deviceStateDataSource;

    public static Dialog addDeviceLocationListDialog;
    public static View addDeviceLocationListView;

    public static Button deviceDoneButton;
    public static Button deviceCancelButton;
    public static Button deviceRemoveButton;
    public static RelativeLayout binding;
    public static ImageView bindingIcon;
    public static TextView deviceDetailTextView;

    public static SwitchButton relaySwitch;
    public static SwitchButton deviceFavorite;

    public static CardView relay;
    public static CardView dp;
    public static CardView feedBackDp;
    public static CardView stopDp;
    public static CardView setDp;
    public static CardView setFeedBackDp;
    public static CardView hcModeDp;
    public static CardView hcModeFeedBackDp;
    public static CardView comfortModeDp;
    public static CardView comfortModeFeedBackDp;
    public static CardView nightModeDp;
    public static CardView nightModeFeedBackDp;
    public static CardView fanModeDp;
    public static CardView fanModeFeedBackDp;
    public static CardView temperatureDp;

    public static EditText bindingId;
    public static EditText deviceNameEditText;
    public static EditText dpEditText;
    public static EditText feedBackDpEditText;
    public static EditText stopDpEditText;
    public static EditText setDpEditText;
    public static EditText setFeedBackDpEditText;
    public static EditText hcModeDpEditText;
    public static EditText hcModeFeedBackDpEditText;
    public static EditText comfortModeDpEditText;
    public static EditText comfortModeFeedBackDpEditText;
    public static EditText nightModeDpEditText;
    public static EditText nightModeFeedBackDpEditText;
    public static EditText fanModeDpEditText;
    public static EditText fanModeFeedBackDpEditText;
    public static EditText temperatureDpEditText;

    public static CardView deviceRemoveCardView;
    public static CardView bindingCardView;
    public static CardView dorlelinDeviceCardView;
    public static CardView knxDeviceCardView;

    public static GridLayoutManager deviceTypeLayout;
    public static View deviceTypeView;
    public static Dialog deviceTypeDialog;
    public static ImageView deviceIconImageView;

    public static View addDeviceRoomListView;
    public static Dialog addDeviceRoomListDialog;

    public static RoomDataSource roomDataSource;
    public static LocationDataSource locationDataSource;

    public static TextView roomNameTextView;
    public static TextView locationNameTextView;

    public static AVLoadingIndicatorView avLoadingIndicatorView;

    public static CardView roomIdCardView;
    public static CardView locationIdCardView;

    /**
     * Opens the edit dialog for the tapped row. The row position is used as an index into a fresh
     * getAllDevices() result, so the adapter must list devices in that same order. The dialog
     * state lives in the StringValuesHelper and StaticValuesHelper singletons, which this method
     * seeds from the device. The room, location and icon pickers write to those singletons, and
     * Done reads them back. Only one detail dialog can be edited at a time.
     */
    public class DeviceDetailListClickHandler implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Re-read the list rather than rely on the adapter's copy, so that position i matches
            // the stored devices after earlier updates or deletes.
            allDeviceList = deviceDataSource.getAllDevices();
            final Device device = allDeviceList.get(i);
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The factory builds the view and keeps the dialog. getDialog() below returns the
            // dialog built for this view, so these two calls must stay in this order.
            final View newDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(deviceView.getContext(), deviceView, inflater, R.layout.device_detail_dialog);
            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            // Only the Cancel button closes the dialog, so its cleanup of an unsaved binding id
            // always gets a chance to run.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            deviceDoneButton = (Button) newDeviceView.findViewById(R.id.done_button);
            deviceCancelButton = (Button) newDeviceView.findViewById(R.id.cancel_button);

            deviceIconImageView = (ImageView) newDeviceView.findViewById(R.id.device_icon_image_view);
            bindingCardView = (CardView) newDeviceView.findViewById(R.id.binding_card_view);
            binding = (RelativeLayout) newDeviceView.findViewById(R.id.binding);
            bindingIcon = (ImageView) newDeviceView.findViewById(R.id.binding_icon);
            bindingId = (EditText) newDeviceView.findViewById(R.id.binding_id_edit_text);
            avLoadingIndicatorView = (AVLoadingIndicatorView) newDeviceView.findViewById(R.id.avi);

            roomIdCardView = (CardView) newDeviceView.findViewById(R.id.room_id_card_view);
            roomNameTextView = (TextView) newDeviceView.findViewById(R.id.room_name_text_view);

            deviceFavorite = (SwitchButton) newDeviceView.findViewById(R.id.favorite_switch_button);
            deviceNameEditText = (EditText) newDeviceView.findViewById(R.id.device_name_edit_text);
            deviceRemoveButton = (Button) newDeviceView.findViewById(R.id.device_remove_button);

            deviceRemoveCardView = (CardView) newDeviceView.findViewById(R.id.device_remove_card_view);

            deviceDetailTextView = (TextView) newDeviceView.findViewById(R.id.device_detail_text_view);

            locationIdCardView = (CardView) newDeviceView.findViewById(R.id.location_id_card_view);
            locationNameTextView = (TextView) newDeviceView.findViewById(R.id.location_name_text_view);

            dorlelinDeviceCardView = (CardView) newDeviceView.findViewById(R.id.dorlelin_device_card_view);
            knxDeviceCardView = (CardView) newDeviceView.findViewById(R.id.knx_device_card_view);

            dp = (CardView) newDeviceView.findViewById(R.id.dp);
            feedBackDp = (CardView) newDeviceView.findViewById(R.id.feed_back_dp);
            stopDp = (CardView) newDeviceView.findViewById(R.id.stop_dp);
            setDp = (CardView) newDeviceView.findViewById(R.id.set_dp);
            setFeedBackDp = (CardView) newDeviceView.findViewById(R.id.set_feed_back_dp);
            hcModeDp = (CardView) newDeviceView.findViewById(R.id.hc_dp);
            hcModeFeedBackDp = (CardView) newDeviceView.findViewById(R.id.hc_feed_back_dp);
            comfortModeDp = (CardView) newDeviceView.findViewById(R.id.comfort_dp);
            comfortModeFeedBackDp = (CardView) newDeviceView.findViewById(R.id.comfort_feed_back_dp);
            nightModeDp = (CardView) newDeviceView.findViewById(R.id.night_dp);
            nightModeFeedBackDp = (CardView) newDeviceView.findViewById(R.id.night_feed_back_dp);
            fanModeDp = (CardView) newDeviceView.findViewById(R.id.fan_dp);
            fanModeFeedBackDp = (CardView) newDeviceView.findViewById(R.id.fan_feed_back_dp);
            temperatureDp = (CardView) newDeviceView.findViewById(R.id.temperature_dp);

            dpEditText = (EditText) newDeviceView.findViewById(R.id.dp_edit_text);
            feedBackDpEditText = (EditText) newDeviceView.findViewById(R.id.feed_back_dp_edit_text);
            stopDpEditText = (EditText) newDeviceView.findViewById(R.id.stop_dp_edit_text);
            setDpEditText = (EditText) newDeviceView.findViewById(R.id.set_dp_edit_text);
            setFeedBackDpEditText = (EditText) newDeviceView.findViewById(R.id.set_feed_back_dp_edit_text);
            hcModeDpEditText = (EditText) newDeviceView.findViewById(R.id.hc_dp_edit_text);
            hcModeFeedBackDpEditText = (EditText) newDeviceView.findViewById(R.id.hc_feed_back_dp_edit_text);
            comfortModeDpEditText = (EditText) newDeviceView.findViewById(R.id.comfort_dp_edit_text);
            comfortModeFeedBackDpEditText = (EditText) newDeviceView.findViewById(R.id.comfort_feed_back_dp_edit_text);
            nightModeDpEditText = (EditText) newDeviceView.findViewById(R.id.night_dp_edit_text);
            nightModeFeedBackDpEditText = (EditText) newDeviceView.findViewById(R.id.night_feed_back_dp_edit_text);
            fanModeDpEditText = (EditText) newDeviceView.findViewById(R.id.fan_dp_edit_text);
            fanModeFeedBackDpEditText = (EditText) newDeviceView.findViewById(R.id.fan_feed_back_dp_edit_text);
            temperatureDpEditText = (EditText) newDeviceView.findViewById(R.id.temperature_dp_edit_text);

            final LinearLayout deviceLinearLayout = (LinearLayout) newDeviceView.findViewById(R.id.device_linear_layout);

            relaySwitch = (SwitchButton) newDeviceView.findViewById(R.id.relay_switch_button);
            relay = (CardView) newDeviceView.findViewById(R.id.relay_card_view);

            final TextView dorlelinTextView = (TextView) newDeviceView.findViewById(R.id.dorlelin_text_view);
            final TextView knxTextView = (TextView) newDeviceView.findViewById(R.id.knx_text_view);

            // Both system cards and the device layout start hidden. This screen edits an existing
            // device, so there is no system choice to show.
            deviceLinearLayout.setVisibility(View.GONE);
            dorlelinDeviceCardView.setVisibility(View.GONE);
            knxDeviceCardView.setVisibility(View.GONE);

            // Seed the shared edit state from the stored device. Done saves from these fields, not
            // from the device, so a field the user never touches keeps its stored value. parseInt
            // throws if a stored location or room id is not numeric.
            StringValuesHelper.getInstance().deviceTypeIconName = device.getIconName();
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(device.getLocationId());
            StringValuesHelper.getInstance().deviceRoomId = Integer.parseInt(device.getRoomId());

            // Hide the pairing spinner until Binding is tapped.
            avLoadingIndicatorView.hide();

            bindingIcon.setVisibility(View.VISIBLE);

            deviceIconImageView.setImageResource(device.getIconName());
            deviceNameEditText.setText(device.getName());
            // getType() is the stored system: 0 uses one binding id, 1 uses data point fields. The
            // first dp field reuses the binding id column.
            if (device.getType() == 0) {
                bindingId.setText(device.getBindingId());
            }
            if (device.getType() == 1) {
                dpEditText.setText(device.getBindingId());
                feedBackDpEditText.setText(device.getFeedBackDp());
            }
            // The location and room are looked up by id, and get(0) expects exactly one match. A
            // device whose location or room is gone fails here before the dialog is shown.
            locationNameTextView.setText(((Location) locationDataSource.getLocationId(Integer.parseInt(device.getLocationId())).get(0)).getName());
            roomNameTextView.setText(((Room) roomDataSource.getRoomId(Integer.parseInt(device.getRoomId())).get(0)).getName());
            relaySwitch.setChecked(Boolean.parseBoolean(device.getRelay()));
            deviceFavorite.setChecked(Boolean.parseBoolean(device.getFavorite()));

            // Keep the switch states in the singleton as well. Done reads relay and favorite from
            // here, and the switch actions below are assumed to update them.
            StringValuesHelper.getInstance().relay = Boolean.parseBoolean(device.getRelay());
            StringValuesHelper.getInstance().favorite = Boolean.parseBoolean(device.getFavorite());

            deviceRemoveCardView.setVisibility(View.VISIBLE);

            relaySwitchButtonAction(relaySwitch);
            favoriteSwitchButtonAction(deviceFavorite);

            deviceDetailTextView.setText(getResources().getString(R.string.device_detail));

            // deviceTypeId drives all the field visibility below and the Done branches. It is
            // worked out from the icon, not read from the stored type.
            StringValuesHelper.getInstance().deviceTypeId = StringHelper.getInstance().getIconDeviceType(device, getContext());

            // Capture the system type as it was when the dialog opened. Done compares it with
            // systemDevice to tell whether the system changed while editing.
            final int fDeviceType = device.getType();

            // Device types 6 to 10 use the relay switch only: no binding id and no data points.
            // This test runs before the system split, so these types look the same whichever
            // system stored them. Done uses the same list of ids and must stay in step with it.
            if (StringValuesHelper.getInstance().deviceTypeId == 6 || StringValuesHelper.getInstance().deviceTypeId == 7 || StringValuesHelper.getInstance().deviceTypeId == 8 || StringValuesHelper.getInstance().deviceTypeId == 9 || StringValuesHelper.getInstance().deviceTypeId == 10) {
                bindingCardView.setVisibility(View.GONE);
                relay.setVisibility(View.VISIBLE);
                relaySwitch.setVisibility(View.VISIBLE);
                dp.setVisibility(View.GONE);
                feedBackDp.setVisibility(View.GONE);
                stopDp.setVisibility(View.GONE);
                setDp.setVisibility(View.GONE);
                setFeedBackDp.setVisibility(View.GONE);
                hcModeDp.setVisibility(View.GONE);
                hcModeFeedBackDp.setVisibility(View.GONE);
                comfortModeDp.setVisibility(View.GONE);
                comfortModeFeedBackDp.setVisibility(View.GONE);
                nightModeDp.setVisibility(View.GONE);
                nightModeFeedBackDp.setVisibility(View.GONE);
                fanModeDp.setVisibility(View.GONE);
                fanModeFeedBackDp.setVisibility(View.GONE);
                temperatureDp.setVisibility(View.GONE);
            } else {
                // System 0 shows the binding row only. systemDevice is set here, and the icon
                // picker and Done both branch on it.
                if (device.getType() == 0) {
                    StaticValuesHelper.getInstance().device = true;
                    StaticValuesHelper.getInstance().systemDevice = 0;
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
                    comfortModeDp.setVisibility(View.GONE);
                    comfortModeFeedBackDp.setVisibility(View.GONE);
                    nightModeDp.setVisibility(View.GONE);
                    nightModeFeedBackDp.setVisibility(View.GONE);
                    fanModeDp.setVisibility(View.GONE);
                    fanModeFeedBackDp.setVisibility(View.GONE);
                    temperatureDp.setVisibility(View.GONE);
                }
                // System 1 always shows the switching dp pair. Device type 3 adds a stop dp. Type
                // 4 swaps the pair for the full set of setpoint, mode, fan and temperature points.
                if (device.getType() == 1) {
                    StaticValuesHelper.getInstance().device = false;
                    StaticValuesHelper.getInstance().systemDevice = 1;
                    bindingCardView.setVisibility(View.GONE);
                    relay.setVisibility(View.GONE);
                    relaySwitch.setVisibility(View.GONE);
                    dp.setVisibility(View.VISIBLE);
                    feedBackDp.setVisibility(View.VISIBLE);
                    // The edit texts are filled only for the layout being shown. Done reads only
                    // the fields that belong to the current deviceTypeId.
                    if (StringValuesHelper.getInstance().deviceTypeId == 3) {
                        stopDpEditText.setText(device.getStopDp());
                        stopDp.setVisibility(View.VISIBLE);
                        setDp.setVisibility(View.GONE);
                        setFeedBackDp.setVisibility(View.GONE);
                        hcModeDp.setVisibility(View.GONE);
                        hcModeFeedBackDp.setVisibility(View.GONE);
                        comfortModeDp.setVisibility(View.GONE);
                        comfortModeFeedBackDp.setVisibility(View.GONE);
                        nightModeDp.setVisibility(View.GONE);
                        nightModeFeedBackDp.setVisibility(View.GONE);
                        fanModeDp.setVisibility(View.GONE);
                        fanModeFeedBackDp.setVisibility(View.GONE);
                        temperatureDp.setVisibility(View.GONE);
                    } else if (StringValuesHelper.getInstance().deviceTypeId == 4) {
                        setDpEditText.setText(device.getSetDp());
                        setFeedBackDpEditText.setText(device.getFeedBackSetDp());
                        hcModeDpEditText.setText(device.getHcDp());
                        hcModeFeedBackDpEditText.setText(device.getFeedBackHcDp());
                        comfortModeDpEditText.setText(device.getNcDp());
                        comfortModeFeedBackDpEditText.setText(device.getFeedBackNcDp());
                        nightModeDpEditText.setText(device.getNightDp());
                        nightModeFeedBackDpEditText.setText(device.getFeedBackNightDp());
                        fanModeDpEditText.setText(device.getFanDp());
                        fanModeFeedBackDpEditText.setText(device.getFeedBackFanDp());
                        temperatureDpEditText.setText(device.getTemperatureDp());

                        // Type 4 hides the plain dp pair that was just shown above. Its save
                        // passes empty strings in those columns.
                        dp.setVisibility(View.GONE);
                        feedBackDp.setVisibility(View.GONE);
                        stopDp.setVisibility(View.GONE);
                        setDp.setVisibility(View.VISIBLE);
                        setFeedBackDp.setVisibility(View.VISIBLE);
                        hcModeDp.setVisibility(View.VISIBLE);
                        hcModeFeedBackDp.setVisibility(View.VISIBLE);
                        comfortModeDp.setVisibility(View.VISIBLE);
                        comfortModeFeedBackDp.setVisibility(View.VISIBLE);
                        nightModeDp.setVisibility(View.VISIBLE);
                        nightModeFeedBackDp.setVisibility(View.VISIBLE);
                        fanModeDp.setVisibility(View.VISIBLE);
                        fanModeFeedBackDp.setVisibility(View.VISIBLE);
                        temperatureDp.setVisibility(View.VISIBLE);
                    } else {
                        stopDp.setVisibility(View.GONE);
                        setDp.setVisibility(View.GONE);
                        setFeedBackDp.setVisibility(View.GONE);
                        hcModeDp.setVisibility(View.GONE);
                        hcModeFeedBackDp.setVisibility(View.GONE);
                        comfortModeDp.setVisibility(View.GONE);
                        comfortModeFeedBackDp.setVisibility(View.GONE);
                        nightModeDp.setVisibility(View.GONE);
                        nightModeFeedBackDp.setVisibility(View.GONE);
                        fanModeDp.setVisibility(View.GONE);
                        fanModeFeedBackDp.setVisibility(View.GONE);
                        temperatureDp.setVisibility(View.GONE);
                    }
                }

            }

            // Opens the type picker as a 5-column grid. The list depends on systemDevice: 0 gives
            // the full type list, 1 gives the second system's list. Any other value leaves the
            // list null.
            deviceIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deviceTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.device_type_dialog);
                    deviceTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    deviceTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    List<DeviceType> rowListItem = null;
                    if (StaticValuesHelper.getInstance().systemDevice == 0) {
                        rowListItem = StringHelper.getInstance().getAllDeviceTypeList(getContext());
                    }
                    if (StaticValuesHelper.getInstance().systemDevice == 1) {
                        rowListItem = StringHelper.getInstance().getAllKnxDeviceTypeList(getContext());
                    }
                    // The icon is made square, with both sides set to the value returned for this
                    // window.
                    int lenght = StringHelper.getInstance().getWindowHeight(deviceTypeDialog.getWindow().getWindowManager());
                    deviceIconImageView.getLayoutParams().height = lenght;
                    deviceIconImageView.getLayoutParams().width = lenght;

                    deviceTypeLayout = new GridLayoutManager(deviceTypeView.getContext(), 5);
                    RecyclerView rView = (RecyclerView) deviceTypeView.findViewById(R.id.device_type_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(deviceTypeLayout);
                    DeviceTypeRecyclerViewAdapter drcAdapter = new DeviceTypeRecyclerViewAdapter(deviceTypeView.getContext(), rowListItem);
                    rView.setAdapter(drcAdapter);

                }
            });

            // Starts pairing. The icon is swapped for the spinner before the fixed frame is sent.
            // startTime() runs first, so the timer is running even if the send throws.
            binding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindingIcon.setVisibility(View.INVISIBLE);
                    avLoadingIndicatorView.show();
                    startTime();
                    try {
                        BroadcastService.getInstance().sendMessage(view.getContext(), "FF300401000035FE");
                    } catch (Exception ex) {
                        if (getContext() == null) {
                            return;
                        }
                    }
                }
            });

            // Location picker for all locations. LocationListClickHandler is expected to update
            // deviceLocationId and the location label in the static fields.
            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_location_list_dialog);
                    addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    ListView customListView = (ListView) addDeviceLocationListView.findViewById(R.id.location_list_view);
                    List<Location> locations = locationDataSource.getAllLocations();
                    LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), locations);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new LocationListClickHandler());
                }
            });

            // The room list is filtered by the current deviceLocationId. Change the location
            // before picking the room, or the room list shows the old location's rooms.
            roomIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDeviceRoomListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_room_list_dialog);
                    addDeviceRoomListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceRoomListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    ListView customListView = (ListView) addDeviceRoomListView.findViewById(R.id.room_list_view);
                    List<Room> rooms = roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
                    RoomListAdapter myListAdapter = new RoomListAdapter(addDeviceRoomListView.getContext(), rooms);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new RoomListClickHandler());
                }
            });

            // Saves the edit. The branch comes from the live singleton values, deviceTypeId and
            // systemDevice, so a type picked in the icon dialog decides which columns are written.
            // Every branch first needs a non-empty name and a room label.
            deviceDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relay-only types keep the binding id text and the relay flag. Every dp
                    // column is empty and the system int is 0, whichever system the device came
                    // from.
                    if (StringValuesHelper.getInstance().deviceTypeId == 6 || StringValuesHelper.getInstance().deviceTypeId == 7 || StringValuesHelper.getInstance().deviceTypeId == 8 || StringValuesHelper.getInstance().deviceTypeId == 9 || StringValuesHelper.getInstance().deviceTypeId == 10) {
                        if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {
                            deviceDataSource.updateDevice(new Device(
                                    WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                    StringValuesHelper.getInstance().deviceTypeIconName,
                                    String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                    String.valueOf(StringValuesHelper.getInstance().deviceRoomId),
                                    bindingId.getText().toString(), String.valueOf(StringValuesHelper.getInstance().relay),
                                    "", "", "", "", "", "", "", "", "", 0, "", "", "", "",
                                    String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId), device.getId());
                            // A thermostat icon gets default state values, but only in rows whose
                            // hvac is still empty, so a state the user has already set is never
                            // overwritten. The state list is queried again on every pass of the
                            // loop.
                            if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    if (((DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i)).getHvac().equals("")) {
                                        DeviceState deviceState = (DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i);
                                        deviceState.setHvac("1");
                                        deviceState.setFan("0");
                                        deviceState.setTimer("0");
                                        deviceState.setTimerHour("1");
                                        deviceState.setSleep("0");
                                        deviceState.setCurrentTemperature(null);
                                        deviceState.setTargetTemperature("5");
                                        deviceStateDataSource.updateDeviceState(deviceState, deviceState.getId());
                                    }
                                }
                            }
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                            dialog.dismiss();

                            // Rebuild the adapter from the database so the list shows the saved
                            // name and icon.
                            List<Device> devices = deviceDataSource.getAllDevices();
                            Context context = deviceView.getContext();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(context, devices);
                            deviceListView.setAdapter(myListAdapter);
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    } else if (StaticValuesHelper.getInstance().systemDevice == 0) {
                        // System 0 needs a non-empty binding id as well. parseInt below throws on
                        // non-numeric text, and that goes to the catch at the end.
                        if (!deviceNameEditText.getText().toString().isEmpty() && !bindingId.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {
                            try {
                                // Reject an id already taken in this location, unless it is the
                                // device's own stored id. Re-saving a device without changing its
                                // id must not count as a clash.
                                if (!deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)) && !bindingId.getText().toString().equals(device.getBindingId())) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.exists_id), getContext());
                                } else {
                                    // The relay column is saved empty here, unlike the relay-only
                                    // branch. System int 0.
                                    deviceDataSource.updateDevice(new Device(
                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                            StringValuesHelper.getInstance().deviceTypeIconName,
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                            String.valueOf(StringValuesHelper.getInstance().deviceRoomId),
                                            bindingId.getText().toString(), "",
                                            "", "", "", "", "", "", "", "", "", 0, "", "", "", "",
                                            String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId), device.getId());
                                    // Favorite cards exist only for the location chosen as
                                    // default, so other locations skip the card update. The card
                                    // list and the id list are parallel: index k in one matches
                                    // index k in the other.
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                        // The card is found through the id list, because
                                        // DeviceCard has no known equality by device id.
                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                        // a device that is not a favorite has no card yet
                                        DeviceCard favoriteDeviceCards = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                        // A device whose system changed since opening loses its
                                        // old card. The favorite block below then rebuilds the
                                        // card, because contains() is now false.
                                        if (StaticValuesHelper.getInstance().systemDevice != fDeviceType) {
                                            if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                                StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCards);
                                                // deviceCardIndex is an int, so this removes by
                                                // position, keeping the id list parallel to the card
                                                // list. Passing an Integer would remove by value.
                                                StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                            }
                                        }
                                        // No card found means a new card is added at the end of
                                        // both lists. A card found means it is changed in place.
                                        if (String.valueOf(StringValuesHelper.getInstance().favorite).equals("true")) {
                                            if (!StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                                // Types 1, 11 and 12 get cards built with false as
                                                // the last argument; every other type gets true. New
                                                // cards start with the "On" label and -1.
                                                if (StringValuesHelper.getInstance().deviceTypeId == 1 || StringValuesHelper.getInstance().deviceTypeId == 11 || StringValuesHelper.getInstance().deviceTypeId == 12) {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                            device.getId(),
                                                            StringValuesHelper.getInstance().deviceTypeIconName,
                                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                            ((Room) roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0)).getName(),
                                                            "On", -1, false));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                                } else {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                            device.getId(),
                                                            StringValuesHelper.getInstance().deviceTypeIconName,
                                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                            ((Room) roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0)).getName(),
                                                            "On", -1, true));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                                }
                                            } else {
                                                // Refresh the name, icon and room on the existing
                                                // card. set() writes it back at the same index, so
                                                // both lists stay aligned.
                                                favoriteDeviceCards.setDeviceName(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()));
                                                favoriteDeviceCards.setDevicePhoto(StringValuesHelper.getInstance().deviceTypeIconName);
                                                favoriteDeviceCards.setRoomName(((Room) roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0)).getName());
                                                StringHelper.getInstance().favoriteDeviceCardList.set(deviceCardIndex, favoriteDeviceCards);
                                            }
                                        } else {
                                            // Unfavorited: drop the card and its id, again
                                            // removing the id by position. With no card,
                                            // contains(null) is false and nothing changes.
                                            if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                                StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCards);
                                                StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                            }
                                        }
                                    }
                                    // Flags that a device was changed. Other screens are expected
                                    // to rebuild from it.
                                    StaticValuesHelper.getInstance().updateFlag = true;
                                    if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                        for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                            if (((DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i)).getHvac().equals("")) {
                                                DeviceState deviceState = (DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i);
                                                deviceState.setHvac("1");
                                                deviceState.setFan("0");
                                                deviceState.setTimer("0");
                                                deviceState.setTimerHour("1");
                                                deviceState.setSleep("0");
                                                deviceState.setCurrentTemperature(null);
                                                deviceState.setTargetTemperature("5");
                                                deviceStateDataSource.updateDeviceState(deviceState, deviceState.getId());
                                            }
                                        }
                                    }
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                                    dialog.dismiss();

                                    allDeviceList = deviceDataSource.getAllDevices();
                                    Context context = deviceView.getContext();
                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(context, allDeviceList);
                                    deviceListView.setAdapter(myListAdapter);
                                }
                            } catch (Exception ex) {
                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                                dialog.dismiss();

                                allDeviceList = deviceDataSource.getAllDevices();
                                Context context = deviceView.getContext();
                                DeviceListAdapter myListAdapter = new DeviceListAdapter(context, allDeviceList);
                                deviceListView.setAdapter(myListAdapter);
                            }
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    } else if (StaticValuesHelper.getInstance().systemDevice == 1) {
                        if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {
                            // System 1 saves with system int 1. Type 3 fills the stop column, type
                            // 4 fills the setpoint, mode, fan and temperature columns, and the
                            // rest fill only dp and feedback dp. The argument order must match the
                            // Device constructor exactly.
                            if (StringValuesHelper.getInstance().deviceTypeId == 3) {
                                deviceDataSource.updateDevice(new Device(
                                        WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                        StringValuesHelper.getInstance().deviceTypeIconName,
                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                        String.valueOf(StringValuesHelper.getInstance().deviceRoomId),
                                        dpEditText.getText().toString(), "",
                                        feedBackDpEditText.getText().toString(),
                                        "", "", "", "", "", "", "",
                                        stopDpEditText.getText().toString(), 1, "", "", "", "",
                                        String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId), device.getId());
                            } else if (StringValuesHelper.getInstance().deviceTypeId == 4) {
                                deviceDataSource.updateDevice(new Device(
                                        WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                        StringValuesHelper.getInstance().deviceTypeIconName,
                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                        String.valueOf(StringValuesHelper.getInstance().deviceRoomId),
                                        "", "", "",
                                        setDpEditText.getText().toString(), setFeedBackDpEditText.getText().toString(),
                                        hcModeDpEditText.getText().toString(), hcModeFeedBackDpEditText.getText().toString(),
                                        comfortModeDpEditText.getText().toString(), comfortModeFeedBackDpEditText.getText().toString(),
                                        temperatureDpEditText.getText().toString(), "", 1,
                                        nightModeDpEditText.getText().toString(), nightModeFeedBackDpEditText.getText().toString(),
                                        fanModeDpEditText.getText().toString(), fanModeFeedBackDpEditText.getText().toString(),
                                        String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId), device.getId());
                            } else {
                                deviceDataSource.updateDevice(new Device(
                                        WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                        StringValuesHelper.getInstance().deviceTypeIconName,
                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                        String.valueOf(StringValuesHelper.getInstance().deviceRoomId),
                                        dpEditText.getText().toString(), "",
                                        feedBackDpEditText.getText().toString(),
                                        "", "", "", "", "", "", "", "", 1, "", "", "", "",
                                        String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId), device.getId());
                            }
                            // Same favorite card upkeep as the system 0 branch, including removal
                            // by position to keep the two lists parallel.
                            if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                // a device that is not a favorite has no card yet
                                DeviceCard favoriteDeviceCards = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                if (StaticValuesHelper.getInstance().systemDevice != fDeviceType) {
                                    if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                        StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCards);
                                        StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                    }
                                }
                                String rs = String.valueOf(StringValuesHelper.getInstance().favorite);
                                if (rs.equals("true")) {
                                    if (!StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                        if (StringValuesHelper.getInstance().deviceTypeId == 1 || StringValuesHelper.getInstance().deviceTypeId == 11 || StringValuesHelper.getInstance().deviceTypeId == 12) {
                                            StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                    device.getId(),
                                                    StringValuesHelper.getInstance().deviceTypeIconName,
                                                    WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                    ((Room) roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0)).getName(),
                                                    "On", -1, false));
                                            StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                        } else {
                                            StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                    device.getId(),
                                                    StringValuesHelper.getInstance().deviceTypeIconName,
                                                    WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                    ((Room) roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0)).getName(),
                                                    "On", -1, true));
                                            StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                        }
                                    } else {
                                        favoriteDeviceCards.setDeviceName(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()));
                                        favoriteDeviceCards.setDevicePhoto(StringValuesHelper.getInstance().deviceTypeIconName);
                                        favoriteDeviceCards.setRoomName(((Room) roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0)).getName());
                                        StringHelper.getInstance().favoriteDeviceCardList.set(deviceCardIndex, favoriteDeviceCards);
                                    }
                                } else {
                                    if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                        StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCards);
                                        StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                    }
                                }
                            }
                            StaticValuesHelper.getInstance().updateFlag = true;
                            // Second-system thermostat defaults differ from the first system's.
                            // They are again applied only to state rows whose hvac is empty.
                            if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    if (((DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i)).getHvac().equals("")) {
                                        DeviceState deviceState = (DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i);
                                        deviceState.setSetValue("05");
                                        deviceState.setHcMode("1");
                                        deviceState.setNcMode("");
                                        deviceState.setNightMode("1");
                                        deviceState.setFan("85");
                                        deviceStateDataSource.updateDeviceState(deviceState, deviceState.getId());
                                    }
                                }
                            }
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), view.getContext());
                            dialog.dismiss();

                            // This local list hides the field of the same name, so the field keeps
                            // its older value.
                            List<Device> allDeviceList = deviceDataSource.getAllDevices();
                            Context context = deviceView.getContext();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(context, allDeviceList);
                            deviceListView.setAdapter(myListAdapter);
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    }
                }
            });

            // Cancel clears a pairing that was never saved. Suppose the binding id was changed, is
            // still free in this location, and the device is on system 0. Then the new id was only
            // paired during this edit, so the bus is told to delete it. An empty or non-numeric id
            // throws and is ignored, and the dialog still closes.
            deviceCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!bindingId.getText().toString().equals(device.getBindingId())) {
                            if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)) && StaticValuesHelper.getInstance().systemDevice == 0) {
                                BroadcastService.getInstance().deleteDevice(getContext(), bindingId.getText().toString());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    dialog.dismiss();
                }
            });

            // Delete uses the stored type, getDeviceType(), not the live deviceTypeId, so a type
            // picked but not saved has no effect here. State rows go first, then the device row.
            deviceRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (device.getDeviceType() == 6 || device.getDeviceType() == 7 || device.getDeviceType() == 8 || device.getDeviceType() == 9 || device.getDeviceType() == 10) {
                        if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                            // Every state row carries the same device id, so the first delete may
                            // remove them all. The loop re-queries the list each pass and stops
                            // when the list runs out.
                            for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                deviceStateDataSource.deleteDeviceStateDeviceId(((DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i)).getDeviceId());
                            }
                        }
                        // Relay-only devices send nothing to the bus and do not touch the favorite
                        // cards.
                        deviceDataSource.deleteDeviceId(device.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                        dialog.dismiss();

                        allDeviceList = deviceDataSource.getAllDevices();
                        Context context = deviceView.getContext();
                        DeviceListAdapter myListAdapter = new DeviceListAdapter(context, allDeviceList);
                        deviceListView.setAdapter(myListAdapter);
                    } else {
                        // System 0 removes the id from the bus first. If that throws, the catch
                        // skips every local delete, so the database row stays as long as the bus
                        // still holds the id.
                        if (device.getType() == 0) {
                            try {
                                String deviceBindingId = device.getBindingId();
                                BroadcastService.getInstance().deleteDevice(getContext(), deviceBindingId);
                                if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                                    for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                        deviceStateDataSource.deleteDeviceStateDeviceId(((DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i)).getDeviceId());
                                    }
                                }
                                deviceDataSource.deleteDeviceId(device.getId());

                                // Drop the favorite card only when the current location is the
                                // default one, removing the id list entry by position.
                                if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                    int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                    // a device that is not a favorite has no card
                                    DeviceCard favoriteDeviceCards = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                    if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                        StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCards);
                                        StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                    }
                                }

                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                                dialog.dismiss();

                                allDeviceList = deviceDataSource.getAllDevices();
                                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                deviceListView.setAdapter(myListAdapter);
                            } catch (Exception ex) {
                                // Errors are dropped. The dialog stays open and the list is not
                                // refreshed.
                                if (getContext() == null) {
                                    return;
                                }
                            }
                        }
                        // System 1 has no bus delete step. It removes the state rows, the device
                        // and its card directly.
                        if (device.getType() == 1) {
                            if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    deviceStateDataSource.deleteDeviceStateDeviceId(((DeviceState) deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i)).getDeviceId());
                                }
                            }

                            deviceDataSource.deleteDeviceId(device.getId());

                            if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                // a device that is not a favorite has no card
                                DeviceCard favoriteDeviceCards = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCards)) {
                                    StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCards);
                                    StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                }
                            }

                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                            dialog.dismiss();

                            List<Device> devices = deviceDataSource.getAllDevices();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), devices);
                            deviceListView.setAdapter(myListAdapter);
                        }
                    }
                }
            });
        }
    }
}
