/*
 * Builds the settings screen, whose four square cards open list dialogs for locations, rooms,
 * devices and scenes, plus cards for the wallpaper, the activation code and an info dialog. Every
 * list dialog follows the same path: rows are read from a data source into an adapter, and an item
 * click opens a detail dialog whose Done, Cancel and Remove buttons write back through the data
 * sources and then rebuild the list adapter. Choices pass between dialogs, pickers and handlers
 * through shared singleton state. StringValuesHelper holds the picked location, room, type, icon,
 * favourite and relay flags. StaticValuesHelper holds the system kind and the update flag. As a
 * result, pickers must be used before Done is pressed. Saving a device also keeps the favourite
 * card lists in StringHelper and the scene state rows in step with the device table, and binding
 * asks the gateway through BroadcastService while a receiver and a 30 second timeout wait for the
 * answer.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorlelin.smartlife.Helper.ImageHelper;
import com.dorlelin.smartlife.Helper.ImagePicker;
import com.dorlelin.smartlife.Helper.SpacesItemDecorationHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Settings screen for locations, rooms, devices, scenes, wallpaper and activation. Widgets and
 * dialogs are kept in public static fields so list click handlers and adapters elsewhere can reach
 * the dialog that is currently open. Each time a dialog is built, these fields are reassigned, so
 * they always point at the most recently opened dialog. The broadcast receiver and the delayed
 * task set up in the constructor handle the binding response from the device.
 */
public class SettingsFragment extends Fragment {

    /**
     * The static views, dialogs and data sources outlive the fragment and keep pointing at the last
     * views bound, so code using them must not assume they belong to the current screen.
     */
    public static View roomView;

    public static View newRoomView;
    public static Dialog newRoomDialog;

    public static RoomDataSource roomDataSource;

    /**
     * Unlike the static widgets, the four instance lists belong to this fragment object. Each is
     * reread from its data source when its list dialog opens and again after every successful save
     * or delete. The add buttons compare their sizes against the activation limits, so a stale
     * list would give a wrong count.
     */
    public List<Room> allRoomList;

    /**
     * Set on every onCreateView. The location and room detail handlers inflate their AlertDialog
     * layouts with it. The device and scene detail handlers instead fetch their own inflater from
     * the clicked view, which shadows this field inside them.
     */
    public static LayoutInflater inflater;

    public static Button newRoomButton;
    public static Button roomListCancelButton;
    /**
     * Request code for the wallpaper picker started from the wallpaper card; onActivityResult acts
     * only when the returned request code equals this value.
     */
    private final int IMAGE_PICKER_CODE = 1;
    public static ListView roomListView;
    /**
     * Five-column grid for the device type picker; it is replaced by a new manager every time the
     * picker opens.
     */
    public static GridLayoutManager deviceTypeLayout;
    public static View deviceTypeView;

    public static Dialog addDeviceRoomListDialog;
    public static Button addAllDeviceButton;
    public static View addDeviceRoomListView;
    public ImageView upgradeImageView;
    public static Dialog addRemoveDeviceDialog;
    public static Dialog roomDialog;
    public static Dialog deviceDialog;
    public static View deviceView;
    public static Dialog deviceTypeDialog;
    public static View addRemoveDeviceView;
    public static Dialog addDeviceLocationListDialog;
    public static View addDeviceLocationListView;

    public static EditText deviceNameEditText;
    public static EditText wanIpEditText;
    public static EditText wanPortEditText;
    public static EditText lanIpEditText;
    public static EditText lanPortEditText;
    /**
     * The binding receiver and the 30 second timeout reach the spinner, icon and id field only
     * through these static fields. A reply therefore lands in whichever device form, new or
     * detail, was opened last.
     */
    public static AVLoadingIndicatorView avLoadingIndicatorView;
    public static EditText bindingId;

    public static CardView bindingCardView;

    public List<Device> allDeviceList;

    public static EditText dpEditText;
    public static CardView dp;

    public static EditText setDpEditText;
    public static CardView setDp;

    public static EditText setFeedBackDpEditText;
    public static CardView setFeedBackDp;

    public static EditText stopDpEditText;
    public static CardView stopDp;

    public static CardView relay;
    public static EditText temperatureDpEditText;
    public static CardView feedBackDp;
    public static CardView temperatureDp;

    public static EditText feedBackDpEditText;
    public static TextView roomNameTextView;
    public static CardView roomIdCardView;
    public static CardView locationIdCardView;
    public static Dialog sceneDialog;
    public static View sceneView;
    public static ImageView sceneIconImageView;
    public static EditText locationNameEditText;
    public static CardView addRemoveDeviceCardView;
    public static TextView sceneNameTextView;
    public static LinearLayout sceneIconLayout;
    public static Button sceneDoneButton;
    public static Button deviceDoneButton;
    public static Button cancelButton;
    public static Button newSceneButton;
    /**
     * Two-column grid for the scene icon picker, rebuilt each time that picker opens.
     */
    public static GridLayoutManager sceneTypeLayout;
    public static Button sceneCancelButton;
    /**
     * Each of the static data sources is created again in onCreateView. The inner handler classes
     * and the anonymous listeners all go through these fields.
     */
    public static DeviceStateDataSource deviceStateDataSource;
    public static DeviceDataSource deviceDataSource;
    public static Button newDeviceButton;
    public static Dialog newDeviceDialog;
    public static View newDeviceView;
    public static View sceneTypeView;
    public static Dialog sceneTypeDialog;
    public static Button deviceCancelButton;
    public static ImageView deviceIconImageView;
    public static Dialog sceneDetailDialog;
    public static View sceneDetailView;

    public List<Scene> allSceneList;
    public List<Device> deviceList;
    /**
     * The scene opened by SceneDetailListClickHandler; its Done listener updates the row with this
     * object's id.
     */
    public static Scene scene;
    public static Dialog newLocationDialog;
    public static Button newLocationButton;
    public static SceneDataSource sceneDataSource;
    public static View newLocationView;

    public List<Location> allLocationList;
    public static LocationDataSource locationDataSource;
    public static ListView locationListView;
    public static Button locationListCancelButton;
    public static TextView locationNameTextView;
    public static TextView locationDetailTextView;
    public static TextView roomDetailTextView;
    public static TextView sceneDetailTextView;
    public static TextView chooseLocation;
    public static TextView deviceDetailTextView;
    public static Dialog locationDialog;
    public static Button locationCancelButton;
    public static Button locationDoneButton;
    public static View locationView;
    public static EditText roomNameEditText;
    public static Button roomCancelButton;
    public static Button roomDoneButton;
    public static Button roomRemoveButton;
    public static Button deviceRemoveButton;
    public static CardView locationRemoveCardView;
    public static Button locationRemoveButton;
    public static CardView roomRemoveCardView;
    public static CardView deviceRemoveCardView;
    public static CardView sceneRemoveCardView;
    public static Button sceneRemoveButton;
    public static Button addRemoveDeviceDoneButton;
    public static Button addRemoveDeviceCancelButton;
    public static CardView favoritesCardView;
    public static SwitchButton deviceFavorite;
    public static SwitchButton sceneFavorite;
    public static SwitchButton relaySwitch;

    public static RelativeLayout binding;
    public static RelativeLayout sceneDeviceLayout;
    public static RecyclerView sceneDeviceRecyclerView;
    /**
     * Two-row horizontal grid for the device strip of a scene form; a new one is made whenever a
     * new or existing scene form opens.
     */
    GridLayoutManager sceneDeviceGridLayout;
    /**
     * Binding timeout task posted by startTime. It is built in the constructor so that its body
     * can name itself when removing its own pending callbacks.
     */
    private Runnable mUpdateTimeTask;

    public static Button deviceListCancelButton;
    public static ListView deviceListView;

    public static ImageView bindingIcon;

    public static EditText comfortModeDpEditText;
    public static CardView comfortModeDp;

    public static EditText hcModeDpEditText;
    public static CardView hcModeDp;

    public static EditText fanModeDpEditText;
    public static CardView fanModeDp;

    public static EditText nightModeDpEditText;
    public static CardView nightModeDp;

    public static EditText comfortModeFeedBackDpEditText;
    public static CardView comfortModeFeedBackDp;
    public static EditText hcModeFeedBackDpEditText;
    public static CardView hcModeFeedBackDp;

    public static EditText fanModeFeedBackDpEditText;
    public static CardView fanModeFeedBackDp;

    public static EditText nightModeFeedBackDpEditText;
    public static CardView nightModeFeedBackDp;

    /**
     * Command string sent unchanged through BroadcastService.sendMessage by both binding buttons;
     * the answer is picked up by broadcastReceiver while it is registered.
     */
    public final String bindingMessage = "FF300401000035FE";
    public static CardView knxDeviceCardView;
    public static CardView dorlelinDeviceCardView;
    public static ImageView wallpaper;

