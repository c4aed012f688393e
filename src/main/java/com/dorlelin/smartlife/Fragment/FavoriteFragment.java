/*
 * Shows the favourite scenes and devices of the currently selected location and keeps their cards
 * in step with feedback from the home controller. onCreateView inflates the layout, opens the data
 * sources and registers a receiver; onStart then builds both grids on the UI thread and, for the
 * location's system type, starts a background pass that asks each favourite device for its state.
 * Answers come back as broadcasts that feed the helper parsers or the GPIO handler. The feedback
 * methods then recolour the matching card in the shared favoriteDeviceCardList and in its visible
 * view holder. Almost all state lives in static fields, so the static methods only work after
 * onCreateView has filled them.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartlife.Helper.FeedBackHelper;
import com.dorlelin.smartlife.Helper.KnxFeedBackHelper;
import com.dorlelin.smartlife.Helper.LeftBottomSpacesItemDecorationHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Helper.UIHandlerHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.FavoriteLocationListClickHandler;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Location.LocationListAdapter;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.dorlelin.smartlife.Scene.SceneRecyclerViewAdapter;

import java.util.List;

/**
 * Views, adapters, data sources and lists are static so that the static grid builders, pollers and
 * feedback handlers can reach them without a fragment instance; each onCreateView overwrites them
 * with the newest view and context.
 */
public class FavoriteFragment extends Fragment {
    public static DeviceDataSource deviceDataSource;
    public static RoomDataSource roomDataSource;
    /**
     * Favourite devices of the current location, in adapter order; a card's position in
     * favoriteDeviceCardList and a holder's layout position are both taken as an index into this
     * list.
     */
    public static List<Device> deviceList;
    public static List<Scene> sceneList;
    private static GridLayoutManager deviceLayout;
    private static GridLayoutManager sceneLayout;
    public static RecyclerView rView;
    public static ImageView networkImage;
    public static ImageView updateImageView;
    public static TextView locationTextView;
    public static SceneDataSource sceneDataSource;
    public static DeviceRecyclerViewAdapter drcAdapter;
    public static SceneRecyclerViewAdapter srcAdapter;
    public static RecyclerView sceneRecyclerView;
    public static LocationDataSource locationDataSource;
    public static View rootView;
    public static Context context;
    /**
     * GPIO pin and level from the last GPIOREQUESTSTATUS broadcast; gpioFeedBackStateChange reads
     * them and may invert GpioStatus in place for relay devices.
     */
    public static int GpioPin;
    public static int GpioStatus;
    public static Dialog locationDialog;
    public static ImageView wallpaper;

    /**
     * Only broadcasts with this action reach broadcastReceiver; it is built once per instance and
     * registered for each created view.
     */
    IntentFilter filter;

