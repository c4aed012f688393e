/*
 * Shows one room's devices as a grid of cards and keeps each card's colour, icon and status text
 * in line with feedback from the TTL bus, the KNX bus and GPIO relay pins. onStart reads the room
 * from the fragment arguments, builds one DeviceCard per device in the shared roomDeviceCardList
 * in the same order as the static deviceList, and starts a background thread that asks each device
 * on the location's bus for its state. Broadcasts arrive at broadcastReceiver, which is registered
 * in onCreateView and unregistered in onDestroyView; GPIO messages go to gpioFeedBackStateChange,
 * while the static knxFeedBackStateChange and feedBackStateChange take parsed feedback and update
 * the matching card. Every update finds a device's position in a device list and uses that same
 * index for the card list and the RecyclerView layout position, so those three orders must stay
 * aligned. The static fields let the static update methods reach the views of the most recently
 * created fragment.
 */
package com.dorlelin.smartlife.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartlife.Helper.FeedBackHelper;
import com.dorlelin.smartlife.Helper.KnxFeedBackHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;

import java.util.List;

/**
 * Shows the devices of one room and keeps their cards in sync with the feedback
 * received from the TTL and KNX buses.
 */


public class RoomsFragment extends Fragment
{
    /**
     * Inflated layout from onCreateView; onStart, switchContent and the menu click handler look
     * their views up through it, so it must be set before onStart runs.
     */
    View rootView;
    /**
     * A new instance is created on each trip back to the room menu in getRoomMenu.
     */
    public RoomMenuFragment roomMenuFragment;

    /**
     * Static so the static feedback methods can resolve strings, device types and data sources;
     * set from getContext() in onCreateView and overwritten by each new instance.
     */
    public static Context context;
    /**
     * Grid that shows the cards; the update methods look up a visible holder by layout position,
     * which is taken to be the device's index in the device list.
     */
    public static RecyclerView rView;
    DeviceDataSource deviceDataSource;
    RoomDataSource roomDataSource;
    LocationDataSource locationDataSource;
    TextView roomTextView;
    private GridLayoutManager roomLayout;
    ImageView imageView;

    /**
     * Devices of the current room as loaded in onStart; index i here is card i in
     * roomDeviceCardList and adapter position i. The bus query threads and the KNX and GPIO update
     * paths all read this list.
     */
    public static List<Device> deviceList;
    public static ImageView wallpaper;

    /**
     * Last pin and status from a GPIOREQUESTSTATUS broadcast, -1 when the extra is absent.
     * GpioStatus may be flipped in place by gpioFeedBackStateChange for inverted relays, and the
     * flipped value stays in the field.
     */
    public static int GpioStatus, GpioPin;
    /**
     * Adapter over deviceList; the TTL and GPIO update paths call notifyDataSetChanged on it after
     * changing cards.
     */
    public static DeviceRecyclerViewAdapter drcAdapter;


    public RoomsFragment()
    {
        // Required empty public constructor
    }