    /**
     * Nothing is registered or posted here; the receiver and the timeout only become active when
     * startTime runs. Field initializers such as filter and mHandler run before this constructor
     * body in Java, so they already exist when the anonymous classes use them.
     */
    public SettingsFragment() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every failure in this handler is swallowed. A broadcast without a COMMAND extra
                // makes command null and throws at equals, and a reply too short for the byte
                // indexes below throws as well. Both cases end silently in the empty catch.
                try {
                    String command = intent.getStringExtra("COMMAND");
                    if (command.equals("KeyUartMessage")) {
                        String dataReceive = intent.getStringExtra("UartReceiverMessage");
                        byte[] dataReceiveBytes = StringHelper.getInstance().hexStringToByteArray(dataReceive);
                        // Binding response: the id is carried in the fourth byte
                        if (dataReceiveBytes[1] == 32) {
                            // Stopping the spinner and showing the icon here mirrors what the
                            // timeout does, so the form looks the same whether a reply came or
                            // time ran out. The timeout stays posted and still unregisters the
                            // receiver when it fires.
                            SettingsFragment.avLoadingIndicatorView.hide();
                            SettingsFragment.bindingIcon.setVisibility(View.VISIBLE);
                            Log.e("bind", dataReceive);
                            // The id byte goes through hexadecimalToDecimal and is written as text
                            // into the current bindingId field. Done later parses that text with
                            // Integer.parseInt and checks it against the stored ids.
                            SettingsFragment.bindingId.setText(String.valueOf(StringHelper.getInstance()
                                    .hexadecimalToDecimal(dataReceiveBytes[3])));
                        }
                    }
                    // This branch only sees broadcasts while the receiver is registered, that is,
                    // between a binding tap and the moment the timeout unregisters it. A FAILED
                    // command carrying SCENEMODEON then makes the service switch scene mode off.
                    if (command.equals("FAILED")) {
                        String dataReceive = intent.getStringExtra("FAILED");
                        if (dataReceive.equals("SCENEMODEON")) {
                            BroadcastService.getInstance().sceneModeOff(context);
                        }
                    }
                } catch (Exception e) {}
            }
        };
        // Runs 30 seconds after the most recent binding tap. Unregistering sits in a try because
        // the receiver may not be registered any more, or the fragment may be detached so that
        // getActivity() is null. In either case the spinner is still stopped and the icon shown.
        mUpdateTimeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    SettingsFragment.this.getActivity().unregisterReceiver(SettingsFragment.this.broadcastReceiver);
                } catch (Exception e) {}
                SettingsFragment.avLoadingIndicatorView.hide();
                SettingsFragment.bindingIcon.setVisibility(View.VISIBLE);
                SettingsFragment.this.mHandler.removeCallbacks(SettingsFragment.this.mUpdateTimeTask);
            }
        };
    }
    public BroadcastReceiver broadcastReceiver;
    /**
     * Action the receiver listens for; it is used only by startTime when registering.
     */
    IntentFilter filter = new IntentFilter("com.jr.uart.broadcast.receive");

    /**
     * Made with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment, and the binding timeout runs on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Published statically so the detail handler classes, which live outside this method, can
        // inflate their layouts with the same inflater.
        SettingsFragment.inflater=inflater;
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        BitmapFactory.decodeResource(getResources(), R.color.white);
        wallpaper=rootView.findViewById(R.id.wallpaper);
        // Shows the bitmap cached in StringValuesHelper.wallpaper. onActivityResult refreshes both
        // that cache and this view after a pick, so the two stay the same.
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);

        // The data sources are recreated on every view creation and stored in static fields, so
        // handlers created for an older view still reach the newest instances.
        locationDataSource = new LocationDataSource(rootView.getContext());
        roomDataSource = new RoomDataSource(rootView.getContext());
        deviceDataSource = new DeviceDataSource(rootView.getContext());
        sceneDataSource = new SceneDataSource(rootView.getContext());
        deviceStateDataSource = new DeviceStateDataSource(rootView.getContext());

        // Diagnostic pass that changes nothing. It logs at error level the ids of every device
        // state, device, room and scene row, under the tags devicestates, devices, rooms and
        // scenes. Each table is read in full once per view creation.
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

        final CardView locationsCardView = rootView.findViewById(R.id.locations_card_view);
        final CardView roomsCardView = rootView.findViewById(R.id.rooms_card_view);
        CardView devicesCardView = rootView.findViewById(R.id.devices_card_view);
        CardView scenesCardView = rootView.findViewById(R.id.scenes_card_view);

        // The upgrade badge stays visible until the stored activation flag is exactly the string
        // "true". check() hides it in the same way after a code is accepted.
        upgradeImageView=rootView.findViewById(R.id.upgrade);
        if (ActivationHelper.getInstance().getDefault(getContext()).equals("true")){
            upgradeImageView.setVisibility(View.INVISIBLE);
        }

        // Each menu card is made a square one fifth of the window height on a side. For a 1920
        // pixel tall window that is 384 by 384 pixels. Only the layout params are changed, and
        // they are applied at the first layout pass because the root view is not attached yet.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int cardSize = StringHelper.getInstance().getWindowHeight(wm)/5;

        locationsCardView.getLayoutParams().height=cardSize;
        locationsCardView.getLayoutParams().width=cardSize;

        roomsCardView.getLayoutParams().height=cardSize;
        roomsCardView.getLayoutParams().width=cardSize;

        devicesCardView.getLayoutParams().height=cardSize;
        devicesCardView.getLayoutParams().width=cardSize;

        scenesCardView.getLayoutParams().height=cardSize;
        scenesCardView.getLayoutParams().width=cardSize;

        // Opens the location list. The list, the new-location form and
        // LocationDetailListClickHandler all use the same static view fields, so a refresh from
        // the detail handler reaches this same list view.
        locationsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every factory-built dialog in this class is made the same way: getViewMethod
                // builds the view for a layout and getDialog is called right after it, in that
                // order.
                locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView,inflater, R.layout.location_list_dialog);
                locationDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                // Outside touches do not close the list, so only its Cancel button ends it. The
                // transparent window background leaves only the layout's own drawing visible.
                locationDialog.setCanceledOnTouchOutside(false);
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                newLocationButton=locationView.findViewById(R.id.new_location_button);
                locationListCancelButton=locationView.findViewById(R.id.location_list_cancel_button);

                locationListView=locationView.findViewById(R.id.location_list_view);
                allLocationList = locationDataSource.getAllLocations();
                // An empty list has nothing to open, so the item listener is set only when rows
                // exist. The save path below sets it again after the first location is stored.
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
                            // For example, without activation and with one location stored, the
                            // test is 1 >= 1, so only the Upgrade message appears and no form
                            // opens.
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {
                            newLocationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                                    , rootView, inflater, R.layout.location_detail_dialog);
                            newLocationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                            newLocationDialog.setCanceledOnTouchOutside(false);
                            newLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            locationDoneButton = newLocationView.findViewById(R.id.done_button);
                            locationCancelButton = newLocationView.findViewById(R.id.cancel_button);
                            locationNameEditText = newLocationView.findViewById(R.id.location_name_edit_text);
                            lanIpEditText = newLocationView.findViewById(R.id.lan_ip_edit_text);
                            lanPortEditText = newLocationView.findViewById(R.id.lan_port_edit_text);
                            wanIpEditText = newLocationView.findViewById(R.id.wan_ip_edit_text);
                            wanPortEditText = newLocationView.findViewById(R.id.wan_port_edit_text);
                            locationDetailTextView= newLocationView.findViewById(R.id.location_detail_text_view);
                            locationRemoveButton=newLocationView.findViewById(R.id.location_remove_button);
                            locationRemoveCardView=newLocationView.findViewById(R.id.location_remove_card_view);

                            final LinearLayout systemDeviceLinearLayout=newLocationView.findViewById(R.id.system_device_linear_layout);
                            final CardView gatewayCardView=newLocationView.findViewById(R.id.gateway_card_view);
                            final CardView knxCardView=newLocationView.findViewById(R.id.knx_card_view);

                            final TextView gatewayTextView=newLocationView.findViewById(R.id.gateway_text_view);
                            final TextView knxTextView=newLocationView.findViewById(R.id.knx_text_view);
                            // 0 = gateway, 1 = KNX
                            final int[] systemDeviceType={0};

                            // The two cards act as a radio pair: each tap stores its index in
                            // systemDeviceType[0] and swaps the highlight and text colours. A
                            // one-element array is used because anonymous classes may only capture
                            // effectively final locals, yet the Done listener must see the last
                            // choice. Without a tap, the type stays 0.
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

                            // A new location has nothing to remove, so the remove card is hidden.
                            // The system selector is shown only in this form; the detail handler
                            // hides it and keeps the stored type.
                            locationRemoveCardView.setVisibility(View.GONE);
                            locationDetailTextView.setText(getResources().getString(R.string.new_location));
                            systemDeviceLinearLayout.setVisibility(View.VISIBLE);

                        // Saving needs a name plus at least one complete address pair, because &&
                        // binds tighter than ||. For example, name "home" with LAN ip and port
                        // filled and WAN empty passes. A name with only a LAN ip and only a WAN
                        // port fails, since neither pair is complete.
                        locationDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!locationNameEditText.getText().toString().isEmpty() &&
                                        (!lanIpEditText.getText().toString().isEmpty() && !lanPortEditText.getText().toString().isEmpty() ||
                                                !wanIpEditText.getText().toString().isEmpty() && !wanPortEditText.getText().toString().isEmpty())){
                                    // WordUtils.capitalize upper-cases the first letter of each
                                    // space-separated word, so "my home" is stored as "My Home".
                                    // The three empty strings fill Location fields this form has
                                    // no inputs for. The last argument is the system choice as "0"
                                    // or "1".
                                    locationDataSource.addLocation(new Location(
                                            WordUtils.capitalize(locationNameEditText.getText().toString()),
                                            lanIpEditText.getText().toString(),lanPortEditText.getText().toString(),
                                            wanIpEditText.getText().toString(),wanPortEditText.getText().toString(),"","","",String.valueOf(systemDeviceType[0])));

                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newLocationDialog.dismiss();
                                    // After a save the list is reread and a new adapter is set.
                                    // The item listener is set again because it may have been
                                    // skipped when the list opened empty.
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


                            // Cancel closes only the form; the location list beneath it stays open
                            // with its current rows.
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

        // Opens the room list. It follows the location flow above, with a one-room limit and a
        // location picker inside the new-room form.
        roomsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.room_list_dialog);
                roomDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                roomDialog.setCanceledOnTouchOutside(false);
                roomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                newRoomButton=roomView.findViewById(R.id.new_room_button);
                roomListCancelButton=roomView.findViewById(R.id.room_list_cancel_button);

                roomListView=roomView.findViewById(R.id.room_list_view);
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
                            // For example, without activation and with one room stored, the test
                            // is 1 >= 1, so the form does not open.
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {
                        newRoomView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(roomView.getContext()
                                , roomView, inflater, R.layout.room_detail_dialog);
                        newRoomDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newRoomDialog.setCanceledOnTouchOutside(false);
                        newRoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        roomDoneButton=newRoomView.findViewById(R.id.done_button);
                        roomCancelButton=newRoomView.findViewById(R.id.cancel_button);
                        roomNameEditText=newRoomView.findViewById(R.id.room_name_edit_text);
                        roomDetailTextView=newRoomView.findViewById(R.id.room_detail_text_view);
                        locationIdCardView=newRoomView.findViewById(R.id.location_id_card_view);
                        locationNameTextView=newRoomView.findViewById(R.id.location_name_text_view);
                        roomRemoveButton=newRoomView.findViewById(R.id.room_remove_button);
                        roomRemoveCardView=newRoomView.findViewById(R.id.room_remove_card_view);

                        // A new room has no remove action, so its remove card is hidden and the
                        // form gets the new-room title.
                        roomRemoveCardView.setVisibility(View.GONE);
                        roomDetailTextView.setText(getResources().getString(R.string.new_room));
                        // Resets the shared location choice to 1, so a room saved without using
                        // the picker goes to location 1, which the location remove action refuses
                        // to delete. Done reads the value as it stands when pressed.
                        StringValuesHelper.getInstance().deviceLocationId =1;

                        // Opens the location picker for the room form. Its items use
                        // NewLocationListClickHandler, while the device form's picker uses
                        // LocationListClickHandler.
                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newRoomView.getContext()
                                        , newRoomView,inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=addDeviceLocationListView.findViewById(R.id.location_list_view);

                                List<Location> locations = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), locations);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new NewLocationListClickHandler());

                            }
                        });

                        roomDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the name is checked, since the location choice always holds
                                // a value after the reset above. Spaces at both ends are trimmed
                                // before capitalising, so "  kitchen " is stored as "Kitchen".
                                if (roomNameEditText.getText().toString().isEmpty()) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                } else {
                                    roomDataSource.addRoom(new Room(WordUtils.capitalize(roomNameEditText.getText().toString().trim()),
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId)));
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newRoomDialog.dismiss();
                                    // The list is reread and the item listener set again, because
                                    // the listener was never set if the list opened empty.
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

        // Opens the device list. Unlike the other lists, its item listener is set even when the
        // list is empty, since an empty list produces no item clicks.
        devicesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.device_list_dialog);
                deviceDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                deviceDialog.setCanceledOnTouchOutside(false);
                newDeviceButton=deviceView.findViewById(R.id.new_device_button);
                deviceListCancelButton=deviceView.findViewById(R.id.device_list_cancel_button);

                deviceListView=deviceView.findViewById(R.id.device_list_view);
                allDeviceList=deviceDataSource.getAllDevices();
                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(),allDeviceList);
                deviceListView.setAdapter(myListAdapter);

                deviceListView.setOnItemClickListener(new DeviceDetailListClickHandler());

                deviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                newDeviceButton=deviceView.findViewById(R.id.new_device_button);

                newDeviceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without activation at most four devices are allowed
                        if (!ActivationHelper.getInstance().getDefault(getContext()).equals("true") && allDeviceList.size()>=4){
                            // For example, with four devices stored and no activation, 4 >= 4
                            // holds, so a fifth device is refused with the Upgrade message.
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {
                        newDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(deviceView.getContext()
                                , deviceView, inflater, R.layout.device_detail_dialog);
                        newDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                        newDeviceDialog.setCanceledOnTouchOutside(false);
                        newDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Every widget of the form goes into a static field. The binding receiver
                        // and the timeout write into the spinner, icon and id fields through
                        // these, so opening another device form moves their target.
                        deviceDoneButton=newDeviceView.findViewById(R.id.done_button);
                        deviceCancelButton=newDeviceView.findViewById(R.id.cancel_button);
                        deviceIconImageView=newDeviceView.findViewById(R.id.device_icon_image_view);
                        bindingCardView=newDeviceView.findViewById(R.id.binding_card_view);
                        binding=newDeviceView.findViewById(R.id.binding);
                        bindingIcon=newDeviceView.findViewById(R.id.binding_icon);
                        bindingId=newDeviceView.findViewById(R.id.binding_id_edit_text);
                        avLoadingIndicatorView = newDeviceView.findViewById(R.id.avi);
                        roomIdCardView=newDeviceView.findViewById(R.id.room_id_card_view);
                        roomNameTextView=newDeviceView.findViewById(R.id.room_name_text_view);
                        deviceFavorite=newDeviceView.findViewById(R.id.favorite_switch_button);
                        deviceNameEditText=newDeviceView.findViewById(R.id.device_name_edit_text);
                        deviceRemoveButton=newDeviceView.findViewById(R.id.device_remove_button);
                        deviceRemoveCardView=newDeviceView.findViewById(R.id.device_remove_card_view);
                        favoritesCardView=newDeviceView.findViewById(R.id.favorites_card_view);

                        deviceDetailTextView=newDeviceView.findViewById(R.id.device_detail_text_view);
                        locationIdCardView=newDeviceView.findViewById(R.id.location_id_card_view);
                        locationNameTextView=newDeviceView.findViewById(R.id.location_name_text_view);
                        dorlelinDeviceCardView=newDeviceView.findViewById(R.id.dorlelin_device_card_view);
                        knxDeviceCardView=newDeviceView.findViewById(R.id.knx_device_card_view);


                        dp=newDeviceView.findViewById(R.id.dp);
                        feedBackDp=newDeviceView.findViewById(R.id.feed_back_dp);
                        stopDp=newDeviceView.findViewById(R.id.stop_dp);
                        setDp=newDeviceView.findViewById(R.id.set_dp);
                        setFeedBackDp=newDeviceView.findViewById(R.id.set_feed_back_dp);

                        hcModeDp=newDeviceView.findViewById(R.id.hc_dp);
                        hcModeFeedBackDp=newDeviceView.findViewById(R.id.hc_feed_back_dp);
                        comfortModeDp=newDeviceView.findViewById(R.id.comfort_dp);
                        comfortModeFeedBackDp=newDeviceView.findViewById(R.id.comfort_feed_back_dp);
                        nightModeDp=newDeviceView.findViewById(R.id.night_dp);
                        nightModeFeedBackDp=newDeviceView.findViewById(R.id.night_feed_back_dp);
                        fanModeDp=newDeviceView.findViewById(R.id.fan_dp);
                        fanModeFeedBackDp=newDeviceView.findViewById(R.id.fan_feed_back_dp);
                        temperatureDp=newDeviceView.findViewById(R.id.temperature_dp);

                        dpEditText=newDeviceView.findViewById(R.id.dp_edit_text);
                        feedBackDpEditText=newDeviceView.findViewById(R.id.feed_back_dp_edit_text);
                        stopDpEditText=newDeviceView.findViewById(R.id.stop_dp_edit_text);
                        setDpEditText=newDeviceView.findViewById(R.id.set_dp_edit_text);
                        setFeedBackDpEditText=newDeviceView.findViewById(R.id.set_feed_back_dp_edit_text);

                        hcModeDpEditText=newDeviceView.findViewById(R.id.hc_dp_edit_text);
                        hcModeFeedBackDpEditText=newDeviceView.findViewById(R.id.hc_feed_back_dp_edit_text);
                        comfortModeDpEditText=newDeviceView.findViewById(R.id.comfort_dp_edit_text);
                        comfortModeFeedBackDpEditText=newDeviceView.findViewById(R.id.comfort_feed_back_dp_edit_text);
                        nightModeDpEditText=newDeviceView.findViewById(R.id.night_dp_edit_text);
                        nightModeFeedBackDpEditText=newDeviceView.findViewById(R.id.night_feed_back_dp_edit_text);
                        fanModeDpEditText=newDeviceView.findViewById(R.id.fan_dp_edit_text);
                        fanModeFeedBackDpEditText=newDeviceView.findViewById(R.id.fan_feed_back_dp_edit_text);
                        temperatureDpEditText=newDeviceView.findViewById(R.id.temperature_dp_edit_text);

                        relaySwitch=newDeviceView.findViewById(R.id.relay_switch_button);
                        relay=newDeviceView.findViewById(R.id.relay_card_view);

                        final TextView dorlelinTextView=newDeviceView.findViewById(R.id.dorlelin_text_view);
                        final TextView knxTextView=newDeviceView.findViewById(R.id.knx_text_view);

                        // The form opens in the binding layout: the binding controls are shown,
                        // and the relay card and every DP card are hidden. The two system cards
                        // below switch between this layout and the DP layout.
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

                        // Form defaults written to shared state: light icon with type id 1,
                        // location 1, the binding-id system, favourite on and relay off. Done
                        // reads all of these, so a device saved without using the pickers gets
                        // exactly these values.
                        StringValuesHelper.getInstance().deviceTypeIconName =R.drawable.light;
                        StringValuesHelper.getInstance().deviceTypeId =1;
                        StringValuesHelper.getInstance().deviceLocationId =1;

                        avLoadingIndicatorView.hide();
                        bindingIcon.setVisibility(View.VISIBLE);
                        roomNameTextView.setText("");
                        deviceRemoveCardView.setVisibility(View.GONE);
                        deviceDetailTextView.setText(getResources().getString(R.string.new_device));
                        StaticValuesHelper.getInstance().device=true;
                        StaticValuesHelper.getInstance().systemDevice=StaticValuesHelper.getInstance().DORLELIN_DEVICE;
                        StringValuesHelper.getInstance().favorite=true;
                        StringValuesHelper.getInstance().relay=false;
                        // The switches are set before their listeners are attached, so these
                        // setChecked calls do not run the new listeners. The shared favourite and
                        // relay flags were already set to the same values on the lines above.
                        deviceFavorite.setChecked(true);
                        relaySwitch.setChecked(false);
                        favoriteSwitchButtonAction(deviceFavorite);
                        relaySwitchButtonAction(relaySwitch);


                        // Switches the form to the binding layout and resets the type to 1 with
                        // the light icon, so a type chosen while the other card was active does
                        // not remain selected.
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
                                // device=true marks the binding-id layout, and the other card sets
                                // it to false. Neither card writes systemDevice, which stays at
                                // the value set when the form opened unless other code changes it.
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

                        // Switches the form to the DP layout. deviceTypeId is set to 1 a few lines
                        // down, so on this click both type tests below see 1 and the final else
                        // runs: dp and feedBackDp stay visible and every other DP card is hidden.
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

                                    // The type 4 layout replaces the plain dp pair with the set,
                                    // hc, comfort, night, fan and temperature cards.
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


                        // Opens the type grid for the current system: the binding-id list when
                        // systemDevice equals DORLELIN_DEVICE, and the KNX list when it equals
                        // KNX_DEVICE. The two tests are separate ifs, so if systemDevice matches
                        // neither, the adapter gets null.
                        deviceIconImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deviceTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext()
                                        , newDeviceView, inflater, R.layout.device_type_dialog);
                                deviceTypeDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                deviceTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                List<DeviceType> rowListItem =null;
                                if (StaticValuesHelper.getInstance().systemDevice ==StaticValuesHelper.getInstance().DORLELIN_DEVICE){
                                    rowListItem=StringHelper.getInstance().getAllDeviceTypeList(getContext());
                                }if (StaticValuesHelper.getInstance().systemDevice ==StaticValuesHelper.getInstance().KNX_DEVICE){
                                    rowListItem=StringHelper.getInstance().getAllKnxDeviceTypeList(getContext());
                                }

                                // The form's icon becomes a square an eighth of the window height
                                // on a side. For example, a 1920 pixel window gives 240 by 240
                                // pixels. The grid below shows five types per row.
                                int lenght=StringHelper.getInstance().getWindowHeight(deviceTypeDialog.getWindow().getWindowManager())/8;
                                deviceIconImageView.getLayoutParams().height=lenght;
                                deviceIconImageView.getLayoutParams().width=lenght;

                                deviceTypeLayout = new GridLayoutManager(deviceTypeView.getContext(), 5);
                                RecyclerView rView = deviceTypeView.findViewById(R.id.device_type_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(deviceTypeLayout);
                                DeviceTypeRecyclerViewAdapter drcAdapter = new DeviceTypeRecyclerViewAdapter(deviceTypeView.getContext(), rowListItem);
                                rView.setAdapter(drcAdapter);


                            }
                        });

                        // On a binding tap the icon gives way to the spinner. startTime registers
                        // the receiver and arms the 30 second timeout before the request is sent,
                        // so a fast reply cannot arrive before anything listens. A send failure is
                        // ignored, and the spinner keeps running until the timeout stops it.
                        binding.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindingIcon.setVisibility(View.INVISIBLE);
                                avLoadingIndicatorView.show();
                                startTime();
                                try {
                                    BroadcastService.getInstance().sendMessage(getContext(),bindingMessage);
                                } catch (Exception e) {
                                    if (getContext()!=null) {}
                                }
                            }
                        });


                        // Location picker for the device form. The room picker lists rooms of
                        // StringValuesHelper.deviceLocationId, so choosing the location first
                        // narrows the rooms offered.
                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext()
                                        , newDeviceView,inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=addDeviceLocationListView.findViewById(R.id.location_list_view);

                                List<Location> locations = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(),locations);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new LocationListClickHandler());

                            }
                        });

                        // Lists only rooms whose location id equals the current shared location,
                        // which is 1 unless the location picker changed it.
                        roomIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceRoomListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext()
                                        , newDeviceView,inflater, R.layout.add_device_room_list_dialog);
                                addDeviceRoomListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceRoomListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=addDeviceRoomListView.findViewById(R.id.room_list_view);

                                List<Room> rooms = roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
                                RoomListAdapter myListAdapter = new RoomListAdapter(addDeviceRoomListView.getContext(), rooms);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new RoomListClickHandler());

                            }
                        });

                        // Done picks one of three paths. Types 6 to 10 skip the system split and
                        // go to the last branch. Every other type goes to the binding-id branch or
                        // the KNX branch according to systemDevice. If systemDevice matches
                        // neither constant, nothing is saved and no message is shown.
                        deviceDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(StringValuesHelper.getInstance().deviceTypeId !=6 && StringValuesHelper.getInstance().deviceTypeId !=7 &&
                                        StringValuesHelper.getInstance().deviceTypeId !=8 && StringValuesHelper.getInstance().deviceTypeId !=9 &&
                                        StringValuesHelper.getInstance().deviceTypeId !=10) {
                                    if (StaticValuesHelper.getInstance().systemDevice ==StaticValuesHelper.getInstance().DORLELIN_DEVICE){
                                        // Binding-id devices need a name, a binding id, and both
                                        // picker labels filled. The labels are tested because the
                                        // picked room and location ids themselves are kept only in
                                        // shared state.
                                        if (!deviceNameEditText.getText().toString().isEmpty() && !bindingId.getText().toString().isEmpty() &&
                                                !roomNameTextView.getText().toString().equals("") && !locationNameTextView.getText().toString().equals("")){
                                            try {
                                                // Availability is asked for the pair of the parsed
                                                // id and the shared location id. Text that is not a
                                                // number makes parseInt throw, which ends in the
                                                // catch below with the missing-fields message.
                                                if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                                    // Constructor slots, in order: name, icon, location,
                                                    // room, binding id; then empty strings for the relay
                                                    // and DP slots; 0 in the system slot; four more
                                                    // empty strings; the favourite flag as "true" or
                                                    // "false"; and the type id.
                                                    deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName, String.valueOf(StringValuesHelper.getInstance().deviceLocationId), String.valueOf(StringValuesHelper.getInstance().deviceRoomId), bindingId.getText().toString(),"","","","","","","","","","",0,"","","","",
                                                            String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId));

                                                    // getLastDeviceId returns a list, and its element 0
                                                    // is taken as the row just inserted. Its database id
                                                    // is used for the favourite card and the scene state
                                                    // rows.
                                                    List<Device> device = deviceDataSource.getLastDeviceId();
                                                    // A favourite card is added to the live list only
                                                    // for a favourite that belongs to the location stored
                                                    // under "locationId"; devices for other locations
                                                    // appear only after that location is loaded. Types
                                                    // 1, 11 and 12 get false as the last card argument,
                                                    // and all other types get true.
                                                    if(   String.valueOf(StringValuesHelper.getInstance().favorite).equals("true") && StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))){

                                                        if(device.get(0).getDeviceType() ==1 || device.get(0).getDeviceType() ==11 || device.get(0).getDeviceType() ==12){
                                                            // The card gets the label "On" on white, and its
                                                            // room name is looked up from deviceRoomId. The id
                                                            // list receives the same id at the same position,
                                                            // keeping favoriteDeviceCardList and
                                                            // favoriteDeviceCardIdList index-aligned; every
                                                            // remove path depends on that alignment.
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

                                                    // Set after every successful add on this path,
                                                    // whether or not a card was added.
                                                    StaticValuesHelper.getInstance().updateFlag=true;

                                                    // Read again rather than reusing device; both calls
                                                    // name the same row because nothing is inserted into
                                                    // the device table in between.
                                                    List<Device> lastDevice = deviceDataSource.getLastDeviceId();
                                                    // Every scene in the device's location
                                                    // receives a default state row for the new device,
                                                    // so existing scenes cover it. Type 4 gets its own
                                                    // preset values; all other types get the plain
                                                    // "false"/"on" state.
                                                    List<Scene>sceneList=sceneDataSource.getSceneLocationId(StringValuesHelper.getInstance().deviceLocationId);
                                                    for (int i=0;i<sceneList.size();i++){

                                                        // Each row is tied to the new device by lastDevice's
                                                        // id and to one scene by that scene's id, so a later
                                                        // scene edit finds one row per device.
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
                                                    // The id is already used for this location, so the
                                                    // form stays open and another id can be bound or
                                                    // typed.
                                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.exists_id), getContext());
                                                }
                                            }catch (Exception e) {
                                                // Reached on a non-numeric binding id, and also when
                                                // any later step of the save throws. In the second
                                                // case the device row may already be stored.
                                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                            }

                                        } else {
                                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                        }
                                    }
                                    else if (StaticValuesHelper.getInstance().systemDevice ==StaticValuesHelper.getInstance().KNX_DEVICE){
                                        // KNX devices need only a name and a room label. The DP
                                        // fields are saved as typed, empty or not, and the
                                        // location label is not checked.
                                        if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")){
                                            // Type 3 fills dp, feedBackDp and stopDp. Type 4 fills
                                            // the set, hc, comfort, temperature, night and fan
                                            // pairs and leaves the dp slots empty. Other types
                                            // fill dp and feedBackDp. The dp value goes into the
                                            // slot that holds the binding id for the other system,
                                            // so the detail dialog reads it back with
                                            // getBindingId.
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
                                            // The card rule matches the binding-id branch above,
                                            // including the two index-aligned lists.
                                            if(   String.valueOf(StringValuesHelper.getInstance().favorite).equals("true") && StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))){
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
                                            // Unlike the binding-id branch, a state row is added
                                            // for every scene in every location, not only for
                                            // scenes in the device's location.
                                            List<Scene> sceneList=sceneDataSource.getAllScenes();
                                            for (int i=0;i<sceneList.size();i++) {
                                                if (StringValuesHelper.getInstance().deviceTypeId ==2) {
                                                    deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(), sceneList.get(i).getId(),
                                                            "false", "on", "", "", "", "", "",
                                                            "", "", "", "", "", "", "", "", "", "", "", StaticValuesHelper.getInstance().systemDevice));


                                                } else if (StringValuesHelper.getInstance().deviceTypeId ==4) {
                                                    // For KNX, type 4 rows carry their presets in the
                                                    // later slots and leave the leading slots empty, the
                                                    // reverse of the binding-id presets.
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
                                            allDeviceList = deviceDataSource.getAllDevices();

                                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                            deviceListView.setAdapter(myListAdapter);
                                        }
                                        else {
                                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                        }
                                    }
                                }

                                else if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")){

                                    // Types 6 to 10 are stored with the binding id text, which may
                                    // be empty because it is not checked, the relay flag as "true"
                                    // or "false", and 0 in the system slot. Their scene rows are
                                    // tagged DORLELIN_DEVICE whatever systemDevice holds, and no
                                    // favourite card is created on this path.
                                    deviceDataSource.addDevice(new Device(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()), StringValuesHelper.getInstance().deviceTypeIconName,
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId),String.valueOf(StringValuesHelper.getInstance().deviceRoomId),bindingId.getText().toString(),
                                            String.valueOf(StringValuesHelper.getInstance().relay),"","","","","","","","","",0,"","","","",String.valueOf(StringValuesHelper.getInstance().favorite),StringValuesHelper.getInstance().deviceTypeId));

                                    List<Device> lastDevice = deviceDataSource.getLastDeviceId();
                                    List<Scene>sceneList=sceneDataSource.getSceneLocationId(StringValuesHelper.getInstance().deviceLocationId);
                                    for (int i=0;i<sceneList.size();i++){
                                        if (StringValuesHelper.getInstance().deviceTypeId ==2){
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                    "false","on","","","","","",
                                                    "","","","","","","","","","","",StaticValuesHelper.getInstance().DORLELIN_DEVICE));

                                        }else if (StringValuesHelper.getInstance().deviceTypeId ==4){
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                    "false","on","1","0","0","1","0",
                                                    null,"5","","","","","","","","","",StaticValuesHelper.getInstance().DORLELIN_DEVICE));

                                        }else {
                                            deviceStateDataSource.addDeviceState(new DeviceState(lastDevice.get(0).getId(),sceneList.get(i).getId(),
                                                    "false","on","","","","","",
                                                    "","","","","","","","","","","",StaticValuesHelper.getInstance().DORLELIN_DEVICE));

                                        }

                                    }
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.saved), getContext());
                                    newDeviceDialog.dismiss();
                                    allDeviceList = deviceDataSource.getAllDevices();
                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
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
                                    // Example: a binding reply filled in id 12 but the form is
                                    // cancelled. Id 12 is still free in the table for this
                                    // location, so the gateway is told to delete it. An empty
                                    // field, an id already saved, or a KNX form sends nothing, and
                                    // a non-numeric id throws and is ignored.
                                    if (!bindingId.getText().toString().isEmpty()
                                            && (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId))
                                            && StaticValuesHelper.getInstance().systemDevice==StaticValuesHelper.getInstance().DORLELIN_DEVICE)){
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

        // Opens the scene list. The new-scene form stages device cards and state rows in
        // StringHelper's shared lists and writes them only when Done is pressed.
        scenesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                                                    , rootView, inflater, R.layout.scene_list_dialog);
                sceneDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                sceneDialog.setCanceledOnTouchOutside(false);
                sceneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Final so the new-scene Done listener can refresh this same list view after
                // saving.
                final ListView sceneListView = sceneView.findViewById(R.id.scene_list_view);
                allSceneList=sceneDataSource.getAllScenes();
                SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(),allSceneList);
                sceneListView.setAdapter(myListAdapter);
                sceneListView.setOnItemClickListener(new SceneDetailListClickHandler());

                // The add button of the scene list layout has the id new_room_button.
                newSceneButton=sceneView.findViewById(R.id.new_room_button);
                cancelButton=sceneView.findViewById(R.id.cancel_button);

                newSceneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without activation at most four scenes are allowed
                        if (!ActivationHelper.getInstance().getDefault(getContext()).equals("true") && allSceneList.size()>=4){
                            // For example, four scenes and no activation give 4 >= 4, so only the
                            // Upgrade message appears.
                            StringHelper.getInstance().alertMessage("Upgrade",getContext());
                        }else {

                        // -1 marks a scene that has no row yet. SceneDetailListClickHandler sets
                        // the real id when an existing scene is opened.
                        StringValuesHelper.getInstance().sceneId=-1;

                        // The three shared lists are emptied, and the id list derived from the
                        // cards is cleared first, so cards and states from a scene opened earlier
                        // do not carry into this one.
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
                        // A new scene starts in location 1 and lists that location's devices. Done
                        // stores the scene under deviceLocationId as it stands at that moment.
                        StringValuesHelper.getInstance().deviceLocationId =1;


                        deviceList=deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));
                        // Two rows that scroll sideways; no adapter is set until the device
                        // picker's Done builds one.
                        sceneDeviceGridLayout = new GridLayoutManager(sceneDetailView.getContext(), 2,GridLayoutManager.HORIZONTAL,false);
                        sceneDeviceRecyclerView = sceneDetailView.findViewById(R.id.device_recycler_view);
                        sceneDeviceRecyclerView.setHasFixedSize(true);
                        sceneDeviceRecyclerView.setLayoutManager(sceneDeviceGridLayout);

                        // One card per device, all "Off" on white. Types 1, 3 and 6 to 12 get
                        // false as the last card argument, and any other type gets true.
                        // roomList.get(0) requires the device's room to exist, or the click
                        // throws.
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

                        // A second pass stages one state per device, in the same order, with scene
                        // id 1, which Done overwrites through setSceneId with the new scene's id.
                        // Index i of deviceCardList and deviceStateList names the same device only
                        // while every device has type DORLELIN_DEVICE or KNX_DEVICE. A device of
                        // any other type gets a card but no state.
                        for (int i=0;i<deviceList.size();i++) {

                            if (deviceList.get(i).getType() ==StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                if (deviceList.get(i).getDeviceType() ==2){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "",
                                            "","", "","","", "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().DORLELIN_DEVICE));

                                }else if (deviceList.get(i).getDeviceType() ==4){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "1", "0", "0", "1", "0",
                                            null, "5", "", "", "","","","", "", "",  "",
                                            StaticValuesHelper.getInstance().DORLELIN_DEVICE));

                                }else {
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "","","", "", "", "",
                                            "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().DORLELIN_DEVICE));

                                }

                            }
                            if (deviceList.get(i).getType() ==StaticValuesHelper.getInstance().KNX_DEVICE) {
                                if (deviceList.get(i).getDeviceType() ==2){
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "",
                                            "","", "","","", "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().KNX_DEVICE));

                                }else if (deviceList.get(i).getDeviceType() ==4){
                                    // The KNX type 4 rows carry their presets in the later slots,
                                    // matching what the KNX add path writes for that type.
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "", "", "",
                                            null, "5", "", "", "","","05","1","",
                                            "1",  "85",StaticValuesHelper.getInstance().KNX_DEVICE));

                                }else {
                                    StringHelper.getInstance().deviceStateList.add(new DeviceState(deviceList.get(i).getId(), 1,
                                            "false", "on", "", "", "","","", "", "", "",
                                            "", "", "", "","","", "", "",
                                            StaticValuesHelper.getInstance().KNX_DEVICE));

                                }

                            }
                        }



                        // Mode string in StringValuesHelper. This flow sets "New Scene" here, "Add
                        // Devices" while the picker is open, and "New Scene" again when the picker
                        // closes by Done, Cancel or Back.
                        StringValuesHelper.getInstance().recyclerView="New Scene";

                        sceneDoneButton=sceneDetailView.findViewById(R.id.done_button);
                        sceneCancelButton=sceneDetailView.findViewById(R.id.cancel_button);
                        sceneIconLayout=sceneDetailView.findViewById(R.id.scene_icon_layout);
                        sceneIconImageView=sceneDetailView.findViewById(R.id.scene_type_image_view);
                        sceneNameTextView=sceneDetailView.findViewById(R.id.scene_name_text_view);
                        addRemoveDeviceCardView=sceneDetailView.findViewById(R.id.add_devices_card_view);
                        sceneFavorite=sceneDetailView.findViewById(R.id.favorite_switch_button);
                        sceneRemoveCardView=sceneDetailView.findViewById(R.id.scene_remove_card_view);
                        sceneDeviceLayout=sceneDetailView.findViewById(R.id.scene_device_layout);
                        sceneDetailTextView=sceneDetailView.findViewById(R.id.scene_detail_text_view);
                        locationIdCardView=sceneDetailView.findViewById(R.id.location_id_card_view);
                        locationNameTextView=sceneDetailView.findViewById(R.id.location_name_text_view);
                        chooseLocation=sceneDetailView.findViewById(R.id.choose_location);


                        // Defaults for a new scene: home icon and favourite on. The switch is set
                        // before its listener is attached, and sceneFavorite already holds true,
                        // so the two agree.
                        StringValuesHelper.getInstance().sceneTypeIconName=R.drawable.home;
                        StringValuesHelper.getInstance().sceneFavorite=true;
                        sceneFavorite.setChecked(StringValuesHelper.getInstance().sceneFavorite);
                        sceneFavoriteSwitchButtonAction(sceneFavorite);

                        // There is nothing to remove yet. The device strip stays hidden until the
                        // picker's Done finds a selected card.
                        sceneRemoveCardView.setVisibility(View.GONE);
                        sceneDeviceLayout.setVisibility(View.GONE);
                        sceneDetailTextView.setText(getResources().getString(R.string.new_scene));
                        chooseLocation.setText(getResources().getString(R.string.choose_location));

                        // Scene icon grid with two columns and the device_type_spacing dimension
                        // between items. The RecyclerView is new each time, so the decoration is
                        // added only once per grid.
                        sceneIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sceneTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext()
                                        , sceneDetailView, inflater, R.layout.scene_type_dialog);
                                sceneTypeDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                                List<SceneType> rowListItem = StringHelper.getInstance().getAllSceneTypeList();

                                sceneTypeLayout = new GridLayoutManager(sceneTypeView.getContext(), 2);
                                RecyclerView rView = sceneTypeView.findViewById(R.id.scene_type_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(sceneTypeLayout);

                                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.device_type_spacing);
                                rView.addItemDecoration(new SpacesItemDecorationHelper(spacingInPixels));

                                SceneTypeRecyclerViewAdapter drcAdapter = new SceneTypeRecyclerViewAdapter(sceneTypeView.getContext(), rowListItem);
                                rView.setAdapter(drcAdapter);
                            }
                        });

                        // The scene form's location picker uses
                        // SceneDetailLocationListClickHandler for its items.
                        locationIdCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext()
                                        , sceneDetailView,inflater, R.layout.add_device_location_list_dialog);
                                addDeviceLocationListDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ListView customListView=addDeviceLocationListView.findViewById(R.id.location_list_view);

                                List<Location> locations = locationDataSource.getAllLocations();
                                LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(),locations);
                                customListView.setAdapter(myListAdapter);
                                customListView.setOnItemClickListener(new SceneDetailLocationListClickHandler());

                            }
                        });


                        // Device picker for the new scene. It lists devices of the current
                        // deviceLocationId. The add-all toggle writes into the shared card and
                        // state lists by position, so it relies on those lists having been built
                        // for the same devices in the same order.
                        addRemoveDeviceCardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addRemoveDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext()
                                        , sceneDetailView, inflater, R.layout.scene_add_remove_device_dialog);
                                addRemoveDeviceDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                                addRemoveDeviceDialog.setCanceledOnTouchOutside(false);
                                addRemoveDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                addRemoveDeviceDoneButton = addRemoveDeviceView.findViewById(R.id.done_button);
                                addRemoveDeviceCancelButton = addRemoveDeviceView.findViewById(R.id.cancel_button);
                                addAllDeviceButton=addRemoveDeviceView.findViewById(R.id.add_all_button);


                                // The column count comes from the favorite_device_type_column
                                // integer resource.
                                GridLayoutManager deviceLayout = new GridLayoutManager(addRemoveDeviceView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column));
                                final RecyclerView rView = addRemoveDeviceView.findViewById(R.id.add_remove_device_recycler_view);
                                rView.setHasFixedSize(true);
                                rView.setLayoutManager(deviceLayout);

                                deviceList=deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));

                                StringValuesHelper.getInstance().recyclerView="Add Devices";

                                DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(addRemoveDeviceView.getContext(), deviceList);
                                rView.setAdapter(drcAdapter);

                                // flag is a field of this listener object, so the toggle state
                                // lasts as long as this picker and starts at false for each new
                                // picker.
                                addAllDeviceButton.setOnClickListener(new View.OnClickListener() {
                                    Boolean flag=false;
                                    @Override
                                    public void onClick(View v) {

                                        // Each pass marks every card "On" or "Off" and every
                                        // staged state selected "true" or "false". Rows not laid
                                        // out return a null holder, so only their list entries
                                        // change. The label and flag are set inside the loop, so
                                        // with an empty device list neither changes.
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

                                // Done rebuilds StringHelper.deviceList from the card ids and
                                // shows those devices in the strip. The strip is made visible only
                                // if some card is selected and is never hidden again here.
                                addRemoveDeviceDoneButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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

                                // Back closes the picker and restores the mode string. Returning
                                // true marks every key event as handled, Back or not.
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


                        // Saving inserts the scene, reads it back as the last row to learn its id,
                        // and then inserts every staged state under that id, whether it is marked
                        // selected or not.
                        sceneDoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (sceneNameTextView.getText().toString().isEmpty()){
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                                }else{
                                    // The scene is stored with the shared icon, favourite flag and
                                    // location as they are at this moment; the favourite and
                                    // location go in as text.
                                    sceneDataSource.addScene(new Scene(WordUtils.capitalize(sceneNameTextView.getText().toString().trim()), StringValuesHelper.getInstance().sceneTypeIconName,
                                            String.valueOf(StringValuesHelper.getInstance().sceneFavorite),String.valueOf(StringValuesHelper.getInstance().deviceLocationId)));

                                    List<Scene> lastScene = sceneDataSource.getLastSceneId();
                                    Log.e("lastSceneId",lastScene.get(0).getName());

                                    // Each staged state receives the new scene id just before its
                                    // insert, replacing the 1 it was staged with.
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

        // Opens the activation dialog. The activate button hands the code field and the dialog to
        // check(), which closes the dialog only when the code is accepted.
        upgradeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View upgradeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.activation_dialog);
                final Dialog upgradeDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                upgradeDialog.setCanceledOnTouchOutside(false);
                upgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button activateButton = upgradeView.findViewById(R.id.activate_button);
                final EditText upgradeCode = upgradeView.findViewById(R.id.upgrade_code_edit_text);

                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check(upgradeCode,upgradeDialog);
                    }
                });


            }
        });

        CardView wallpaperCardView=rootView.findViewById(R.id.wallpaper_card_view);
        wallpaperCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external image collection lets the user choose a gallery
                // image. The result comes back to onActivityResult with IMAGE_PICKER_CODE.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto , IMAGE_PICKER_CODE);

            }
        });

        CardView infoCardView=rootView.findViewById(R.id.info_card_view);
        infoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info layout is shown as is; nothing inside it is wired up here.
                StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext()
                        , rootView, inflater, R.layout.info_dialog);
                final Dialog infoDialog=StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
        });


        return rootView;
    }

    /**
     * This and the next three lifecycle overrides only log under the Scenes tag and defer to the
     * superclass; none changes state.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("Scenes", "onStart of Fragment");
    }

    @Override
    public void onResume() {
        Log.e("Scenes", "onResume of Fragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("Scenes", "OnPause of Fragment");
        super.onPause();

    }

    @Override
    public void onStop() {
        Log.e("Scenes", "onStop of Fragment");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Settings", "Fragment.onDestroyView() has been called.");
    }

    /**
     * Only IMAGE_PICKER_CODE is handled. On RESULT_OK the picked bitmap is saved through
     * ImageHelper, and save errors are printed and ignored. The image is then reread and shown in
     * every case, so after a cancelled pick the last saved wallpaper appears again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case IMAGE_PICKER_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap selectedImage = ImagePicker.getImageFromResult(getContext(), resultCode,imageReturnedIntent);
                        ImageHelper.getInstance().saveImage(selectedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StringValuesHelper.getInstance().wallpaper = ImageHelper.getInstance().readImage(getContext());
                wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
                break;
        }
    }

    /**
     * Accepts a code of exactly 14 characters whose ninth character, at index 8, is B or b. The
     * date ActivationHelper reads from the code must lie before now, while that date advanced by
     * getAddingMinutes with tolerance(code) must lie after now. A 13 or 15 character code fails at
     * the first test. On success the flag is stored as "true", the dialog closes and the badge is
     * hidden.
     */
    public void check(EditText activationCode , Dialog activationDialog) {

        if (activationCode.getText().length() == 14) {
            if (String.valueOf(activationCode.getText().charAt(8)).equals("B") || String.valueOf(activationCode.getText().charAt(8)).equals("b") ) {
                // stringToDate is called several times on the same text. A null result stops the
                // && chain at its first test, before after() or before() is reached.
                if (ActivationHelper.getInstance().stringToDate(ActivationHelper.getInstance().getCodeDate(activationCode)) != null && ActivationHelper.getInstance().getAddingMinutes(ActivationHelper.getInstance().stringToDate(ActivationHelper.getInstance().getCodeDate(activationCode)), ActivationHelper.getInstance().tolerance(activationCode)).after(Calendar.getInstance().getTime()) && ActivationHelper.getInstance().stringToDate(ActivationHelper.getInstance().getCodeDate(activationCode)).before(Calendar.getInstance().getTime())) {
                    ActivationHelper.getInstance().setDefault(getContext(), "true");
                    Log.w("greg", ActivationHelper.getInstance().getDefault(getContext()));
                    activationDialog.dismiss();
                    // 4 is the value of View.INVISIBLE, the same state onCreateView uses for an
                    // activated install.
                    upgradeImageView.setVisibility(4);
                    Toast.makeText(getContext(), "Aktivasyon başarıyla gerçekleştirildi.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Aktivasyon kodunuzu kontrol ediniz.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Aktivasyon kodunuzu kontrol ediniz.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Aktivasyon kodunuzu kontrol ediniz.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Arms a binding wait. The receiver is registered, any earlier timeout is removed, and a new
     * one is posted for 30000 ms, so a second tap restarts the 30 second window instead of being
     * cut short by the first. getActivity() must be non-null here, so this works only while the
     * fragment is attached.
     */
    public void startTime(){
        getActivity().registerReceiver(broadcastReceiver, filter);
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 30000);
    }

    /**
     * Mirrors the relay switch into StringValuesHelper.relay on every change. Done reads that
     * flag, not the switch.
     */
    public void relaySwitchButtonAction(final SwitchButton relay){
        final Boolean[] check = {false};
        relay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(relay.isChecked()){
                    check[0] = true;
                    StringValuesHelper.getInstance().relay = true;
                }else{
                    check[0] = false;
                    StringValuesHelper.getInstance().relay = false;
                }
            }
        });
    }

    /**
     * The same mirror for the device favourite flag, which Done writes to the device row and uses
     * to add, keep or remove the favourite card. Each change is also logged under the fcv tag.
     */
    public void favoriteSwitchButtonAction(final SwitchButton favorite){
        final Boolean[] check = {true};
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(favorite.isChecked()){
                    check[0] = true;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().favorite = true;
                }else{
                    check[0] = false;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().favorite = false;
                }
            }
        });
    }

    /**
     * The same mirror for StringValuesHelper.sceneFavorite, which both scene Done buttons write to
     * the scene row.
     */
    public void sceneFavoriteSwitchButtonAction(final SwitchButton favorite){
        final Boolean[] check = {true};
        favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(favorite.isChecked()){
                    check[0] = true;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().sceneFavorite = true;
                }else{
                    check[0] = false;
                    Log.e("fcv" , String.valueOf(check[0]));
                    StringValuesHelper.getInstance().sceneFavorite = false;
                }
            }
        });
    }

    /**
     * Opens the detail dialog of a tapped location and handles its save, cancel and remove
     * actions.
     */
    public class LocationDetailListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            // The clicked row is found by rereading all locations and taking the same position,
            // which assumes the adapter was built from that same query in the same order.
            allLocationList = locationDataSource.getAllLocations();
            final Location location = allLocationList.get(position);

            // Built as an AlertDialog directly rather than through the factory, and shown before
            // its touch and background settings are applied.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(locationView.getContext());
            View mView = inflater.inflate(R.layout.location_detail_dialog, null);
            mBuilder.setView(mView);
            final AlertDialog updateLocationDialog = mBuilder.create();
            updateLocationDialog.show();
            updateLocationDialog.setCanceledOnTouchOutside(false);
            updateLocationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            locationDoneButton = mView.findViewById(R.id.done_button);
            locationCancelButton = mView.findViewById(R.id.cancel_button);
            locationNameEditText = mView.findViewById(R.id.location_name_edit_text);
            lanIpEditText = mView.findViewById(R.id.lan_ip_edit_text);
            lanPortEditText = mView.findViewById(R.id.lan_port_edit_text);
            wanIpEditText = mView.findViewById(R.id.wan_ip_edit_text);
            wanPortEditText = mView.findViewById(R.id.wan_port_edit_text);
            locationDetailTextView = mView.findViewById(R.id.location_detail_text_view);
            locationRemoveButton = mView.findViewById(R.id.location_remove_button);
            locationRemoveCardView = mView.findViewById(R.id.location_remove_card_view);
            LinearLayout systemDeviceLinearLayout = mView.findViewById(R.id.system_device_linear_layout);


            locationNameEditText.setText(location.getName());
            lanIpEditText.setText(location.getLanIp());
            lanPortEditText.setText(location.getLanPort());
            wanIpEditText.setText(location.getWanIp());
            wanPortEditText.setText(location.getWanPort());

            // Stored as the shared location choice; the remove path below compares it with the
            // active location when deciding whether to touch the favourite cards.
            StringValuesHelper.getInstance().deviceLocationId = location.getId();
            locationDetailTextView.setText(getResources().getString(R.string.location_detail));
            locationRemoveCardView.setVisibility(View.VISIBLE);
            // The system type cannot be changed here; Done passes the stored value back through
            // getSystemDeviceType().
            systemDeviceLinearLayout.setVisibility(View.GONE);


            locationDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rejects the update when the name is empty or neither address pair is
                    // complete, which is the add rule negated. Example: with the name set, LAN ip
                    // and port set and WAN empty, the first pair is complete, so the location is
                    // updated.
                    if (locationNameEditText.getText().toString().isEmpty() || ((lanIpEditText.getText().toString().isEmpty() || lanPortEditText.getText().toString().isEmpty()) && (wanIpEditText.getText().toString().isEmpty() || wanPortEditText.getText().toString().isEmpty()))) {
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    } else {

                        locationDataSource.updateLocation(new Location(WordUtils.capitalize(locationNameEditText.getText().toString().trim()), lanIpEditText.getText().toString(), lanPortEditText.getText().toString(), wanIpEditText.getText().toString(), wanPortEditText.getText().toString(), "", "", "", location.getSystemDeviceType()), location.getId());

                        // Editing the active location, the one stored under "locationId", tears
                        // the connection down. Cards are cleared only when connectionFlag is
                        // false, the broadcast service is disconnected, connectionFlag is cleared,
                        // and HomeActivity.network() is called.
                        if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(location.getId()))) {
                            if (!StaticValuesHelper.getInstance().connectionFlag) {
                                StringHelper.getInstance().favoriteDeviceCardList.clear();
                                StringHelper.getInstance().favoriteDeviceCardIdList.clear();
                            }
                            try {
                                BroadcastService.getInstance().disconnection(view.getContext());
                            } catch (Exception ex) {
                            }
                            StaticValuesHelper.getInstance().connectionFlag = false;
                            HomeActivity.network();
                        }

                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        updateLocationDialog.dismiss();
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

            // Removal is refused for id 1. For any other id it removes, in order: the scene rows
            // of the location's devices, the devices themselves (binding-id devices are also
            // deleted on the gateway, and favourite cards are dropped), every room, every scene,
            // and the location. If the active location is removed, the active id falls back to
            // "1".
            locationRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (location.getId() != 1) {

                        // The device part sits in one try, so an exception ends the device loops
                        // early, but the rooms, scenes and location are still deleted below.
                        try {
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

                                List<Device> locationDevices = deviceDataSource.getLocationDevices(location.getId());
                                for (int i = 0; i < locationDevices.size(); i++) {
                                    // Devices are deleted by room id, so every device sharing that
                                    // room goes at once. The list was read before, so it still
                                    // holds each device for the lookups below.
                                    deviceDataSource.deleteDeviceRoomId(Integer.parseInt(locationDevices.get(i).getRoomId()));

                                    if (locationDevices.get(i).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        BroadcastService.getInstance().deleteDevice(getContext(), locationDevices.get(i).getBindingId());
                                    }

                                    //region update favorite
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {

                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(locationDevices.get(i).getId());
                                        // a device that is not a favorite has no card
                                        DeviceCard deviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;

                                        // On a list that holds no null entries, contains(null) is
                                        // false, so a device without a card leaves both lists
                                        // untouched. Otherwise the card and its id are removed at
                                        // the same index, which keeps the two lists aligned.
                                        if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                            StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                            StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                        }
                                    }
                                    //endregion

                                }
                            }
                        } catch (Exception ex) {
                            if (getContext() != null)
                                ;
                        }

                        if (!roomDataSource.getRoomLocationId(location.getId()).isEmpty()) {
                            // Each pass rereads the rooms of the location and deletes the first
                            // one, stopping when the query comes back empty; the scene loop below
                            // works the same way.
                            while (!roomDataSource.getRoomLocationId(location.getId()).isEmpty()) {
                                roomDataSource.deleteRoomId(roomDataSource.getRoomLocationId(location.getId()).get(0).getId());
                            }
                        }
                        if (!sceneDataSource.getSceneLocationId(location.getId()).isEmpty()) {
                            while (!sceneDataSource.getSceneLocationId(location.getId()).isEmpty()) {
                                sceneDataSource.deleteSceneId(sceneDataSource.getSceneLocationId(location.getId()).get(0).getId());
                            }
                        }
                        locationDataSource.deleteLocationId(location.getId());
                        // If this was the active location, the app falls back to location 1, which
                        // removal never deletes, and the favourite cards are cleared before the
                        // disconnect.
                        if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(location.getId()))) {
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
                        allLocationList = locationDataSource.getAllLocations();
                        LocationListAdapter myListAdapter = new LocationListAdapter(locationView.getContext(), allLocationList);
                        locationListView.setAdapter(myListAdapter);
                    }

                    // A separate test rather than an else: for id 1 only the first_location
                    // message is shown.
                    if (location.getId() == 1)
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.first_location), getContext());
                }
            });

        }
    }

    public class RoomDetailListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // The row is found by position in a fresh query, as in the location handler. The
            // shared location is set to the room's location, so Done keeps it unless the picker
            // changes it.
            allRoomList = roomDataSource.getAllRooms();
            final Room room = allRoomList.get(position);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(roomView.getContext());
            final View mView = inflater.inflate(R.layout.room_detail_dialog, null);
            mBuilder.setView(mView);
            final AlertDialog updateRoomDialog = mBuilder.create();
            updateRoomDialog.show();
            updateRoomDialog.setCanceledOnTouchOutside(false);
            updateRoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button doneButton = mView.findViewById(R.id.done_button);
            Button cancelButton = mView.findViewById(R.id.cancel_button);
            roomRemoveButton = mView.findViewById(R.id.room_remove_button);

            roomRemoveCardView = mView.findViewById(R.id.room_remove_card_view);
            roomRemoveCardView.setVisibility(View.VISIBLE);
            roomDetailTextView = mView.findViewById(R.id.room_detail_text_view);
            locationIdCardView = mView.findViewById(R.id.location_id_card_view);
            locationNameTextView = mView.findViewById(R.id.location_name_text_view);

            // A local field is used here, so the static roomNameEditText still points at the last
            // new-room form.
            final EditText roomNameEditText = mView.findViewById(R.id.room_name_edit_text);
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(room.getLocationId());
            roomNameEditText.setText(room.getName());
            roomDetailTextView.setText(getResources().getString(R.string.room_detail));
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(room.getLocationId())).get(0).getName());
            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDeviceLocationListView =   StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(mView.getContext(), mView,inflater, R.layout.add_device_location_list_dialog);
                    addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ListView customListView = addDeviceLocationListView.findViewById(R.id.location_list_view);
                    List<Location> locations = locationDataSource.getAllLocations();
                    LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext() , locations );
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new NewLocationListClickHandler());
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save room name and location
                    if(roomNameEditText.getText().toString().isEmpty()){
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields) , getContext());
                    }else {
                        // Trimmed and capitalised like new rooms; the location comes from the
                        // shared choice.
                        roomDataSource.updateRoom(new Room(
                                        WordUtils.capitalize(roomNameEditText.getText().toString().trim()),
                                        String.valueOf(StringValuesHelper.getInstance().deviceLocationId)), room.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated) , getContext());
                        updateRoomDialog.dismiss();
                        allRoomList = roomDataSource.getAllRooms();
                        RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                        roomListView.setAdapter(myListAdapter);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateRoomDialog.dismiss();
                }
            });
            // Removes the scene rows of the room's devices, then deletes the devices by room id,
            // so the first call clears the whole room. Whether the gateway is told to drop each
            // binding id depends on the shared systemDevice, the value last set by a device form.
            // Favourite cards are dropped, and the room is deleted whatever happened in between.
            roomRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(!deviceDataSource.getRoomDevices(room.getId()).isEmpty()){
                            for(int i = 0 ; i<deviceDataSource.getRoomDevices(room.getId()).size() ; i++){
                                if(!deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(i).getId()).isEmpty()){
                                    for (int j = 0 ; j<deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(i).getId()).size() ; j++){
                                        deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(deviceDataSource.getRoomDevices(room.getId()).get(i).getId()).get(j).getDeviceId());
                                    }
                                }
                            }
                        }
                        if(!deviceDataSource.getRoomDevices(room.getId()).isEmpty()){
                            List<Device> roomDevices = deviceDataSource.getRoomDevices(room.getId());
                            for(int i = 0 ; i<roomDevices.size() ; i++){
                                deviceDataSource.deleteDeviceRoomId(Integer.parseInt(roomDevices.get(i).getRoomId()));
                                try{
                                    if(StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().DORLELIN_DEVICE){
                                        BroadcastService.getInstance().deleteDevice(getContext(), roomDevices.get(i).getBindingId());
                                    }
                                    if(StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))){
                                        // When a device has no favourite card, indexOf gives -1,
                                        // get(-1) throws, and the inner catch moves on to the next
                                        // device after the gateway call has already run.
                                        int indexValue = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(roomDevices.get(i).getId());
                                        DeviceCard deviceCard = StringHelper.getInstance().favoriteDeviceCardList.get(indexValue);
                                        if (StringHelper.getInstance().favoriteDeviceCardList.contains(deviceCard)) {
                                            StringHelper.getInstance().favoriteDeviceCardList.remove(deviceCard);
                                            StringHelper.getInstance().favoriteDeviceCardIdList.remove(indexValue);
                                        }
                                    }
                                }catch (Exception ex){

                                }
                            }
                        }
                    }catch(Exception ex){
                        if(getContext()!=null){
                        }
                    }
                    // This runs after the try, so the room is deleted even if clearing its devices
                    // failed part way.
                    roomDataSource.deleteRoomId(room.getId());
                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted) , getContext());
                    updateRoomDialog.dismiss();
                    allRoomList = roomDataSource.getAllRooms();
                    RoomListAdapter myListAdapter = new RoomListAdapter(roomView.getContext(), allRoomList);
                    roomListView.setAdapter(myListAdapter);
                }
            });
        }
    }

    public class DeviceDetailListClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            allDeviceList = deviceDataSource.getAllDevices();
            final Device device = allDeviceList.get(i);
            // The inflater is fetched from the clicked view's context; it shadows the static field
            // for this handler and all its listeners.
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View newDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(deviceView.getContext(), deviceView, inflater, R.layout.device_detail_dialog);
            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            deviceDoneButton = newDeviceView.findViewById(R.id.done_button);
            deviceCancelButton = newDeviceView.findViewById(R.id.cancel_button);

            deviceIconImageView = newDeviceView.findViewById(R.id.device_icon_image_view);
            bindingCardView = newDeviceView.findViewById(R.id.binding_card_view);
            binding = newDeviceView.findViewById(R.id.binding);
            bindingIcon = newDeviceView.findViewById(R.id.binding_icon);
            bindingId = newDeviceView.findViewById(R.id.binding_id_edit_text);
            avLoadingIndicatorView = newDeviceView.findViewById(R.id.avi);

            roomIdCardView = newDeviceView.findViewById(R.id.room_id_card_view);
            roomNameTextView = newDeviceView.findViewById(R.id.room_name_text_view);

            deviceFavorite = newDeviceView.findViewById(R.id.favorite_switch_button);
            deviceNameEditText = newDeviceView.findViewById(R.id.device_name_edit_text);
            deviceRemoveButton = newDeviceView.findViewById(R.id.device_remove_button);

            deviceRemoveCardView = newDeviceView.findViewById(R.id.device_remove_card_view);

            deviceDetailTextView = newDeviceView.findViewById(R.id.device_detail_text_view);

            locationIdCardView = newDeviceView.findViewById(R.id.location_id_card_view);
            locationNameTextView = newDeviceView.findViewById(R.id.location_name_text_view);

            dorlelinDeviceCardView = newDeviceView.findViewById(R.id.dorlelin_device_card_view);
            knxDeviceCardView = newDeviceView.findViewById(R.id.knx_device_card_view);

            dp = newDeviceView.findViewById(R.id.dp);
            feedBackDp = newDeviceView.findViewById(R.id.feed_back_dp);
            stopDp = newDeviceView.findViewById(R.id.stop_dp);
            setDp = newDeviceView.findViewById(R.id.set_dp);
            setFeedBackDp = newDeviceView.findViewById(R.id.set_feed_back_dp);
            hcModeDp = newDeviceView.findViewById(R.id.hc_dp);
            hcModeFeedBackDp = newDeviceView.findViewById(R.id.hc_feed_back_dp);
            comfortModeDp = newDeviceView.findViewById(R.id.comfort_dp);
            comfortModeFeedBackDp = newDeviceView.findViewById(R.id.comfort_feed_back_dp);
            nightModeDp = newDeviceView.findViewById(R.id.night_dp);
            nightModeFeedBackDp = newDeviceView.findViewById(R.id.night_feed_back_dp);
            fanModeDp = newDeviceView.findViewById(R.id.fan_dp);
            fanModeFeedBackDp = newDeviceView.findViewById(R.id.fan_feed_back_dp);
            temperatureDp = newDeviceView.findViewById(R.id.temperature_dp);

            dpEditText = newDeviceView.findViewById(R.id.dp_edit_text);
            feedBackDpEditText = newDeviceView.findViewById(R.id.feed_back_dp_edit_text);
            stopDpEditText = newDeviceView.findViewById(R.id.stop_dp_edit_text);
            setDpEditText = newDeviceView.findViewById(R.id.set_dp_edit_text);
            setFeedBackDpEditText = newDeviceView.findViewById(R.id.set_feed_back_dp_edit_text);
            hcModeDpEditText = newDeviceView.findViewById(R.id.hc_dp_edit_text);
            hcModeFeedBackDpEditText = newDeviceView.findViewById(R.id.hc_feed_back_dp_edit_text);
            comfortModeDpEditText = newDeviceView.findViewById(R.id.comfort_dp_edit_text);
            comfortModeFeedBackDpEditText = newDeviceView.findViewById(R.id.comfort_feed_back_dp_edit_text);
            nightModeDpEditText = newDeviceView.findViewById(R.id.night_dp_edit_text);
            nightModeFeedBackDpEditText = newDeviceView.findViewById(R.id.night_feed_back_dp_edit_text);
            fanModeDpEditText = newDeviceView.findViewById(R.id.fan_dp_edit_text);
            fanModeFeedBackDpEditText = newDeviceView.findViewById(R.id.fan_feed_back_dp_edit_text);
            temperatureDpEditText = newDeviceView.findViewById(R.id.temperature_dp_edit_text);

            final LinearLayout deviceLinearLayout = newDeviceView.findViewById(R.id.device_linear_layout);

            relaySwitch = newDeviceView.findViewById(R.id.relay_switch_button);
            relay = newDeviceView.findViewById(R.id.relay_card_view);

            final TextView dorlelinTextView = newDeviceView.findViewById(R.id.dorlelin_text_view);
            final TextView knxTextView = newDeviceView.findViewById(R.id.knx_text_view);

            // On edit, the system selector and both system cards are hidden. The system comes from
            // the stored device and is applied further down.
            deviceLinearLayout.setVisibility(View.GONE);
            dorlelinDeviceCardView.setVisibility(View.GONE);
            knxDeviceCardView.setVisibility(View.GONE);

            // Shared state is loaded from the device so that Done, the pickers and the cancel
            // check start from its stored icon, location and room.
            StringValuesHelper.getInstance().deviceTypeIconName = device.getIconName();
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(device.getLocationId());
            StringValuesHelper.getInstance().deviceRoomId = Integer.parseInt(device.getRoomId());

            avLoadingIndicatorView.hide();

            bindingIcon.setVisibility(View.VISIBLE);

            deviceIconImageView.setImageResource(device.getIconName());
            deviceNameEditText.setText(device.getName());
            // The binding id column holds the binding id for DORLELIN_DEVICE rows and the dp value
            // for KNX rows, so it is read into different fields by type.
            if (device.getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                bindingId.setText(device.getBindingId());
            }
            if (device.getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                dpEditText.setText(device.getBindingId());
                feedBackDpEditText.setText(device.getFeedBackDp());
            }
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(device.getLocationId())).get(0).getName());
            roomNameTextView.setText(roomDataSource.getRoomId(Integer.parseInt(device.getRoomId())).get(0).getName());
            // Relay and favourite are stored as "true" or "false" text. parseBoolean turns any
            // other value, such as the empty relay of a binding-id device, into false. Both
            // switches are set before their listeners are attached.
            relaySwitch.setChecked(Boolean.parseBoolean(device.getRelay()));
            deviceFavorite.setChecked(Boolean.parseBoolean(device.getFavorite()));

            StringValuesHelper.getInstance().relay = Boolean.parseBoolean(device.getRelay());
            StringValuesHelper.getInstance().favorite = Boolean.parseBoolean(device.getFavorite());

            deviceRemoveCardView.setVisibility(View.VISIBLE);

            relaySwitchButtonAction(relaySwitch);
            favoriteSwitchButtonAction(deviceFavorite);

            deviceDetailTextView.setText(getResources().getString(R.string.device_detail));

            // The type id is derived from the stored icon by getIconDeviceType rather than read
            // from getDeviceType(); the remove button below uses getDeviceType() instead.
            StringValuesHelper.getInstance().deviceTypeId = StringHelper.getInstance().getIconDeviceType(device, getContext());

            // Kept so that Done can tell whether systemDevice changed while the form was open. In
            // that case the old favourite card is dropped before a new one is built.
            final int storedSystemDevice = device.getType();

            // Types 6 to 10 show only the relay switch. Other types get the layout of their stored
            // system; for KNX the type id picks the DP cards as in the new-device form, this time
            // filled from the row.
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
                // The shared system flags are set from the stored type, so the type grid, Done and
                // Cancel act for this device's system.
                if (device.getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                    StaticValuesHelper.getInstance().device = true;
                    StaticValuesHelper.getInstance().systemDevice = StaticValuesHelper.getInstance().DORLELIN_DEVICE;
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
                if (device.getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                    StaticValuesHelper.getInstance().device = false;
                    StaticValuesHelper.getInstance().systemDevice = StaticValuesHelper.getInstance().KNX_DEVICE;
                    bindingCardView.setVisibility(View.GONE);
                    relay.setVisibility(View.GONE);
                    relaySwitch.setVisibility(View.GONE);
                    dp.setVisibility(View.VISIBLE);
                    feedBackDp.setVisibility(View.VISIBLE);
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

            deviceIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deviceTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.device_type_dialog);
                    deviceTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    deviceTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    List<DeviceType> rowListItem = null;
                    if (StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                        rowListItem = StringHelper.getInstance().getAllDeviceTypeList(getContext());
                    }
                    if (StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().KNX_DEVICE) {
                        rowListItem = StringHelper.getInstance().getAllKnxDeviceTypeList(getContext());
                    }
                    // The icon is made square, an eighth of the window height on each side, so the
                    // form stays on the screen.
                    int lenght = StringHelper.getInstance().getWindowHeight(deviceTypeDialog.getWindow().getWindowManager()) / 8;
                    deviceIconImageView.getLayoutParams().height = lenght;
                    deviceIconImageView.getLayoutParams().width = lenght;

                    deviceTypeLayout = new GridLayoutManager(deviceTypeView.getContext(), 5);
                    RecyclerView rView = deviceTypeView.findViewById(R.id.device_type_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(deviceTypeLayout);
                    DeviceTypeRecyclerViewAdapter drcAdapter = new DeviceTypeRecyclerViewAdapter(deviceTypeView.getContext(), rowListItem);
                    rView.setAdapter(drcAdapter);

                }
            });

            // Rebinding works as in the new-device form. A send failure returns early only when
            // the fragment has no context; otherwise the spinner runs until the timeout.
            binding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindingIcon.setVisibility(View.INVISIBLE);
                    avLoadingIndicatorView.show();
                    startTime();
                    try {
                        BroadcastService.getInstance().sendMessage(view.getContext(), bindingMessage);
                    } catch (Exception ex) {
                        if (getContext() == null) {
                            return;
                        }
                    }
                }
            });

            // The location and room pickers work as in the new-device form and write the same
            // shared choices.
            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDeviceLocationListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_location_list_dialog);
                    addDeviceLocationListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceLocationListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    ListView customListView = addDeviceLocationListView.findViewById(R.id.location_list_view);
                    List<Location> locations = locationDataSource.getAllLocations();
                    LocationListAdapter myListAdapter = new LocationListAdapter(addDeviceLocationListView.getContext(), locations);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new LocationListClickHandler());
                }
            });

            roomIdCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDeviceRoomListView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(newDeviceView.getContext(), newDeviceView, inflater, R.layout.add_device_room_list_dialog);
                    addDeviceRoomListDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addDeviceRoomListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    ListView customListView = addDeviceRoomListView.findViewById(R.id.room_list_view);
                    List<Room> rooms = roomDataSource.getRoomLocationId(StringValuesHelper.getInstance().deviceLocationId);
                    RoomListAdapter myListAdapter = new RoomListAdapter(addDeviceRoomListView.getContext(), rooms);
                    customListView.setAdapter(myListAdapter);
                    customListView.setOnItemClickListener(new RoomListClickHandler());
                }
            });

            // Done has the same three paths as the new-device Done, but it updates the row by
            // device.getId() and reconciles the favourite card instead of only adding one.
            deviceDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                            // When the icon is the thermostat icon, each scene row whose hvac
                            // field is empty gets the type 4 presets that the binding-id add path
                            // writes, so rows made while the device had another type gain values.
                            // Rows already filled are left alone.
                            if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    if (deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getHvac().equals("")) {
                                        DeviceState deviceState = deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i);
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

                            List<Device> devices = deviceDataSource.getAllDevices();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), devices);
                            deviceListView.setAdapter(myListAdapter);
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    } else if (StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                        // System 0 needs a non-empty binding id as well. parseInt below throws on
                        // non-numeric text, and the catch at the end reports it as missing fields.
                        if (!deviceNameEditText.getText().toString().isEmpty() && !bindingId.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {
                            try {
                                // The id is refused only when it is taken and is not this device's
                                // own. Example: the device has id 5. Leaving 5 passes even though
                                // 5 is taken, while changing it to 7, used by another device in
                                // the location, shows exists_id.
                                if (!deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)) && !bindingId.getText().toString().equals(device.getBindingId())) {
                                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.exists_id), getContext());
                                } else {
                                    // The relay slot is written as empty and the system slot as 0.
                                    deviceDataSource.updateDevice(new Device(
                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                            StringValuesHelper.getInstance().deviceTypeIconName,
                                            String.valueOf(StringValuesHelper.getInstance().deviceLocationId),
                                            String.valueOf(StringValuesHelper.getInstance().deviceRoomId),
                                            bindingId.getText().toString(), "",
                                            "", "", "", "", "", "", "", "", "", 0, "", "", "", "",
                                            String.valueOf(StringValuesHelper.getInstance().favorite), StringValuesHelper.getInstance().deviceTypeId), device.getId());
                                    // Favourite sync for the active location. Example: the device
                                    // is a favourite whose card is at index 2 and the box is
                                    // unticked, so contains finds the card and both lists drop
                                    // index 2. When no card exists, favoriteDeviceCard is null,
                                    // contains(null) is false, and a ticked box adds a new card at
                                    // the end.
                                    if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                        int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                        // a device that is not a favorite has no card yet
                                        DeviceCard favoriteDeviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                        // A system change removes the old card first, so the
                                        // favourite test below builds a fresh one.
                                        if (StaticValuesHelper.getInstance().systemDevice != storedSystemDevice) {
                                            if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                                StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCard);
                                                StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                            }
                                        }
                                        if (String.valueOf(StringValuesHelper.getInstance().favorite).equals("true")) {
                                            if (!StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                                // Types 1, 11 and 12 get cards built with false as
                                                // the last argument; every other type gets true. New
                                                // cards start with the "On" label on white.
                                                if (StringValuesHelper.getInstance().deviceTypeId == 1 || StringValuesHelper.getInstance().deviceTypeId == 11 || StringValuesHelper.getInstance().deviceTypeId == 12) {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                            device.getId(),
                                                            StringValuesHelper.getInstance().deviceTypeIconName,
                                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                            roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(),
                                                            "On", Color.WHITE, false));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                                } else {
                                                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                            device.getId(),
                                                            StringValuesHelper.getInstance().deviceTypeIconName,
                                                            WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                            roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(),
                                                            "On", Color.WHITE, true));
                                                    StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                                }
                                            } else {
                                                // An existing card keeps its position and status;
                                                // only its name, icon and room name are refreshed.
                                                favoriteDeviceCard.setDeviceName(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()));
                                                favoriteDeviceCard.setDevicePhoto(StringValuesHelper.getInstance().deviceTypeIconName);
                                                favoriteDeviceCard.setRoomName(roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName());
                                                StringHelper.getInstance().favoriteDeviceCardList.set(deviceCardIndex, favoriteDeviceCard);
                                            }
                                        } else {
                                            if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                                StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCard);
                                                StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                            }
                                        }
                                    }
                                    StaticValuesHelper.getInstance().updateFlag = true;
                                    // The same thermostat fill as in the types 6 to 10 path.
                                    if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                        for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                            if (deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getHvac().equals("")) {
                                                DeviceState deviceState = deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i);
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
                                    DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                    deviceListView.setAdapter(myListAdapter);
                                }
                            } catch (Exception ex) {
                                // the save did not finish: the dialog stays open for the user to correct it
                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), view.getContext());

                                allDeviceList = deviceDataSource.getAllDevices();
                                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                deviceListView.setAdapter(myListAdapter);
                            }
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    } else if (StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().KNX_DEVICE) {
                        if (!deviceNameEditText.getText().toString().isEmpty() && !roomNameTextView.getText().toString().equals("")) {
                            // Here the system slot gets the literal 1, while the add path writes
                            // systemDevice. The dp value again goes into the binding id slot.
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
                            // Favourite sync works as in the binding-id path.
                            if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                // a device that is not a favorite has no card yet
                                DeviceCard favoriteDeviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                if (StaticValuesHelper.getInstance().systemDevice != storedSystemDevice) {
                                    if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                        StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCard);
                                        StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                    }
                                }
                                if (String.valueOf(StringValuesHelper.getInstance().favorite).equals("true")) {
                                    if (!StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                        if (StringValuesHelper.getInstance().deviceTypeId == 1 || StringValuesHelper.getInstance().deviceTypeId == 11 || StringValuesHelper.getInstance().deviceTypeId == 12) {
                                            StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                    device.getId(),
                                                    StringValuesHelper.getInstance().deviceTypeIconName,
                                                    WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                    roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(),
                                                    "On", Color.WHITE, false));
                                            StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                        } else {
                                            StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(
                                                    device.getId(),
                                                    StringValuesHelper.getInstance().deviceTypeIconName,
                                                    WordUtils.capitalize(deviceNameEditText.getText().toString().trim()),
                                                    roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName(),
                                                    "On", Color.WHITE, true));
                                            StringHelper.getInstance().favoriteDeviceCardIdList.add(device.getId());
                                        }
                                    } else {
                                        favoriteDeviceCard.setDeviceName(WordUtils.capitalize(deviceNameEditText.getText().toString().trim()));
                                        favoriteDeviceCard.setDevicePhoto(StringValuesHelper.getInstance().deviceTypeIconName);
                                        favoriteDeviceCard.setRoomName(roomDataSource.getRoomId(StringValuesHelper.getInstance().deviceRoomId).get(0).getName());
                                        StringHelper.getInstance().favoriteDeviceCardList.set(deviceCardIndex, favoriteDeviceCard);
                                    }
                                } else {
                                    if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                        StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCard);
                                        StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                    }
                                }
                            }
                            StaticValuesHelper.getInstance().updateFlag = true;
                            // For KNX the thermostat fill writes a different set of fields: set
                            // value, hc mode, nc mode, night mode and fan, matching the KNX type 4
                            // presets of the add path. Only rows with an empty hvac field are
                            // touched, and rows added with the KNX presets also leave hvac empty.
                            if (StringValuesHelper.getInstance().deviceTypeIconName == R.drawable.thermostat) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    if (deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getHvac().equals("")) {
                                        DeviceState deviceState = deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i);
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

                            List<Device> allDeviceList = deviceDataSource.getAllDevices();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                            deviceListView.setAdapter(myListAdapter);
                        } else {
                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                        }
                    }
                }
            });

            // Releases a binding id bound during this edit but not saved. When the field differs
            // from the stored id, the new id is free, and the system is DORLELIN_DEVICE, the
            // gateway is told to delete it. The stored id is never released here.
            deviceCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!bindingId.getText().toString().equals(device.getBindingId())) {
                            if (deviceDataSource.isAvailableBindingId(Integer.parseInt(bindingId.getText().toString()), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)) && StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                BroadcastService.getInstance().deleteDevice(getContext(), bindingId.getText().toString());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    dialog.dismiss();
                }
            });

            // Removal follows getDeviceType(). Types 6 to 10 drop their scene rows and their row,
            // with no gateway call and no favourite change. DORLELIN_DEVICE rows are also deleted
            // on the gateway and lose their card. KNX rows lose their card without a gateway call.
            deviceRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (device.getDeviceType() == 6 || device.getDeviceType() == 7 || device.getDeviceType() == 8 || device.getDeviceType() == 9 || device.getDeviceType() == 10) {
                        if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                            for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getDeviceId());
                            }
                        }
                        deviceDataSource.deleteDeviceId(device.getId());
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                        dialog.dismiss();

                        allDeviceList = deviceDataSource.getAllDevices();
                        DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                        deviceListView.setAdapter(myListAdapter);
                    } else {
                        if (device.getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            try {
                                // The gateway delete comes first. If it throws, nothing below runs
                                // and the dialog stays open.
                                BroadcastService.getInstance().deleteDevice(getContext(), device.getBindingId());
                                if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                                    for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                        deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getDeviceId());
                                    }
                                }
                                deviceDataSource.deleteDeviceId(device.getId());

                                if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                    int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                    // a device that is not a favorite has no card
                                    DeviceCard favoriteDeviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                    if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                        StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCard);
                                        StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                    }
                                }

                                StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                                dialog.dismiss();

                                allDeviceList = deviceDataSource.getAllDevices();
                                DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                                deviceListView.setAdapter(myListAdapter);
                            } catch (Exception ex) {
                                if (getContext() == null) {
                                    return;
                                }
                            }
                        }
                        if (device.getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            if (!deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).isEmpty()) {
                                for (int i = 0; i < deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).size(); i++) {
                                    deviceStateDataSource.deleteDeviceStateDeviceId(deviceStateDataSource.getAllDeviceStateDeviceId(device.getId()).get(i).getDeviceId());
                                }
                            }

                            deviceDataSource.deleteDeviceId(device.getId());

                            if (StringHelper.getInstance().getDefault(getContext(), "locationId").equals(String.valueOf(StringValuesHelper.getInstance().deviceLocationId))) {
                                int deviceCardIndex = StringHelper.getInstance().favoriteDeviceCardIdList.indexOf(device.getId());
                                // a device that is not a favorite has no card
                                DeviceCard favoriteDeviceCard = deviceCardIndex >= 0 ? StringHelper.getInstance().favoriteDeviceCardList.get(deviceCardIndex) : null;
                                if (StringHelper.getInstance().favoriteDeviceCardList.contains(favoriteDeviceCard)) {
                                    StringHelper.getInstance().favoriteDeviceCardList.remove(favoriteDeviceCard);
                                    StringHelper.getInstance().favoriteDeviceCardIdList.remove(deviceCardIndex);
                                }
                            }

                            StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                            dialog.dismiss();

                            allDeviceList = deviceDataSource.getAllDevices();
                            DeviceListAdapter myListAdapter = new DeviceListAdapter(deviceView.getContext(), allDeviceList);
                            deviceListView.setAdapter(myListAdapter);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the scene detail dialog for the clicked scene, where its icon, devices and
     * favorite state can be edited, saved or the scene removed.
     */
    public class SceneDetailListClickHandler implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
            // Starts from empty shared lists, then stages the scene's stored state rows in
            // StringHelper.deviceStateList in query order. The cards built next and the update on
            // Done rely on that order.
            List<String> idList = StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList);
            idList.clear();
            StringHelper.getInstance().deviceStateList.clear();
            StringHelper.getInstance().deviceCardList.clear();
            StringHelper.getInstance().deviceList.clear();

            allSceneList = sceneDataSource.getAllScenes();
            scene = allSceneList.get(position);
            StringValuesHelper.getInstance().sceneId = scene.getId();

            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate the custom layout/view
            View sceneDetailView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneView.getContext(), sceneView, inflater, R.layout.scene_detail_dialog);
            // launch the dialog from the factory
            Dialog sceneDetailDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            sceneDetailDialog.setCanceledOnTouchOutside(false);
            ListView sceneListView = sceneView.findViewById(R.id.scene_list_view);
            sceneDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            List<String> deviceIdList = new ArrayList<>();
            List<DeviceState> deviceStateList = deviceStateDataSource.getAllDeviceState(scene.getId());

            for (int i = 0; i < deviceStateList.size(); i++) {
                deviceIdList.add(String.valueOf(deviceStateList.get(i).getDeviceId()));
                StringHelper.getInstance().deviceStateList.add(deviceStateList.get(i));
            }

            // Cards pair deviceList.get(i) with deviceStateList.get(i), so this relies on
            // getAllListDeviceId returning one device per id, in the order of deviceIdList.
            List<Device> deviceList = deviceDataSource.getAllListDeviceId(deviceIdList);

            for (int i = 0; i < deviceList.size(); i++) {
                List<Room> roomList = roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                if (deviceList.get(i).getDeviceType() != 1 && deviceList.get(i).getDeviceType() != 3 && deviceList.get(i).getDeviceType() != 6 && deviceList.get(i).getDeviceType() != 7 &&
                        deviceList.get(i).getDeviceType() != 8 && deviceList.get(i).getDeviceType() != 9 && deviceList.get(i).getDeviceType() != 10 && deviceList.get(i).getDeviceType() != 11 &&
                        deviceList.get(i).getDeviceType() != 12) {

                    // A state of "off" gives the off icon on a grey (200, 200, 200) card; any
                    // other state gives the normal icon on white. The label is "On" for a selected
                    // row. Example: a type 2 device with state "off" and selected "true" gets the
                    // off icon, grey, "On", and true as the last argument.
                    StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceStateList.get(i).getState().equals("off") ? StringHelper.getInstance().getOffIcon(deviceList.get(i), getContext()) : deviceList.get(i).getIconName(),
                            deviceList.get(i).getName(), roomList.get(0).getName(), deviceStateList.get(i).getSelected().equals("true") ? "On" : "Off", deviceStateList.get(i).getState().equals("off") ? Color.rgb(200, 200, 200) : Color.WHITE, true));
                } else {

                    StringHelper.getInstance().deviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceStateList.get(i).getState().equals("off") ? StringHelper.getInstance().getOffIcon(deviceList.get(i), getContext()) : deviceList.get(i).getIconName(),
                            deviceList.get(i).getName(), roomList.get(0).getName(), deviceStateList.get(i).getSelected().equals("true") ? "On" : "Off", deviceStateList.get(i).getState().equals("off") ? Color.rgb(200, 200, 200) : Color.WHITE, false));
                }
            }

            StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));

            // Only selected devices appear in the strip. Unselected ones still have cards and
            // staged states for the picker.
            List<Device> selectedDeviceList = new ArrayList<>();

            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceStateList.get(i).getSelected().equals("true"))
                    selectedDeviceList.add(deviceList.get(i));
            }

            sceneDeviceGridLayout = new GridLayoutManager(sceneDetailView.getContext(), 2, LinearLayoutManager.HORIZONTAL, false);

            sceneDeviceRecyclerView = sceneDetailView.findViewById(R.id.device_recycler_view);
            sceneDeviceRecyclerView.setHasFixedSize(true);
            // Up to 100 off-screen item views are kept and the drawing cache is on, so scrolling
            // the strip reuses built rows instead of rebinding them.
            sceneDeviceRecyclerView.setItemViewCacheSize(100);
            sceneDeviceRecyclerView.setDrawingCacheEnabled(true);
            sceneDeviceRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            sceneDeviceRecyclerView.setLayoutManager(sceneDeviceGridLayout);
            StringValuesHelper.getInstance().recyclerView = "Scene Detail";
            DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), selectedDeviceList);
            sceneDeviceRecyclerView.setAdapter(drcAdapter);

            sceneDoneButton = sceneDetailView.findViewById(R.id.done_button);
            sceneCancelButton = sceneDetailView.findViewById(R.id.cancel_button);
            sceneIconLayout = sceneDetailView.findViewById(R.id.scene_icon_layout);
            sceneIconImageView = sceneDetailView.findViewById(R.id.scene_type_image_view);
            sceneNameTextView = sceneDetailView.findViewById(R.id.scene_name_text_view);
            addRemoveDeviceCardView = sceneDetailView.findViewById(R.id.add_devices_card_view);
            sceneFavorite = sceneDetailView.findViewById(R.id.favorite_switch_button);

            sceneRemoveButton = sceneDetailView.findViewById(R.id.scene_remove_button);
            sceneRemoveCardView = sceneDetailView.findViewById(R.id.scene_remove_card_view);
            sceneDeviceLayout = sceneDetailView.findViewById(R.id.scene_device_layout);
            sceneDetailTextView = sceneDetailView.findViewById(R.id.scene_detail_text_view);

            locationIdCardView = sceneDetailView.findViewById(R.id.location_id_card_view);
            locationNameTextView = sceneDetailView.findViewById(R.id.location_name_text_view);
            chooseLocation = sceneDetailView.findViewById(R.id.choose_location);

            // Shared scene values are loaded from the row, so Done writes them back unchanged
            // unless the icon grid or the switch edits them.
            StringValuesHelper.getInstance().sceneTypeIconName = scene.getIconName();
            StringValuesHelper.getInstance().sceneFavorite = Boolean.parseBoolean(scene.getFavorite());
            StringValuesHelper.getInstance().deviceLocationId = Integer.parseInt(scene.getLocationId());

            sceneIconImageView.setImageResource(scene.getIconName());
            sceneNameTextView.setText(scene.getName());
            locationNameTextView.setText(locationDataSource.getLocationId(Integer.parseInt(scene.getLocationId())).get(0).getName());
            sceneFavorite.setChecked(Boolean.parseBoolean(scene.getFavorite()));
            sceneFavoriteSwitchButtonAction(sceneFavorite);

            // The strip is hidden when the scene has no selected rows, but the card test below can
            // still show it.
            if (deviceStateDataSource.getAllSelectedDeviceState(scene.getId()).isEmpty())
                sceneDeviceLayout.setVisibility(View.GONE);
            else
                sceneDeviceLayout.setVisibility(View.VISIBLE);

            sceneDetailTextView.setText(getResources().getString(R.string.scene_detail));
            chooseLocation.setText("");

            if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                sceneDeviceLayout.setVisibility(View.VISIBLE);
            }

            // Scenes with ids 1 to 4 cannot be removed from this dialog; every other id shows the
            // remove card.
            if (!(StringValuesHelper.getInstance().sceneId == 1 || StringValuesHelper.getInstance().sceneId == 2 || StringValuesHelper.getInstance().sceneId == 3 || StringValuesHelper.getInstance().sceneId == 4))
                sceneRemoveCardView.setVisibility(View.VISIBLE);
            else
                sceneRemoveCardView.setVisibility(View.GONE);

            sceneIconLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sceneTypeView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_type_dialog);
                    sceneTypeDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    List<SceneType> rowListItem = StringHelper.getInstance().getAllSceneTypeList();

                    sceneTypeLayout = new GridLayoutManager(sceneTypeView.getContext(), 2);
                    RecyclerView rView = sceneTypeView.findViewById(R.id.scene_type_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(sceneTypeLayout);

                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.device_type_spacing);
                    rView.addItemDecoration(new SpacesItemDecorationHelper(spacingInPixels));

                    SceneTypeRecyclerViewAdapter drcAdapter = new SceneTypeRecyclerViewAdapter(sceneTypeView.getContext(), rowListItem);
                    rView.setAdapter(drcAdapter);
                }
            });

            // The location of an existing scene cannot be changed here. The card's listener does
            // nothing, and the choose-location hint was cleared above.
            locationIdCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

            // Lists every device of the scene's location. The add-all toggle indexes the shared
            // card and state lists by position, so it assumes one staged row per device of the
            // location, in the same order.
            addRemoveDeviceCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addRemoveDeviceView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(sceneDetailView.getContext(), sceneDetailView, inflater, R.layout.scene_add_remove_device_dialog);
                    // launch the dialog from the factory
                    addRemoveDeviceDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                    addRemoveDeviceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    addRemoveDeviceDoneButton = addRemoveDeviceView.findViewById(R.id.done_button);
                    addRemoveDeviceCancelButton = addRemoveDeviceView.findViewById(R.id.cancel_button);
                    addAllDeviceButton = addRemoveDeviceView.findViewById(R.id.add_all_button);

                    List<Device> deviceList = deviceDataSource.getAllDevicesLocation(String.valueOf(StringValuesHelper.getInstance().deviceLocationId));

                    GridLayoutManager deviceLayout = new GridLayoutManager(addRemoveDeviceView.getContext(), getResources().getInteger(R.integer.favorite_device_type_column));

                    RecyclerView rView = addRemoveDeviceView.findViewById(R.id.add_remove_device_recycler_view);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(deviceLayout);
                    StringValuesHelper.getInstance().recyclerView = "Add Devices";
                    DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(addRemoveDeviceView.getContext(), deviceList);
                    rView.setAdapter(drcAdapter);


                    // The toggle works as in the new-scene picker, with its own flag starting at
                    // false.
                    addAllDeviceButton.setOnClickListener(new View.OnClickListener() {
                        Boolean flag = false;

                        public void onClick(View view) {
                            if (!flag) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                    StringHelper.getInstance().deviceCardList.get(i).setStatus("On");
                                    StringHelper.getInstance().deviceStateList.get(i).setSelected("true");

                                    if (viewHolder != null)
                                        viewHolder.selected.setImageResource(R.drawable.check_circle);

                                    addAllDeviceButton.setText(getResources().getString(R.string.remove_all));

                                    flag = true;
                                }
                            } else {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    DeviceRecyclerViewHolders viewHolder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(i);
                                    StringHelper.getInstance().deviceCardList.get(i).setStatus("Off");
                                    StringHelper.getInstance().deviceStateList.get(i).setSelected("false");

                                    if (viewHolder != null)
                                        viewHolder.selected.setImageResource(R.drawable.circle);

                                    addAllDeviceButton.setText(getResources().getString(R.string.add_all));

                                    flag = false;
                                }
                            }
                        }
                    });

                    // Rebuilds the strip from the card ids and restores the "Scene Detail" mode.
                    // The strip is only ever shown here, never hidden.
                    addRemoveDeviceDoneButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            StringHelper.getInstance().deviceList = deviceDataSource.getAllListDeviceId(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
                            StringValuesHelper.getInstance().recyclerView = "Scene Detail";

                            if (StringHelper.getInstance().isDeviceCardSelected(StringHelper.getInstance().deviceCardList)) {
                                sceneDeviceLayout.setVisibility(View.VISIBLE);
                            }
                            DeviceRecyclerViewAdapter drcAdapter = new DeviceRecyclerViewAdapter(sceneDetailView.getContext(), StringHelper.getInstance().deviceList);
                            sceneDeviceRecyclerView.setAdapter(drcAdapter);

                            addRemoveDeviceDialog.dismiss();
                        }
                    });

                    addRemoveDeviceCancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                            addRemoveDeviceDialog.dismiss();
                        }
                    });

                    addRemoveDeviceDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        // On key pressed
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                StringValuesHelper.getInstance().recyclerView = "Scene Detail";
                                addRemoveDeviceDialog.dismiss();
                            }
                            return true;
                        }
                    });
                }
            });

            // Writes the scene row, then writes each edited staged state over the stored row at
            // the same index. The staged list was filled in the order of deviceStateList, so index
            // i names the same row in both.
            sceneDoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (sceneNameTextView.getText().toString().isEmpty())
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.enter_all_fields), getContext());
                    else {
                        sceneDataSource.updateScene(new Scene(WordUtils.capitalize(String.valueOf(sceneNameTextView.getText()).trim()), StringValuesHelper.getInstance().sceneTypeIconName, String.valueOf(StringValuesHelper.getInstance().sceneFavorite), String.valueOf(StringValuesHelper.getInstance().deviceLocationId)), scene.getId());

                        for (int i = 0; i < deviceStateList.size(); i++) {
                            deviceStateDataSource.updateDeviceState(StringHelper.getInstance().deviceStateList.get(i), deviceStateList.get(i).getId());
                        }
                        StringHelper.getInstance().alertMessage(getResources().getString(R.string.updated), getContext());
                        sceneDetailDialog.dismiss();
                        allSceneList = sceneDataSource.getAllScenes();

                        SceneListAdapter myListAdapter = new SceneListAdapter(sceneView.getContext(), allSceneList);
                        sceneListView.setAdapter(myListAdapter);
                    }
                }
            });

            sceneCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sceneDetailDialog.dismiss();
                }
            });

            // Deletes the scene's state rows and then the scene, using StringValuesHelper.sceneId,
            // which was set when this dialog opened.
            sceneRemoveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!(deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).isEmpty())) {
                        for (int i = 0; i < deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).size(); i++) {
                            deviceStateDataSource.deleteDeviceStateSceneId(deviceStateDataSource.getAllDeviceState(StringValuesHelper.getInstance().sceneId).get(i).getSceneId());
                        }
                    }

                    sceneDataSource.deleteSceneId(StringValuesHelper.getInstance().sceneId);
                    StringHelper.getInstance().alertMessage(getResources().getString(R.string.deleted), view.getContext());
                    sceneDetailDialog.dismiss();
                    allSceneList = sceneDataSource.getAllScenes();

                    SceneListAdapter myListAdapter = new SceneListAdapter(sceneDetailView.getContext(), allSceneList);
                    sceneListView.setAdapter(myListAdapter);
                }
            });
        }
    }

    /**
     * Orders devices by ascending id. Integer.compare avoids the overflow that subtracting two ids
     * could give. Example: ids 3 and 7 compare negative, so id 3 sorts first.
     */
    public class SortDevice implements Comparator<Device> {
        @Override
        public int compare(Device a, Device b) {
            return Integer.compare(a.getId(), b.getId());
        }
    }
}