    public FavoriteFragment() {
        filter = new IntentFilter("com.jr.uart.broadcast.receive");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView and context are stored before anything else runs, because every static method
        // below looks up views and resources through them.
        rootView = inflater.inflate(
                R.layout.fragment_favorite, container, false);
        context = getContext();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        // The screen width is kept in the shared helper so that sceneGridViewLayout can derive the
        // spacing of its scene grid from it.
        StringValuesHelper.getInstance().screenWidth = d.getWidth();

        // The receiver is registered once per created view and unregistered in onDestroyView, so
        // feedback only arrives while the view exists.
        getActivity().registerReceiver(broadcastReceiver, filter);
        networkImage = rootView.findViewById(R.id.network_icon_image_view);
        wallpaper=rootView.findViewById(R.id.wallpaper);
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
        locationDataSource = new LocationDataSource(rootView.getContext());
        roomDataSource = new RoomDataSource(rootView.getContext());
        deviceDataSource = new DeviceDataSource(rootView.getContext());
        sceneDataSource =new SceneDataSource(rootView.getContext());
        locationTextView = rootView.findViewById(R.id.location_text_view);
        // The stored default "locationId" is parsed to an int and the first matching row is used,
        // so a missing or non-numeric default or an unknown id throws here and the view is never
        // returned.
        locationTextView.setText(locationDataSource.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(context,"locationId"))).get(0).getName());
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is read from the factory after getViewMethod has built the list view,
                // the same order getWelcomeDialog uses.
                final View contentLocation = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.locations_list_dialog);
                locationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                // A colour of 0 is fully transparent, so only the inflated layout's own background
                // shows around the list.
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                final ListView customListView = contentLocation.findViewById(R.id.location_list_view);
                List<Location> locations = locationDataSource.getAllLocations();
                LocationListAdapter myListAdapter = new LocationListAdapter(locationDialog.getContext(), locations);
                customListView.setAdapter(myListAdapter);
                // Picking a location is handled by FavoriteLocationListClickHandler; this fragment
                // only fills the list with every stored location.
                customListView.setOnItemClickListener(new FavoriteLocationListClickHandler());
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only attaches the LAN/WAN toggle listener; no connection is opened until the user taps
        // it.
        network();
        // the state poll below needs the link to the location's controller
        HomeActivity.network();

        Log.e("Favorite","onStart of Fragment");

        // Shown only on a first run, when the device, room and scene tables are all empty.
        getWelcomeDialog();
        if (!StringHelper.getInstance().isNetworkConnected(context)) {

            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            // Without a network the connection is marked down, which makes connection() pick the
            // white icons.
            StaticValuesHelper.getInstance().connectionFlag=false;
        }
        try {
            // Both grids touch views, so they are built on the UI thread; scenes are built before
            // devices, and any exception thrown while posting is ignored.
            UIHandlerHelper.runOnUI(new Runnable() {
                @Override
                public void run() {
                    sceneGridViewLayout();
                    deviceGridViewLayout();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the network icon from two shared flags: connectionFlag picks orange (true) or white
     * (false), and networkFlag 0 picks the LAN icon and 1 the WAN icon. For example,
     * connectionFlag true with networkFlag 1 shows orange_wan. Any other networkFlag value leaves
     * the icon as it was.
     */
    public static void connection(){
        if(StaticValuesHelper.getInstance().connectionFlag){
            if(StaticValuesHelper.getInstance().networkFlag==0)
                networkImage.setImageResource(R.drawable.orange_lan);
            else if(StaticValuesHelper.getInstance().networkFlag==1)
                networkImage.setImageResource(R.drawable.orange_wan);
        }else {
            if(StaticValuesHelper.getInstance().networkFlag==0)
                networkImage.setImageResource(R.drawable.white_lan);
            else if(StaticValuesHelper.getInstance().networkFlag==1)
                networkImage.setImageResource(R.drawable.white_wan);
        }
    }

    public static Context context() {
        return context;
    }

    /**
     * Attaches a click listener that swaps between the location's LAN and WAN endpoints:
     * networkFlag 1 moves to LAN and sets 0, and networkFlag 0 moves to WAN and sets 1. Each tap
     * stores the new ip, port and system type in the shared helper, drops the old connection and
     * tries to open the new one.
     */
    public void network() {
        RelativeLayout network = rootView.findViewById(R.id.network_layout);
        network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location is read again on each tap, so a change of the stored default
                // location is picked up.
                Location location = locationDataSource.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(context, "locationId"))).get(0);
                if (StaticValuesHelper.getInstance().networkFlag == 1) {
                    StringValuesHelper.getInstance().ip = location.getLanIp();
                    StringValuesHelper.getInstance().port = location.getLanPort();
                    StringValuesHelper.getInstance().systemDeviceType= location.getSystemDeviceType();

                    try {
                        // The ttl service is always disconnected, whatever the location's system
                        // type, and a failure here is ignored so the switch still goes ahead.
                        BroadcastService.getInstance().disconnection(getContext());
                    } catch (Exception e) {

                    }
                    // The connection is marked down before the new one is tried, so the icon is
                    // drawn white; something outside this listener has to set it back to true.
                    StaticValuesHelper.getInstance().connectionFlag = false;
                    // With an empty LAN ip or port no connection is attempted, but the flag and
                    // icon below still move to LAN.
                    if (!location.getLanIp().equals("")&&!location.getLanPort().equals("")){
                        try{
                            // System type "0" connects through the ttl BroadcastService; any other
                            // value goes through the KNX service.
                            if(location.getSystemDeviceType().equals("0"))
                                BroadcastService.getInstance().connection(getContext(), location.getLanIp(), location.getLanPort());
                            else KnxBroadcastService.getInstance().connection(getContext(), location.getLanIp(), location.getLanPort());
                        }catch (Exception e){

                        }
                    }
                    networkImage.setImageResource(R.drawable.white_lan);
                    // The flag is flipped last, so the endpoint chosen above matches the flag's
                    // old value.
                    StaticValuesHelper.getInstance().networkFlag = 0;
                } else if (StaticValuesHelper.getInstance().networkFlag == 0) {
                    StringValuesHelper.getInstance().ip = location.getWanIp();
                    StringValuesHelper.getInstance().port = location.getWanPort();
                    StringValuesHelper.getInstance().systemDeviceType= location.getSystemDeviceType();

                    try {
                        BroadcastService.getInstance().disconnection(getContext());
                    } catch (Exception e) {
                    }
                    StaticValuesHelper.getInstance().connectionFlag = false;
                    // Same guard as the LAN branch: an empty WAN ip or port skips the connection
                    // but still flips to WAN.
                    if (!location.getWanIp().equals("")&&!location.getWanPort().equals("")){
                        try{
                            if(location.getSystemDeviceType().equals("0"))
                                BroadcastService.getInstance().connection(getContext(), location.getWanIp(), location.getWanPort());
                            else KnxBroadcastService.getInstance().connection(getContext(), location.getWanIp(), location.getWanPort());
                        }catch (Exception e){

                        }
                    }
                    networkImage.setImageResource(R.drawable.white_wan);
                    StaticValuesHelper.getInstance().networkFlag = 1;
                }
            }
        });

    }


    /**
     * Builds the horizontal scene grid for the current location. The scene table is seeded first
     * if it is empty, then the favourite scenes are loaded and a new adapter is attached.
     */
    public static void sceneGridViewLayout() {
        // On an empty scene table four default scenes are written once; each later call finds rows
        // and skips this step.
        if (sceneDataSource.getAllScenes().isEmpty()) {
            sceneDataSource.addScene(new Scene("Evdeyim", R.drawable.home, "true", "1"));
            sceneDataSource.addScene(new Scene("Dışarıdayım", R.drawable.out, "true", "1"));
            sceneDataSource.addScene(new Scene("Uyku", R.drawable.night, "true", "1"));
            sceneDataSource.addScene(new Scene("Güvenlik", R.drawable.z_alarm, "true", "1"));
        }

        // Only scenes marked favourite for the stored location id are shown, so the seeded scenes
        // appear only if they pass that query.
        sceneList = sceneDataSource.getAllFavoriteScenesLocation(StringHelper.getInstance().getDefault(context, "locationId"));

        // Two rows laid out horizontally, so extra scenes extend the grid sideways rather than
        // downward.
        sceneLayout = new GridLayoutManager(rootView.getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        sceneRecyclerView = rootView.findViewById(R.id.scene_recycler_view);
        sceneRecyclerView.setHasFixedSize(true);
        // Up to 100 off-screen item views are kept, so scrolling back does not rebind them.
        sceneRecyclerView.setItemViewCacheSize(100);
        sceneRecyclerView.setDrawingCacheEnabled(true);
        sceneRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sceneRecyclerView.setLayoutManager(sceneLayout);
        // The spacing decoration is added only once per view, because RecyclerView keeps every
        // decoration added and repeated calls would stack the spacing; onDestroyView clears the
        // flag so a new view gets exactly one.
        if (!StaticValuesHelper.getInstance().sceneAddDecoration) {
            // Spacing is (screenWidth - left margin) / 31 + 4 pixels; with a width of 1080 and a
            // margin of 50 that is 1030 / 31 = 33, plus 4, giving 37.
            sceneRecyclerView.addItemDecoration(new LeftBottomSpacesItemDecorationHelper((StringValuesHelper.getInstance().screenWidth -context.getResources().getDimensionPixelSize(R.dimen.layout_margin_left)) / 31 + 4));
            StaticValuesHelper.getInstance().sceneAddDecoration = true;
        }
        // The shared marker is set before the adapter is built, so the adapter code can read which
        // screen it is serving.
        StringValuesHelper.getInstance().recyclerView = "Favorite";
        srcAdapter = new SceneRecyclerViewAdapter(rootView.getContext(), sceneList);
        sceneRecyclerView.setAdapter(srcAdapter);
    }

    /**
     * Loads the favourite devices of the current location, starts a background state poll for the
     * location's system type and rebuilds the device cards if needed. Without a network only the
     * poll is skipped; the cards and adapter are still built from the database.
     */
    public static void deviceGridViewLayout() {
        deviceList = deviceDataSource.getAllFavoriteDevicesLocation(StringHelper.getInstance().getDefault(context, "locationId"));
        if (!StringHelper.getInstance().isNetworkConnected(context)) {
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // System type "0" polls only when there are no cached cards yet or updateFlag is set,
            // so returning to the screen after onStop reuses the cards instead of asking every
            // device again.
            if(locationDataSource.getLocationSystemType(StringHelper.getInstance().getDefault(context, "locationId")).get(0).getSystemDeviceType().equals("0")){
                // The single | evaluates both sides; either an empty card list or a set updateFlag
                // starts the poll.
                if (StringHelper.getInstance().favoriteDeviceCardList.isEmpty() | StaticValuesHelper.getInstance().updateFlag) {

                    // The poll runs off the UI thread, since each request is followed by a short
                    // sleep and its answers come back through broadcastReceiver.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (!deviceList.isEmpty()) {
                                try {
                                    // Scene mode is switched on around the batch of state requests
                                    // and off afterwards; if switching on fails, an alert is shown
                                    // and the requests are still sent.
                                    BroadcastService.getInstance().sceneModeOn(context);
                                } catch (Exception e) {

                                    if (context != null) {
                                        StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                                    }
                                }

                                for (int k = 0; k < deviceList.size(); k++) {
                                    // Only devices of the DORLELIN type are asked here; KNX
                                    // devices are handled by the type "1" branch below.
                                    if (deviceList.get(k).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        // Device types 6 to 10 are relay module channels, and
                                        // subtracting 5 gives pins 1 to 5; type 8, for example,
                                        // asks for pin 3, the same mapping gpioFeedBackStateChange
                                        // reverses with GpioPin + 5.
                                        if (deviceList.get(k).getDeviceType() == 6 | deviceList.get(k).getDeviceType() == 7 | deviceList.get(k).getDeviceType() == 8 | deviceList.get(k).getDeviceType() == 9 | deviceList.get(k).getDeviceType() == 10)
                                            stateRelayModule(deviceList.get(k).getDeviceType() - 5);
                                        else {
                                            // Type 4 asks with the thermostat request, types 3 and
                                            // 11 are never asked, and every other type is asked
                                            // with the plain state request, all keyed by the
                                            // binding id.
                                            if (deviceList.get(k).getDeviceType() == 4)
                                                thermostatStateDevice(deviceList.get(k).getBindingId());
                                            else if (deviceList.get(k).getDeviceType() != 3 && deviceList.get(k).getDeviceType() != 4 && deviceList.get(k).getDeviceType() != 11)
                                                stateDevice(deviceList.get(k).getBindingId());
                                        }
                                    }
                                }
                                try {
                                    BroadcastService.getInstance().sceneModeOff(context);
                                } catch (Exception e) {
                                    if (context != null) {
                                        StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
            // KNX locations ("1") are polled on every call, whatever the card cache or updateFlag
            // hold.
            if(locationDataSource.getLocationSystemType(StringHelper.getInstance().getDefault(context, "locationId")).get(0).getSystemDeviceType().equals("1")){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!deviceList.isEmpty()) {
                            for (int k = 0; k < deviceList.size(); k++) {
                                // A type 4 KNX device is asked for its temperature data point, a
                                // type 3 device is skipped and every other type is asked for its
                                // feedback data point.
                                if (deviceList.get(k).getType()==StaticValuesHelper.getInstance().KNX_DEVICE) {
                                    if(deviceList.get(k).getDeviceType() == 4)
                                        knxStateDevice(deviceList.get(k).getTemperatureDp());
                                    else if(deviceList.get(k).getDeviceType() != 3 && deviceList.get(k).getDeviceType() != 4)
                                        knxStateDevice(deviceList.get(k).getFeedBackDp());}
                            }
                        }
                    }
                }).start();
            }
        }
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        deviceLayout = new GridLayoutManager(rootView.getContext(), context.getResources().getInteger(R.integer.favorite_device_column));
        // Cards are rebuilt under the same condition as the type "0" poll, so the cards and the
        // answers to that poll start from the same list.
        if (StringHelper.getInstance().favoriteDeviceCardList.isEmpty() | StaticValuesHelper.getInstance().updateFlag) {
            // Both lists are cleared together, so favoriteDeviceCardIdList stays parallel to
            // favoriteDeviceCardList, one id per card at the same position.
            StringHelper.getInstance().favoriteDeviceCardList.clear();
            StringHelper.getInstance().favoriteDeviceCardIdList.clear();
            for (int i = 0; i < deviceList.size(); i++) {
                // The room id string is parsed to an int and the first matching room names the
                // card, so a device whose room is missing or not numeric throws here.
                List<Room> roomList = roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
                // Types 1 and 6 to 12 get a card whose last flag is false; every other type gets
                // true. Each card starts as "On" with -1 in the slot before the flag.
                if (deviceList.get(i).getDeviceType() == 1 | deviceList.get(i).getDeviceType() == 6 | deviceList.get(i).getDeviceType() == 7 | deviceList.get(i).getDeviceType() == 8 | deviceList.get(i).getDeviceType() == 9 | deviceList.get(i).getDeviceType() == 10|deviceList.get(i).getDeviceType() == 11  |deviceList.get(i).getDeviceType() == 12 )
                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(), "On",-1,false));
                else
                    StringHelper.getInstance().favoriteDeviceCardList.add(new DeviceCard(deviceList.get(i).getId(), deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(), "On",-1,true));
                StringHelper.getInstance().favoriteDeviceCardIdList.add(deviceList.get(i).getId());
            }
        }
        rView = rootView.findViewById(R.id.device_recycler_view);
        rView.setHasFixedSize(true);
        rView.setItemViewCacheSize(100);
        rView.setDrawingCacheEnabled(true);
        rView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rView.setLayoutManager(deviceLayout);
        if (!StaticValuesHelper.getInstance().deviceAddDecoration){
            StaticValuesHelper.getInstance().deviceAddDecoration = true;

        }

        StringValuesHelper.getInstance().recyclerView = "Favorite";
        // The adapter receives the device list rather than the cards, so both lists have to share
        // their order for the feedback handlers to find the right card.
        drcAdapter = new DeviceRecyclerViewAdapter(rootView.getContext(), deviceList);
        rView.setAdapter(drcAdapter);

    }


    /**
     * Sends one state request for a binding id and then sleeps 5 ms, so consecutive requests in a
     * poll are spaced out; it is called from the poll threads, so only that thread waits.
     * Exceptions are swallowed and the poll carries on with the next device.
     */
    public static void stateDevice(String id) {
        try {
            BroadcastService.getInstance().stateDevice(context, id);
            Thread.sleep(5);
        } catch (Exception e) {
            if (context != null) {
            }
        }
    }

    /**
     * Like stateDevice but sends the thermostat request, with the same 5 ms pause and the same
     * handling of exceptions.
     */
    public static void thermostatStateDevice(String id) {
        try {
            BroadcastService.getInstance().thermostatStateDevice(context, id);
            Thread.sleep(5);
        } catch (Exception e) {

            if (context != null) {
            }
        }
    }

    /**
     * Asks the relay module for one pin's level without any pause; the answer arrives as a
     * GPIOREQUESTSTATUS broadcast.
     */
    public static void stateRelayModule(int pin) {
        try {
            BroadcastService.getInstance().stateRelayModule(context, pin);
        } catch (Exception e) {
            if (context != null) {
            }
        }

    }
    /**
     * Resets the KNX service, waits 100 ms and then asks for the data point's state, so every KNX
     * request in a poll costs at least 100 ms of the worker thread's time.
     */
    public static void knxStateDevice(String id) {
        try {
            KnxBroadcastService.getInstance().reset(context);
            Thread.sleep(100);
            KnxBroadcastService.getInstance().stateDevice(context, id);
        } catch (Exception e) {
            if (context != null) {
            }
        }
    }



    /**
     * Re-runs the state poll of deviceGridViewLayout against the current deviceList without
     * rebuilding views and without the network check. Unlike that method, its type "0" branch also
     * asks type 11 devices with the plain state request.
     */
    public static void updateList() {
        if (locationDataSource.getLocationSystemType(StringHelper.getInstance().getDefault(context, "locationId")).get(0).getSystemDeviceType().equals("0")){
            // The same condition as deviceGridViewLayout, so outside of the first load this poll
            // runs only while updateFlag is set.
            if (StringHelper.getInstance().favoriteDeviceCardList.isEmpty() | StaticValuesHelper.getInstance().updateFlag) {


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!deviceList.isEmpty()) {
                            try {
                                BroadcastService.getInstance().sceneModeOn(context);
                            } catch (Exception e) {
                                if (context != null) {
                                    StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                                }
                            }

                            for (int k = 0; k < deviceList.size(); k++) {
                                if (deviceList.get(k).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                    if (deviceList.get(k).getDeviceType() == 6 | deviceList.get(k).getDeviceType() == 7 | deviceList.get(k).getDeviceType() == 8 | deviceList.get(k).getDeviceType() == 9 | deviceList.get(k).getDeviceType() == 10)
                                        stateRelayModule(deviceList.get(k).getDeviceType() - 5);
                                    else {
                                        if (deviceList.get(k).getDeviceType() == 4)
                                            thermostatStateDevice(deviceList.get(k).getBindingId());
                                        else if (deviceList.get(k).getDeviceType() != 3 && deviceList.get(k).getDeviceType() != 4)
                                            stateDevice(deviceList.get(k).getBindingId());
                                    }
                                }
                            }
                            try {
                                BroadcastService.getInstance().sceneModeOff(context);
                            } catch (Exception e) {
                                if (context != null) {
                                    StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                                }
                            }
                        }

                    }
                }).start();
            }
           }
        // KNX locations are polled each time updateList is called, as in deviceGridViewLayout.
        if(locationDataSource.getLocationSystemType(StringHelper.getInstance().getDefault(context, "locationId")).get(0).getSystemDeviceType().equals("1")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!deviceList.isEmpty()) {
                        for (int k = 0; k < deviceList.size(); k++) {
                            if (deviceList.get(k).getType()==StaticValuesHelper.getInstance().KNX_DEVICE) {
                                if(deviceList.get(k).getDeviceType() == 4)
                                    knxStateDevice(deviceList.get(k).getTemperatureDp());
                                else if(deviceList.get(k).getDeviceType() != 3 && deviceList.get(k).getDeviceType() != 4)
                                    knxStateDevice(deviceList.get(k).getFeedBackDp());}
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Shows the welcome dialog only when the device, room and scene tables are all empty. Its size
     * is half the window height in both directions: a height of 1920 gives 1920 * 4 / 8 = 960, so
     * a 960 by 960 dialog.
     */
    public void getWelcomeDialog() {
        if (deviceDataSource.getAllDevices().isEmpty() && roomDataSource.getAllRooms().isEmpty() && sceneDataSource.getAllScenes().isEmpty()){
            LayoutInflater li = LayoutInflater.from(context);
            final View contentMessage = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context, rootView, li, R.layout.welcome_dialog);
            final Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = StringHelper.getInstance().getWindowHeight(wm) * 4 / 8;
            dialog.getWindow().setLayout(width, width);
            // A transparent background leaves only the welcome layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            final Button ready = contentMessage.findViewById(R.id.ready);
            ready.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The ready button only dismisses the dialog; nothing is stored, so the dialog
                // comes back on each start until some data exists.
                dialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onDestroyView() {

        Log.e("Favorite","onDestroyView of Fragment");

        try {
            // Registered in onCreateView; a failure here, such as the receiver not being
            // registered, is ignored so teardown continues.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
        // Both decoration flags are cleared, so the next view adds its spacing decoration again
        // once.
        StaticValuesHelper.getInstance().sceneAddDecoration = false;
        StaticValuesHelper.getInstance().deviceAddDecoration=false;
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        Log.e("Favorite","onResume of Fragment");
        try {
            UIHandlerHelper.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // The cards may have been changed by feedback while the fragment was paused,
                    // so the adapter is asked to rebind on the UI thread.
                    drcAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {

        }

        super.onResume();
    }

    @Override
    public void onPause() {

        Log.e("Favorite","OnPause of Fragment");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("Favorite","onStop of Fragment");
        // Clearing updateFlag means the next onStart reuses cached cards and skips the type "0"
        // poll, unless the card list is empty or the flag has been set again meanwhile.
        StaticValuesHelper.getInstance().updateFlag = false;
        super.onStop();

    }

    // Change KnxFeedBackDp State
    public static void knxFeedBackStateChange(String knxGDP, String str) {
        // Applies one KNX feedback value to the card of the KNX device whose binding, feedback or
        // temperature data point matches the group address knxGDP. If no device matches, index
        // stays 0 and type stays 0, so none of the branches below changes anything.
        int index = 0, type = 0;
        for(int i = 0 ; i<deviceList.size();i++){
            Device device = deviceList.get(i);
            // Both sides go through convertTwoCharacter, the address after conversion with
            // hexToDec; there is no break, so when several devices match, the last one in the list
            // wins.
            if(device.getType()==StaticValuesHelper.getInstance().KNX_DEVICE &&  (StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(knxGDP))).equals(StringHelper.getInstance().convertTwoCharacter(device.getBindingId())) |
                    StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(knxGDP))).equals(StringHelper.getInstance().convertTwoCharacter(device.getFeedBackDp())) |
                    StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(knxGDP))).equals(StringHelper.getInstance().convertTwoCharacter(device.getTemperatureDp())))){
                index = i;
                type = device.getDeviceType();
            }
        }
        Device device = deviceList.get(index);
        // The holder is null when the card is off screen; the card model is still updated so the
        // next bind shows the new state.
        DeviceRecyclerViewHolders holder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(index);
        // Type 1 reacts to "00" (off) and "01" (on) only; any other value leaves the card as it
        // is.
        if (type == 1) {
            if (str.equals("00")) {
                int deviceTypeIndex = 0;
                // Finds the device-type entry whose icon equals this device's icon, to take its
                // off icon; without a match entry 0 is used, and with several matches the last one
                // wins.
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                // Off cards are drawn grey with the off icon; on cards are drawn white with the
                // device's own icon.
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Off");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
            } else if (str.equals("01")) {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.WHITE);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("On");
                if (null != holder) {
                    Log.e("null != viewHolder", index + "   " + StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }
            }
        }
        // Type 2 treats "00" as off and any other value as a level shown in orange.
        if (type == 2) {
            if (str.equals("00")) {
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Off");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
            } else {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.WHITE);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(device.getIconName());
                // The level is (value - 55) * 10 / 20 with integer division, value being
                // hexToDec(str); a value of 75 gives 20 * 10 / 20 = 10, and values under 55 give a
                // negative number.
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("" + (StringHelper.getInstance().hexToDec(str) - 55) * 10 / 20);
                if (null != holder) {
                    Log.e("null != viewHolder", index + "   " + StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                    holder.status.setTextColor(Color.rgb(241, 148, 51));
                }
            }
        }
        // Type 4 shows (value - 2048) / 50 followed by "°C", using integer division; a value of
        // 3048 shows "20°C". Only the status text changes, not the colour or icon.
        if(type == 4) {
            StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus((StringHelper.getInstance().hexToDec(str)-2048)/50+ "°C");
            if (null != holder) {
                holder.status.setText(StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                holder.status.setTextColor(Color.rgb(241, 148, 51));
            }
        }
        }

    // Change Device State
    public static void feedBackStateChange(String feedBackId, String feedBackState, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor,String motionSensor ,String reservedSensor
    ) {
        // Reloads the favourite devices from the database into locals that hide the static fields,
        // so the match is made against the stored order rather than the grid's current list.
        DeviceDataSource deviceDataSource = new DeviceDataSource(context);
        List<Device> deviceList = deviceDataSource.getAllFavoriteDevicesLocation(StringHelper.getInstance().getDefault(context, "locationId"));
        // Only DORLELIN devices are compared, by binding id against the converted feedBackId. If
        // none matches, index and type stay 0 and no branch runs, but the adapter is still
        // notified.
        int index = 0, type = 0;
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            if (device.getType()==StaticValuesHelper.getInstance().DORLELIN_DEVICE && StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(feedBackId))).equals(StringHelper.getInstance().convertTwoCharacter(device.getBindingId()))) {
                index = i;
                type = device.getDeviceType();
            }
        }
        Device device = deviceList.get(index);
        DeviceRecyclerViewHolders holder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(index);
        int deviceTypeIndex = 0;
        // Type 1: "00" is off, "01" is on, and "02" stores "Unreachable" with the off look, its
        // holder text drawn in red; other values change nothing.
        if (type == 1) {
            if (feedBackState.equals("00")) {
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Off");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
            } else if (feedBackState.equals("01")) {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.WHITE);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("On");
                if (null != holder) {
                    Log.e("null != viewHolder", index + "   " + StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
            } else if (feedBackState.equals("02")) {
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Unreachable");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.RED);

                }
            }
        }

        // For type 2 the three checks are separate ifs: "00" gives off, any other value first
        // gives on, and "02" then overwrites that with "Unreachable", so the order of these blocks
        // decides the final state.
        if (type == 2) {
            if (feedBackState.equals("00")) {
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Off");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
            }
            if (!feedBackState.equals("00")) {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.WHITE);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("On");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }
            }
            if (feedBackState.equals("02")) {
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Unreachable");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.RED);

                }
            }
        }

        // Type 4 uses fixed thermostat icons; "00" and "01" store hexToDec(currentTemperature) +
        // "°C" as the status, and "02" stores "Unreachable".
        if (type==4) {
            if ((feedBackState.equals("00"))) {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(R.drawable.thermostat_off);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus(StringHelper.getInstance().hexToDec(currentTemperature) + "°C");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(R.drawable.thermostat_off);
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
            }
            if ((feedBackState.equals("01"))) {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.WHITE);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(R.drawable.thermostat);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus(StringHelper.getInstance().hexToDec(currentTemperature) + "°C");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(R.drawable.thermostat);
                    holder.status.setText(StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                    holder.status.setTextColor(Color.RED);

                }
            }

            if ((feedBackState.equals("02"))) {
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(R.drawable.thermostat_off);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Unreachable");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.RED);

                }
            }


        }

        // Notifying the whole adapter rebinds every visible card from the card models just
        // updated.
        drcAdapter.notifyDataSetChanged();
    }
    /**
     * Applies a relay module pin report to the first device whose type equals GpioPin + 5; pin 2,
     * for example, matches type 7. It returns early when the card list is empty or when no device
     * matches.
     */
    public void gpioFeedBackStateChange() {
        int index=0;
        for (int i=0;i<deviceList.size();i++){
            Device device = deviceList.get(i);
            if(device.getDeviceType()==GpioPin+5){
                index=i;
                break;
            }else {
                // While index is still 0, this keeps scanning only if at least one card exists;
                // with an empty card list the method returns before touching any card.
                if(StringHelper.getInstance().favoriteDeviceCardList.size()>index){
                    continue;
                }else return;
            }
        }
        Device device = deviceList.get(index);
        // Covers the case where the loop ends without a match: index is still 0, and this check
        // stops the first device's card from being changed.
        if (device.getDeviceType() != GpioPin + 5) return;
        DeviceRecyclerViewHolders holder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(index);
        // Relay-type devices report the inverted GPIO level
        if(device.getRelay().equals("true"))
        {
            if(GpioStatus == 0)
                GpioStatus = 1;
            else
                GpioStatus = 0;
        }
        // Level 0 shows the device as off and level 1 as on; any other value, such as -1 for a
        // non-relay device, changes no card but the adapter is still notified.
        switch ( GpioStatus){
            case 0:{
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getAllDeviceTypeList(context).size(); k++) {
                    if ( StringHelper.getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                        deviceTypeIndex = k;
                }
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(StringHelper.getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("Off");
                if (null != holder) {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
                break;

            }case 1:{  StringHelper.getInstance().favoriteDeviceCardList.get(index).setCardView(Color.WHITE);
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().favoriteDeviceCardList.get(index).setStatus("On");
                if (null != holder) {
                    Log.e("null != viewHolder", index + "   " + StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(index).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(index).getDevicePhoto());
                    holder.status.setText((StringHelper.getInstance().favoriteDeviceCardList.get(index).getStatus().equals("On")) ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);

                }
                break;

            }
        }
        drcAdapter.notifyDataSetChanged();
        drcAdapter.setHasStableIds(true);
    }

    /**
     * Handles the broadcasts matched by filter using the "COMMAND" extra; any exception, including
     * a missing command or extra, is swallowed so one bad message cannot stop later ones.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("COMMAND");
                if (message.equals("KeyUartMessage")) {

                    String receiverMessage = intent.getStringExtra("UartReceiverMessage");

                    // UART data is appended to the shared ttl buffer, so a reply split over
                    // several broadcasts can be joined before FeedBackHelper's callback parses it.
                    StringValuesHelper.getInstance().feedBackData = StringValuesHelper.getInstance().feedBackData + receiverMessage;

                    FeedBackHelper.getInstance().feedBack.feedBack();
                    // The KNX buffer, in contrast, is replaced by each message before the KNX
                    // feedback callback runs.
                    StringValuesHelper.getInstance().knxFeedBackData=receiverMessage;
                    KnxFeedBackHelper.getInstance().feedBack.feedBack();
                    StringHelper.getInstance().hexStringToByteArray(receiverMessage);
                    Log.e("knxFeedBackData",StringValuesHelper.getInstance().knxFeedBackData);
                 }
                if (message.equals("FAILED")) {
                    String error = intent.getStringExtra("FAILED");
                    // When switching scene mode on has failed, scene mode is switched off again.
                    if (error.equals("SCENEMODEON")) {
                        BroadcastService.getInstance().sceneModeOff(context);
                    }
                }
                if (message.equals("GPIOREQUESTSTATUS")) {
                    // A missing extra reads as -1, which matches no device type of 6 or more and
                    // so changes no card.
                    GpioPin=intent.getIntExtra("GpioPin",-1);
                    GpioStatus=intent.getIntExtra("GpioStatus",-1);
                    gpioFeedBackStateChange();
                }

            } catch (Exception e) {
            }
        }
    };
}