    /**
     * Only broadcasts with this action reach broadcastReceiver; the kind of message is then chosen
     * by the COMMAND extra.
     */
    IntentFilter filter = new IntentFilter("com.jr.uart.broadcast.receive");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_rooms, container, false);

        // Stored before the receiver is registered so the static update methods already have a
        // context when the first broadcast arrives.
        context = getContext();
        // Paired with unregisterReceiver in onDestroyView; each pass through onCreateView
        // registers the receiver again.
        getActivity().registerReceiver(broadcastReceiver, filter);

        wallpaper = rootView.findViewById(R.id.wallpaper);
        // The wallpaper bitmap is held by the shared values helper, so the same image is shown on
        // every room screen.
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);

        return rootView;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        Log.e("Rooms", "onStart of Fragment");

        // Menu icon: clears both decoration flags in the shared helpers before this fragment is
        // replaced by the room menu.
        imageView = rootView.findViewById(R.id.room_menu_icon);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StaticValuesHelper.getInstance().roomMenuFragmentAddDecoration = false;
                StaticValuesHelper.getInstance().roomFragmentAddDecoration = false;
                getRoomMenu();
            }
        });

        /**
         * called in onStart to receive the values from previous to current fragment.
         * roomId value getting from previous(rooms menu) fragment
         */
        String roomName = getArguments().getString("roomName");
        // roomId is copied into the shared helper because feedBackStateChange is static and
        // reloads this room's devices by that id instead of reading deviceList. Both arguments
        // must be present in the Bundle.
        int roomId = getArguments().getInt("roomId");
        StringValuesHelper.getInstance().roomId = roomId;
        roomTextView = rootView.findViewById(R.id.textView);
        roomTextView.setText(roomName);

        // roomDataSource supplies each card's room name and locationDataSource decides which bus
        // is queried below.
        locationDataSource = new LocationDataSource(rootView.getContext());
        deviceDataSource = new DeviceDataSource(rootView.getContext());
        roomDataSource = new RoomDataSource(rootView.getContext());

        // Cards are rebuilt on every onStart so roomDeviceCardList stays one-to-one with the
        // freshly loaded deviceList; without the clear, old cards would stay in front of the new
        // ones and shift every index.
        StringHelper.getInstance().roomDeviceCardList.clear();
        deviceList = deviceDataSource.getRoomDevices(roomId);
        // Column count comes from an integer resource, so it can differ by screen configuration.
        roomLayout = new GridLayoutManager(rootView.getContext(), getResources().getInteger(R.integer.favorite_device_column));

        for (int i = 0; i < deviceList.size(); i++)
        {

            // Room name for the card; the device's roomId string must parse as an integer and
            // getRoomId must return at least one room, or get(0) throws and onStart stops here.
            List<Room> roomList = roomDataSource.getRoomId(Integer.parseInt(deviceList.get(i).getRoomId()));
            // Device types 1 and 6 through 12 get false as the last card argument and every other
            // type gets true; every card starts with status On and -1, which feedback later
            // overwrites. For example type 8 gets false and type 4 gets true.
            if (deviceList.get(i).getDeviceType() == 1 ||
                    deviceList.get(i).getDeviceType() == 6 ||
                    deviceList.get(i).getDeviceType() == 7 ||
                    deviceList.get(i).getDeviceType() == 8 ||
                    deviceList.get(i).getDeviceType() == 9 ||
                    deviceList.get(i).getDeviceType() == 10 ||
                    deviceList.get(i).getDeviceType() == 11 ||
                    deviceList.get(i).getDeviceType() == 12)
            {
                StringHelper.getInstance().roomDeviceCardList.
                        add(new DeviceCard(deviceList.get(i).getId(), deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(), "On", -1, false));

            }
            else
            {
                StringHelper.getInstance().roomDeviceCardList.
                        add(new DeviceCard(deviceList.get(i).getId(), deviceList.get(i).getIconName(), deviceList.get(i).getName(), roomList.get(0).getName(), "On", -1, true));

            }
        }

        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size;
        // up to 100 off-screen item views are kept in the view cache before being recycled.
        rView = rootView.findViewById(R.id.device_recycler_view);
        rView.setHasFixedSize(true);
        rView.setItemViewCacheSize(100);
        rView.setDrawingCacheEnabled(true);
        rView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rView.setLayoutManager(roomLayout);

        // After this block the flag is always true; it returns to false only in the menu click
        // handler and in onDestroyView.
        if (!StaticValuesHelper.getInstance().roomFragmentAddDecoration)
        {
            StaticValuesHelper.getInstance().roomFragmentAddDecoration = true;
        }


        // Set in the shared helper before the adapter for this list is created.
        StringValuesHelper.getInstance().recyclerView = "Rooms";
        // The adapter gets deviceList itself; card appearance is kept in the shared
        // roomDeviceCardList under the same indexes.
        drcAdapter = new DeviceRecyclerViewAdapter(rootView.getContext(), deviceList);
        rView.setAdapter(drcAdapter);


        // SystemDeviceType of the first system-type row for the stored default location picks the
        // bus: 0 starts the TTL query thread, 1 the KNX one, and any other value starts neither.
        // The lookup is repeated for the second check.
        if (locationDataSource.getLocationSystemType(StringHelper.getInstance().getDefault(context, "locationId")).get(0).getSystemDeviceType().equals("0"))
        {
            // Queries run off the main thread because each TTL state request is followed by a
            // short sleep.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!deviceList.isEmpty())
                    {
                        try
                        {
                            // Requests are sent between sceneModeOn and sceneModeOff; if either
                            // call throws, an alert is shown when a context exists and the work
                            // continues.
                            BroadcastService.getInstance().sceneModeOn(context);
                        }
                        catch (Exception e)
                        {
                            if (context != null)
                            {
                                StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                            }
                        }

                        // Only devices whose type is the TTL constant are queried. Types 6 to 10
                        // are relay modules whose pin is the type minus 5, so type 6 asks pin 1
                        // and type 10 asks pin 5; type 4 gets the thermostat request by binding
                        // id; types 3 and 11 get no request; all others get the plain state
                        // request.
                        for (int i = 0; i < deviceList.size(); i++)
                        {
                            // 0: TTL device
                            if (deviceList.get(i).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE)
                            {
                                if (deviceList.get(i).getDeviceType() == 6 ||
                                        deviceList.get(i).getDeviceType() == 7 ||
                                        deviceList.get(i).getDeviceType() == 8 ||
                                        deviceList.get(i).getDeviceType() == 9 ||
                                        deviceList.get(i).getDeviceType() == 10)
                                {
                                    stateRelayModule(deviceList.get(i).getDeviceType() - 5);
                                }
                                else if (deviceList.get(i).getDeviceType() == 4)
                                {
                                    thermostatStateDevice(deviceList.get(i).getBindingId());
                                }
                                else if (deviceList.get(i).getDeviceType() == 3 || deviceList.get(i).getDeviceType() == 4 || deviceList.get(i).getDeviceType() == 11)
                                {
                                }
                                else
                                {
                                    stateDevice(deviceList.get(i).getBindingId());
                                }
                            }
                        }

                        try
                        {
                            BroadcastService.getInstance().sceneModeOff(context);
                        }
                        catch (Exception e)
                        {
                            if (context != null)
                            {
                                StringHelper.getInstance().alertMessage(context.getResources().getString(R.string.broadcast_service_not_running), context);
                            }
                        }
                    }
                }
            }).start();
        }


        if (locationDataSource.getLocationSystemType(StringHelper.getInstance().getDefault(context, "locationId")).get(0).getSystemDeviceType().equals("1"))
        {
            // KNX queries also run off the main thread; each one waits 100 ms inside
            // knxStateDevice.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!deviceList.isEmpty())
                    {
                        // Only KNX devices are queried: type 4 by its temperature data point, type
                        // 3 not at all, and every other type by its feedback data point.
                        for (int i = 0; i < deviceList.size(); i++)
                        {
                            // 1: KNX device
                            if (deviceList.get(i).getType() == StaticValuesHelper.getInstance().KNX_DEVICE)
                            {
                                if (deviceList.get(i).getDeviceType() == 4)
                                {
                                    knxStateDevice(deviceList.get(i).getTemperatureDp());
                                }
                                else if (deviceList.get(i).getDeviceType() == 3 || deviceList.get(i).getDeviceType() == 4)
                                {
                                }
                                else
                                {
                                    knxStateDevice(deviceList.get(i).getFeedBackDp());
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * The resume, pause and stop overrides only log the transition before or after calling the
     * framework.
     */
    @Override
    public void onResume()
    {
        Log.e("Rooms", "onResume of Fragment");
        super.onResume();
    }


    @Override
    public void onPause()
    {
        Log.e("Rooms", "OnPause of Fragment");
        super.onPause();
    }


    @Override
    public void onStop()
    {
        Log.e("Rooms", "onStop of Fragment");
        super.onStop();
    }


    /**
     * Replaces the current (Rooms) fragment with the RoomsMenu fragment
     */
    public void getRoomMenu()
    {
        // onDestroyView is called directly so the receiver is unregistered and the decoration flag
        // cleared before the swap; any later unregister of the same receiver throws and is ignored
        // by the try block there.
        roomMenuFragment = new RoomMenuFragment();

        onDestroyView();
        switchContent(R.id.rooms_fragment, roomMenuFragment);
    }

    public void switchContent(int id, Fragment fragment)
    {
        // The swap needs a HomeActivity context; with any other context, or none, the call does
        // nothing.
        if (rootView.getContext() == null)
            return;

        if (rootView.getContext() instanceof HomeActivity)
        {
            HomeActivity homeActivity = (HomeActivity) rootView.getContext();
            homeActivity.switchContent(id, fragment);
        }
    }

    /*
     * This function is calling broadcast service function which send state check command to TTL bus
     * */
    public void stateDevice(String bindingId)
    {
        try
        {
            // TTL state request for one binding id; the 5 ms sleep spaces consecutive requests
            // from the query loop. Any failure is swallowed, so a device that cannot be asked
            // keeps its initial card.
            BroadcastService.getInstance().stateDevice(getContext(), bindingId);
            Thread.sleep(5);
        }
        catch (Exception e)
        {
            if (getContext() != null)
            {
            }
        }
    }

    /*
     * This function is calling broadcast service function which send state check command to TTL bus
     * */
    public void thermostatStateDevice(String bindingId)
    {
        try
        {
            // Same pattern as stateDevice, using the thermostat request and the same 5 ms pause.
            BroadcastService.getInstance().thermostatStateDevice(getContext(), bindingId);
            Thread.sleep(5);
        }
        catch (Exception e)
        {
            if (getContext() != null)
            {
            }
        }
    }

    /*
     * This function is calling broadcast service function which send state check command to TTL bus
     * */
    public void stateRelayModule(int pin)
    {
        try
        {
            // Relay module request by pin 1 to 5, the device type minus 5, sent without the pause
            // the other TTL requests use.
            BroadcastService.getInstance().stateRelayModule(getContext(), pin);
        }
        catch (Exception e)
        {
            if (getContext() != null)
            {
            }
        }
    }

    /**
     * This function is calling broadcast service function which send state check request to KNX bus
     *
     * @param bindingId
     */
    public void knxStateDevice(String bindingId)
    {
        try
        {
            // The KNX service is reset and given 100 ms before each state request; the query loop
            // passes a temperature or feedback data point here.
            KnxBroadcastService.getInstance().reset(getContext());
            Thread.sleep(100);
            KnxBroadcastService.getInstance().stateDevice(getContext(), bindingId);
        }
        catch (Exception e)
        {
            if (getContext() != null)
            {
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // onDestroy is called directly, then the receiver is unregistered; the try block absorbs
        // the failure when getRoomMenu has already run this method and the receiver is no longer
        // registered.
        super.onDestroyView();

        onDestroy();
        try
        {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e)
        {
        }
        // Cleared so the next onStart starts from false.
        StaticValuesHelper.getInstance().roomFragmentAddDecoration = false;

        Log.d("Rooms", "Fragment.onDestroyView() has been called.");
    }


    /*
     * This function takes feedBack device id and feedBack state and compare that id to device list
     * */
    public static void knxFeedBackStateChange(String dp, String status)
    {
        // The scan has no break, so when several KNX devices share the data point the last match
        // in list order wins; with no match deviceTypeId stays 0 and no branch below changes any
        // card.
        int deviceTypeId = 0;
        int deviceIndex = 0;
        Device device = null;

        for (int i = 0; i < deviceList.size(); i++)
        {


            device = deviceList.get(i);

            if (device.getType() == StaticValuesHelper.getInstance().KNX_DEVICE)
            {

                // The incoming dp is passed through hexToDec and then convertTwoCharacter, while
                // the device values only go through convertTwoCharacter; a match on the binding
                // id, the feedback data point or the temperature data point all count.
                if (StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(dp))).equals(StringHelper.getInstance().convertTwoCharacter(device.getBindingId()))
                        || StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(dp))).equals(StringHelper.getInstance().convertTwoCharacter(device.getFeedBackDp()))
                        || StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(dp))).equals(StringHelper.getInstance().convertTwoCharacter(device.getTemperatureDp())))
                {
                    deviceTypeId = device.getDeviceType();
                    deviceIndex = i;
                }
            }
        }

        // The holder is null when that position has no laid-out row; the shared card is updated
        // either way and only the view writes are skipped.
        device = deviceList.get(deviceIndex);
        DeviceRecyclerViewHolders holder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(deviceIndex);
        if (deviceTypeId == 1)
        {
            // Type 1 switches between two looks: 00 greys the card and uses the off icon, 01
            // whitens it and restores the device icon, and any other status leaves the card as it
            // is.
            if (status.equals("00"))
            {
                // The off icon is found by matching the device's icon id against each device type;
                // the last match is used, and with none the first type's off icon is taken.
                // getAllDeviceTypeList is called again on each pass.
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }

                }
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Off");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    // Status text is the localised on or off string chosen by the stored status.
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }

            }
            else if (status.equals("01"))
            {

                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.WHITE);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("On");


                if (null != holder)
                {
                    Log.e("null != viewHolder", deviceIndex + "   " + StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }
            }
        }

        // Type 2 treats 00 as off; any other status is a level shown in orange, computed as
        // (hexToDec(status) - 55) * 10 / 20 with integer division. If hexToDec gives 165 the card
        // reads 55; if it gives 56 the card reads 0.
        if (deviceTypeId == 2)
        {
            if (status.equals("00"))
            {
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }

                }
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Off");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }

            }
            else
            {
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.WHITE);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("" + (((StringHelper.getInstance().hexToDec(status) - 55) * 10) / 20));


                if (null != holder)
                {
                    Log.e("null != viewHolder", deviceIndex + "   " + StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                    holder.status.setTextColor(Color.rgb(241, 148, 51));

                }
            }
        }
        // Type 4 shows a temperature, (hexToDec(status) - 2048) / 50 with integer division, so
        // 3048 and 3073 both give 20°C. Card colour and icon are left unchanged, and the KNX path
        // never calls notifyDataSetChanged.
        if (deviceTypeId == 4)
        {
            StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus(((StringHelper.getInstance().hexToDec(status) - 2048) / 50) + "°C");
            if (null != holder)
            {
                holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                holder.status.setTextColor(Color.rgb(241, 148, 51));
            }
        }

    }


    /*
     * This function takes feedBack device id and feedBack state and compare that id to device list
     * */
    public static void feedBackStateChange(String feedBackId, String feedBackState, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor)
    {
        // Unlike the KNX path this reloads the room's devices from the database by the roomId kept
        // in the shared helper, so it does not read the static deviceList; its indexes still have
        // to match the cards and positions built in onStart.
        DeviceDataSource deviceDataSource = new DeviceDataSource(context);
        List<Device> deviceList = deviceDataSource.getRoomDevices(StringValuesHelper.getInstance().roomId);
        int deviceTypeId = 0;
        int deviceIndex = 0;
        Device device = null;

        for (int i = 0; i < deviceList.size(); i++)
        {
            device = deviceList.get(i);
            if (device.getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE)
            {
                if (StringHelper.getInstance().convertTwoCharacter(String.valueOf(StringHelper.getInstance().hexToDec(feedBackId))).equals(StringHelper.getInstance().convertTwoCharacter(device.getBindingId())))
                {
                    deviceTypeId = device.getDeviceType();
                    deviceIndex = i;
                }
                // Runs after each TTL device is examined: if the current match index is not a
                // valid card index the method returns without changing anything, so with 3 cards a
                // match at index 3 stops it.
                if (StringHelper.getInstance().roomDeviceCardList.size() <= deviceIndex)
                {
                    return;
                }
            }
        }

        device = deviceList.get(deviceIndex);
        DeviceRecyclerViewHolders holder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(deviceIndex);
        // Type 1: 00 off, 01 on, 02 unreachable. Unreachable uses the grey card and off icon and
        // stores Unreachable as the status; its visible text is the off string in red, since the
        // text only tells On from every other status.
        if (deviceTypeId == 1)
        {
            if (feedBackState.equals("00"))
            {
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }
                }

                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Off");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }

            }
            else if (feedBackState.equals("01"))
            {

                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.WHITE);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("On");


                if (null != holder)
                {
                    Log.e("null != viewHolder", deviceIndex + "   " + StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }
            }
            else if (feedBackState.equals("02"))
            {
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }
                }

                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Unreachable");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.RED);
                }

            }
        }

        // Three separate checks run in order, so status 02 first passes the not-00 check and is
        // set On, then the 02 check overwrites it with Unreachable; 00 ends Off and every other
        // value ends On. No level is computed on this bus.
        if (deviceTypeId == 2)
        {
            if (feedBackState.equals("00"))
            {
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }

                }
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Off");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }

            }
            if (!feedBackState.equals("00"))
            {
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.WHITE);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("On");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }
            }
            if (feedBackState.equals("02"))
            {
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }

                }
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Unreachable");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.RED);
                }

            }
        }
        // For 00 and 01 the status stores the current temperature from hexToDec with no offset; 00
        // greys the card and shows the off string, 01 shows the temperature in red, and 02 stores
        // Unreachable.
        if (deviceTypeId == 4)
        {
            if (feedBackState.equals("00"))
            {
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(R.drawable.thermostat_off);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus((StringHelper.getInstance().hexToDec(currentTemperature)) + "°C");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(R.drawable.thermostat_off);
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }

            }
            if (feedBackState.equals("01"))
            {
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.WHITE);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(R.drawable.thermostat);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus((StringHelper.getInstance().hexToDec(currentTemperature)) + "°C");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(R.drawable.thermostat);
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                    holder.status.setTextColor(Color.RED);
                }
            }
            if (feedBackState.equals("02"))
            {
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(R.drawable.thermostat_off);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Unreachable");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.RED);
                }
            }
        }
        // Runs once after whichever branch was taken, including when no device matched, so all
        // bound rows are rebound.
        drcAdapter.notifyDataSetChanged();
    }


    /*
     * Updates the card of the relay module matching the received GPIO pin and status
     * */
    public void gpioFeedBackStateChange()
    {
        // A relay module matches when its device type equals the pin plus 5, so GpioPin 3 finds
        // the first device of type 8; the loop stops at that first match.
        Device device = null;
        int deviceIndex = 0;
        for (int i = 0; i < deviceList.size(); i++)
        {
            device = deviceList.get(i);
            if (device.getDeviceType() == GpioPin + 5)
            {
                deviceIndex = i;
                break;
            }
            // This check only runs while no match has been found, when deviceIndex is still 0, so
            // it returns only when the card list is empty.
            if (StringHelper.getInstance().roomDeviceCardList.size() <= deviceIndex)
            {
                return;
            }
        }

        device = deviceList.get(deviceIndex);
        // With no match deviceIndex is still 0, so this stops the update when the first device is
        // not the relay for that pin.
        if (device.getDeviceType() != GpioPin + 5) return;
        DeviceRecyclerViewHolders holder = (DeviceRecyclerViewHolders) rView.findViewHolderForLayoutPosition(deviceIndex);

        // Inverted relays report the opposite status
        if (device.getRelay().equals("true"))
        {
            // For a relay marked true, 0 becomes 1 and any other value, including the -1 default,
            // becomes 0.
            if (GpioStatus == 0)
            {
                GpioStatus = 1;
            }
            else
            {
                GpioStatus = 0;
            }

        }

        // 1 shows the card on with the device icon, 0 shows it off with the matched type's off
        // icon, and any other value changes no card but still reaches notifyDataSetChanged.
        switch (GpioStatus)
        {
            case 1:
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.WHITE);
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(device.getIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("On");


                if (null != holder)
                {
                    Log.e("null != viewHolder", deviceIndex + "   " + StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus());
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }

                break;

            case 0:
                int deviceTypeIndex = 0;
                for (int k = 0; k < StringHelper.getInstance().getAllDeviceTypeList(context).size(); k++)
                {
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(k).getIconName() == device.getIconName())
                    {
                        deviceTypeIndex = k;
                    }
                }
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setCardView(Color.rgb(200, 200, 200));
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setDevicePhoto(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).setStatus("Off");


                if (null != holder)
                {
                    holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getCardView());
                    holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getDevicePhoto());
                    holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(deviceIndex).getStatus().equals("On") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
                    holder.status.setTextColor(Color.BLACK);
                }
                break;
        }

        // Rebinds the visible rows after the card list has changed.
        drcAdapter.notifyDataSetChanged();
        drcAdapter.setHasStableIds(true);

    }


    /*
     * Receives UART messages, failures and GPIO status from the broadcast service
     * */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            try
            {
                // Any exception in this block, including a missing COMMAND extra, is swallowed by
                // the catch at the end, so one bad broadcast does not stop later ones.
                String action = intent.getStringExtra("COMMAND");
                if (action.equals("KeyUartMessage"))
                {
                    String dataReceive = intent.getStringExtra("UartReceiverMessage");


                    // TTL data is appended to what feedBackData already holds, while
                    // knxFeedBackData is replaced with only this chunk; the TTL handler runs
                    // before the KNX data is stored, then the KNX handler runs.
                    StringValuesHelper.getInstance().feedBackData = StringValuesHelper.getInstance().feedBackData + dataReceive;

                    FeedBackHelper.getInstance().roomFeedBack.feedBack();

                    StringValuesHelper.getInstance().knxFeedBackData = dataReceive;

                    KnxFeedBackHelper.getInstance().roomFeedBack.feedBack();

                    StringHelper.getInstance().hexStringToByteArray(dataReceive);

                    Log.e("dataReceive", dataReceive);


                }
                // A failed SCENEMODEON is answered with sceneModeOff.
                if (action.equals("FAILED"))
                {
                    String failedCode = intent.getStringExtra("FAILED");
                    if (failedCode.equals("SCENEMODEON"))
                    {
                        BroadcastService.getInstance().sceneModeOff(context);
                    }
                }
                if (action.equals("GPIOREQUESTSTATUS"))
                {
                    // Both extras default to -1 when absent; a pin of -1 plus 5 gives 4, so
                    // gpioFeedBackStateChange would look for a device of type 4, and a status of
                    // -1 changes no card.
                    GpioPin = intent.getIntExtra("GpioPin", -1);
                    GpioStatus = intent.getIntExtra("GpioStatus", -1);

                    gpioFeedBackStateChange();
                }
            }
            catch (Exception E)
            {
            }
        }
    };

}
