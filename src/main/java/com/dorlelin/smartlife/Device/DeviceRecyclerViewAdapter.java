/*
 * Fills a RecyclerView with device cards in one of five modes named by
 * StringValuesHelper.recyclerView: Favorite, Rooms, New Scene, Scene Detail and Add Devices. In
 * Favorite and Rooms a tap on a card sends a switch command on a background thread, and the more
 * icon opens a detail dialog for dimmers, sliding switches, thermostats and sensors that sends TTL
 * frames through BroadcastService or KNX frames through KnxBroadcastService. Those dialogs
 * register broadcastReceiver with the HomeActivity, and the receiver hands each UART message to
 * the TTL and KNX feedback helpers. The static knxFeedBackStateChange and feedBackStateChange
 * write parsed feedback into static view and setting fields that the most recently opened dialog
 * assigned, so one of those dialogs must have been opened first. In the two scene modes the
 * dialogs only edit the DeviceState list built for the bind and send nothing to devices.
 */
package com.dorlelin.smartlife.Device;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.Helper.FeedBackHelper;
import com.dorlelin.smartlife.Helper.KnxFeedBackHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.RoomDataSource;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Each holder exposes cardView, devicePhoto, deviceName, roomName, type, status and selected, and
 * every mode below writes its own values into them, so a recycled holder keeps any view that a
 * branch does not set.
 */
public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewHolders> {

    /**
     * Devices in display order. Both the click id and the bind position index this list, and the
     * mode's card list in StringHelper is read at the same index, so those lists must match this
     * one item for item.
     */
    private List<Device> deviceList;
    /**
     * Static, so the latest constructor call replaces it for every instance and for the two static
     * feedback methods, which read string resources from it; the dialog code also casts it to
     * HomeActivity.
     */
    private static Context context;

    /**
     * Last card view inflated by onCreateViewHolder. Each detail dialog passes it to
     * getViewMethod, so it is the newest card created, which need not be the card that was tapped.
     */
    View layoutView;

    //thermostat
    public static String powerState, modeValue, fanMode, sleepMode, timer, hour, targetTemperature;
    /**
     * Thermostat dialog widgets, kept static so the static feedback methods can reach them.
     * Opening a dialog reassigns only the widgets its own layout has, so after a KNX thermostat
     * opens, the sleep and timer controls still belong to an earlier TTL dialog, or stay null if
     * none was opened.
     */
    static SegmentedGroup fanSegmentedGroup, sleepSegmentedGroup, timerSegmentedGroup;
    /**
     * Shared by TTL and KNX thermostat dialogs and moved to the newest one on each opening; the
     * Rooms dimmer declares its own local bar of the same name and leaves this one alone.
     */
    static CircleSeekBar seekBar;
    /**
     * Mode icons of the TTL thermostat; KNX dialogs reassign heat and cold but not fan, so
     * fanImageView can point at an older dialog.
     */
    static ImageView heatImageView, coldImageView, fanImageView;
    /**
     * setValue shows the target degrees and currentTemperatureTextView the measured degrees; both
     * are replaced by each thermostat dialog and written by feedback.
     */
    static TextView setValue, timerHourTextView, currentTemperatureTextView;
    /**
     * Hour bar of the TTL thermostat; its listener keeps the hour field and the label in step with
     * the bar.
     */
    static SeekBar timerSeekBar;
    /**
     * Set button of the last thermostat dialog; its click listener decides whether it sends to the
     * device or saves into the scene state.
     */
    static Button setButton;
    /**
     * Set to the tapped device each time a Favorite or Rooms detail dialog opens.
     * knxFeedBackStateChange compares incoming datapoints against it, so that method needs one of
     * those dialogs to have been opened; scene dialogs do not change it.
     */
    static Device device;

    /**
     * KNX thermostat settings as decimal text, written by the dialog's controls and by feedback:
     * setMode is the set point, hcMode 1 for heat and 0 for cold, ncMode 1 for comfort, nightMode
     * 0 for the night icon and 1 for the moon icon.
     */
    public static String setMode, hcMode, ncMode, nightMode;

    /**
     * KNX-only mode icons: after any one of their clicks, exactly one of comfort, night and moon
     * shows its lit image and the other two their off image.
     */
    static ImageView comfortImageView, nightImageView, moonImageView;

    //dimmer
    static TextView dimmer;
    /**
     * Bar of the last Favorite dimmer dialog. The label dimmer is shared by Favorite and Rooms
     * dimmers, so KNX feedback updates whichever of them opened last.
     */
    static CircleSeekBar dimmerSeekBar;

    //sensor
    static TextView temperatureSensorTextView, brightnessSensorTextView, motionSensorTextView;

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later edits show once the
     * adapter is notified. The static context is assigned through this, which changes it for every
     * instance.
     */
    public DeviceRecyclerViewAdapter(Context context, List<Device> deviceList) {
        this.deviceList = deviceList;
        this.context = context;
    }

    /**
     * Creates a holder whose card layout depends on the mode at creation time. The tap listener
     * built here, by contrast, checks the mode only when it fires, so a holder kept across a mode
     * change follows the new mode on taps.
     */
    @Override
    public DeviceRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both scene modes share the horizontal layout; every other mode, Add Devices included,
        // uses the plain card layout.
        if (StringValuesHelper.getInstance().recyclerView.equals("New Scene")
                || StringValuesHelper.getInstance().recyclerView.equals("Scene Detail")) {
            // Inflated with a null parent, so the layout_ attributes on the XML root do not apply
            // to the card.
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_device_horizontal_card_view_list, null);
        } else {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_device_card_view_list, null);
        }

        // The id passed to onItemClicked is used directly as an index into deviceList and the card
        // lists. Only Favorite and Rooms act on it; in the other modes a tap does nothing here.
        DeviceRecyclerViewHolders rcv = new DeviceRecyclerViewHolders(layoutView, new DeviceOnItemClickListener() {
            @Override
            public void onItemClicked(int id) {
                //Favorite
                if (StringValuesHelper.getInstance().recyclerView.equals("Favorite")) {

                    // Sends happen on a new thread per tap, so the KNX pauses of 100 ms plus 250
                    // ms for a dimmer do not hold the screen. Exceptions inside the thread,
                    // including InterruptedException from the sleeps, are dropped and end that
                    // tap's work.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //ttl
                            if (deviceList.get(id).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {

                                // Type 3 cards send nothing on a tap; they are driven from the up,
                                // stop and down dialog instead.
                                if (deviceList.get(id).getDeviceType() != 3) {
                                    // Types 6 to 10 each call relayModule with a fixed first
                                    // argument, 1 to 5 in order, and a second argument of 2; type
                                    // 8, for example, sends (3, 2). The device's binding id is not
                                    // used for them.
                                    if (deviceList.get(id).getDeviceType() == 6) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 1, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 7) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 2, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 8) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 3, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 9) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 4, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 10) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 5, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 11) {
                                        // Type 11 only sends openDevice with the binding id, so
                                        // tapping it repeatedly repeats the same command rather
                                        // than switching back.
                                        try {
                                            BroadcastService.getInstance().openDevice(context, deviceList.get(id).getBindingId());
                                            Log.e("device toggle", "toggled");

                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else {
                                        // Every other type, dimmers included, sends toggleDevice
                                        // with just the binding id and no target state, unlike the
                                        // KNX branch below, which picks the command from the
                                        // card's status.
                                        try {
                                            BroadcastService.getInstance().toggleDevice(context, deviceList.get(id).getBindingId());
                                            Log.e("device toggle", "toggled1");
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    }

                                }

                            }

                            //knx
                            if (deviceList.get(id).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {

                                // KNX also skips type 3. Dimmers (type 2) are written a level, and
                                // every other type gets an open or close chosen from the card's
                                // status.
                                if (deviceList.get(id).getDeviceType() != 3) {

                                    try {
                                        if (deviceList.get(id).getDeviceType() == 2) {
                                            // A reset goes out first and 100 ms pass before the
                                            // real command; every KNX send in this file is
                                            // preceded by the same reset and pause.
                                            KnxBroadcastService.getInstance().reset(context);
                                            Thread.sleep(100);

                                            // The target comes from the status the Favorite card
                                            // shows at tap time: Off writes the full level 255,
                                            // and anything else, Unreachable included, writes 0.
                                            if (StringHelper.getInstance().favoriteDeviceCardList.get(id).getStatus().equals("Off")) {
                                                KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(id).getBindingId(), "255");
                                                Thread.sleep(250);
                                            } else {
                                                KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(id).getBindingId(), "0");
                                                Thread.sleep(250);
                                            }
                                        } else {
                                            KnxBroadcastService.getInstance().reset(context);
                                            Thread.sleep(100);

                                            // A card showing On gets closeDevice and one showing
                                            // Off gets openDevice. The checks compare exact text,
                                            // case included, so any other status sends nothing
                                            // after the reset.
                                            if (StringHelper.getInstance().favoriteDeviceCardList.get(id).getStatus().equals("On")) {
                                                KnxBroadcastService.getInstance().closeDevice(context, deviceList.get(id).getBindingId());
                                            }

                                            if (StringHelper.getInstance().favoriteDeviceCardList.get(id).getStatus().equals("Off")) {
                                                KnxBroadcastService.getInstance().openDevice(context, deviceList.get(id).getBindingId());
                                            }
                                        }

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }

                                }

                            }

                        }
                    }).start();

                }

                //Rooms
                if (StringValuesHelper.getInstance().recyclerView.equals("Rooms")) {

                    // Same dispatch as Favorite mode. The TTL commands are identical, and the KNX
                    // choice reads roomDeviceCardList instead of favoriteDeviceCardList at the
                    // same index.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //ttl
                            if (deviceList.get(id).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {

                                if (deviceList.get(id).getDeviceType() != 3) {
                                    // The relay types send the same fixed relayModule arguments as
                                    // in Favorite mode, so two relay cards of the same type send
                                    // identical commands whatever their binding ids.
                                    if (deviceList.get(id).getDeviceType() == 6) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 1, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 7) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 2, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 8) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 3, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 9) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 4, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 10) {
                                        try {
                                            BroadcastService.getInstance().relayModule(context, 5, 2);
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else if (deviceList.get(id).getDeviceType() == 11) {
                                        try {
                                            // Same openDevice call as in Favorite mode, without
                                            // the log line written there.
                                            BroadcastService.getInstance().openDevice(context, deviceList.get(id).getBindingId());
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    } else {
                                        try {
                                            BroadcastService.getInstance().toggleDevice(context, deviceList.get(id).getBindingId());
                                        } catch (Exception e) {
                                            if (context != null) {
                                            }
                                        }
                                    }

                                }

                            }

                            //knx
                            if (deviceList.get(id).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {

                                if (deviceList.get(id).getDeviceType() != 3) {

                                    try {
                                        // A room dimmer flips between 255 and 0 on taps, chosen
                                        // from the status its room card shows, so any status other
                                        // than Off, such as On, sends 0.
                                        if (deviceList.get(id).getDeviceType() == 2) {
                                            KnxBroadcastService.getInstance().reset(context);
                                            Thread.sleep(100);

                                            if (StringHelper.getInstance().roomDeviceCardList.get(id).getStatus().equals("Off")) {
                                                KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(id).getBindingId(), "255");
                                                Thread.sleep(250);
                                            } else {
                                                KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(id).getBindingId(), "0");
                                                Thread.sleep(250);
                                            }
                                        } else {
                                            KnxBroadcastService.getInstance().reset(context);
                                            Thread.sleep(100);

                                            if (StringHelper.getInstance().roomDeviceCardList.get(id).getStatus().equals("On")) {
                                                KnxBroadcastService.getInstance().closeDevice(context, deviceList.get(id).getBindingId());
                                            }

                                            // Both checks are separate ifs on the same unchanged
                                            // status, so at most one fires, and a card whose
                                            // status is neither word sends nothing.
                                            if (StringHelper.getInstance().roomDeviceCardList.get(id).getStatus().equals("Off")) {
                                                KnxBroadcastService.getInstance().openDevice(context, deviceList.get(id).getBindingId());
                                            }
                                        }

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }

                                }

                            }

                        }
                    }).start();

                }

            }

        });

        // onBindViewHolder below never replaces this tap listener, so the holder keeps it through
        // every rebind and recycle.
        return rcv;
    }

    /**
     * Fills the holder for the current mode. In Favorite and Rooms it also attaches to the more
     * icon a listener that opens the detail dialog for the device's type; types without a dialog
     * get no new listener. The scene and Add Devices branches follow, reading lists that are
     * rebuilt on every call.
     */
    @Override
    public void onBindViewHolder(DeviceRecyclerViewHolders holder, int position) {

        //Favorite
        if (StringValuesHelper.getInstance().recyclerView.equals("Favorite")) {

            // Colour, icon, names and status come from the Favorite card at this position rather
            // than from the Device. WordUtils.capitalize upper-cases the first letter of each
            // space-separated word, so living room lamp shows as Living Room Lamp.
            holder.cardView.setCardBackgroundColor(StringHelper.getInstance().favoriteDeviceCardList.get(position).getCardView());
            holder.devicePhoto.setImageResource(StringHelper.getInstance().favoriteDeviceCardList.get(position).getDevicePhoto());
            holder.deviceName.setText(WordUtils.capitalize(StringHelper.getInstance().favoriteDeviceCardList.get(position).getDeviceName()));
            holder.roomName.setText(WordUtils.capitalize(StringHelper.getInstance().favoriteDeviceCardList.get(position).getRoomName()));

            // The badge is hidden only for DORLELIN devices and shown for every other family, KNX
            // included.
            if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                holder.type.setVisibility(View.INVISIBLE);
            } else {
                holder.type.setVisibility(View.VISIBLE);
            }

            // Types 3, 11 and 12 hide the status text. INVISIBLE keeps the space the view takes,
            // so card layouts line up across types.
            if (deviceList.get(position).getDeviceType() == 3 || deviceList.get(position).getDeviceType() == 11 || deviceList.get(position).getDeviceType() == 12) {
                holder.status.setVisibility(View.INVISIBLE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }

            // A thermostat whose status is neither On nor Off shows that status text unchanged,
            // while the three known words are shown through string resources so they follow the
            // locale. A non-thermostat with any other status gets no setText here and keeps the
            // text of the holder's previous bind.
            if (deviceList.get(position).getDeviceType() == 4 && !StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("On")
                    && !StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("Off")) {
                holder.status.setText(StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus());
            } else {
                if (StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("On")) {
                    holder.status.setText(context.getResources().getString(R.string.on));
                } else if (StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("Off")) {
                    holder.status.setText(context.getResources().getString(R.string.off));
                } else if (StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("Unreachable")) {
                    holder.status.setText(context.getResources().getString(R.string.unreachable));
                }
            }

            // Unreachable is red in the normal face, a thermostat's raw status red and bold, and
            // all else black. Each branch sets both colour and style, so a recycled holder carries
            // neither over.
            if (StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("Unreachable")) {
                holder.status.setTextColor(Color.RED);
                holder.status.setTypeface(holder.status.getTypeface(), Typeface.NORMAL);
            } else {
                if (deviceList.get(position).getDeviceType() == 4
                        && !StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("On")
                        && !StringHelper.getInstance().favoriteDeviceCardList.get(position).getStatus().equals("Off")) {
                    holder.status.setTextColor(Color.RED);
                    holder.status.setTypeface(holder.status.getTypeface(), Typeface.BOLD);
                } else {
                    holder.status.setTextColor(Color.BLACK);
                    holder.status.setTypeface(holder.status.getTypeface(), Typeface.NORMAL);
                }
            }

            // The selected flag only toggles visibility; the image is set in both cases, the plain
            // more icon for DORLELIN and the green one for KNX, so it is already right before it
            // shows again.
            if (StringHelper.getInstance().favoriteDeviceCardList.get(position).getSelected()) {
                holder.selected.setVisibility(View.VISIBLE);

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                    holder.selected.setImageResource(R.drawable.more);
                }

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                    holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                }

            } else {
                holder.selected.setVisibility(View.INVISIBLE);

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                    holder.selected.setImageResource(R.drawable.more);
                }

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                    holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                }

            }

            //dimmer
            if (deviceList.get(position).getDeviceType() == 2) {
                // Bound again on every dimmer bind. The listener captures the bind position, so it
                // reads the right device only while the list order matches what was last bound.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recorded so knxFeedBackStateChange knows which device's datapoints
                        // belong to this dialog.
                        device = deviceList.get(position);

                        LayoutInflater li = LayoutInflater.from(context);
                        // Stays null for a device of neither family, in which case the
                        // findViewById calls further down throw a NullPointerException.
                        View promptsView = null;
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.dimmer_detail_dialog);
                        }

                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.knx_dimmer_detail_dialog);
                        }

                        // The dialog is fetched from the same factory right after getViewMethod
                        // builds the view, and the size and background below are applied to it.
                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        if (StringHelper.getInstance().isTablet(context)) {
                            // Square: half the window height on tablets and four sevenths of it on
                            // phones, in integer math; a 1920 px tall phone gets 1920 * 4 / 7 =
                            // 1097 px a side.
                            int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        } else {
                            int height = StringHelper.getInstance().getWindowHeight(wm) * 4 / 7;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        }

                        // Transparent window background, so only the layout's own drawn shapes are
                        // visible around the content.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Both widgets go into static fields; the label is the one
                        // knxFeedBackStateChange writes when dimmer feedback arrives.
                        dimmer = promptsView.findViewById(R.id.dimmerTextView);
                        dimmerSeekBar = promptsView.findViewById(R.id.seekbar);

                        //broadcast
                        //uart receiver
                        IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                        // The cast fails unless the adapter was built with a HomeActivity context.
                        // The receiver is registered while the dialog is open.
                        HomeActivity homeActivity = (HomeActivity) context;
                        homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                        // Pairs this registration with the unregister in the dialog's dismiss
                        // hook.
                        unregisterOnDismiss(homeActivity, dialog);

                        //knx request to device
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            // Only KNX dimmers are read at opening; a TTL dimmer dialog sends no
                            // request and shows what the layout sets until the bar moves.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Reading on a worker thread keeps the 100 ms pause off
                                        // the screen's thread; the read goes to the feedback
                                        // datapoint, not the binding id used for writes.
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);

                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackDp());

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }
                                }
                            }.start();
                        }

                        // Each onChanged call sends one frame for the new value; for KNX each call
                        // starts its own thread, so several sends can be in flight during a drag.
                        dimmerSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onChanged(CircleSeekBar seekbar, int curValue) {

                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        // The TTL label shows the bar value, while the device gets
                                        // 0 for 0 and otherwise 7 * v / 10 + 30 in integer math: 1
                                        // gives 30, 50 gives 65 and 100 gives 100.
                                        dimmer.setText(curValue + context.getResources().getString(R.string.brightness));
                                        if (curValue == 0) {
                                            BroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf(0));
                                        } else {
                                            BroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf((7 * curValue / 10) + 30));
                                        }
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        // KNX brightness maps 1 to 100 onto 57 to 255, for example
                                        // 50 gives 20 * 50 / 10 + 55 = 155. Zero is sent as 0.
                                        // knxFeedBackStateChange reverses this mapping.
                                        // The frames and their pauses go out on a thread of their own,
                                        // as the dialog's read does, so dragging does not hold the
                                        // screen.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The formula would give 55 at zero, hence the
                                                    // separate branch. The KNX label is not written
                                                    // here; it changes only when knxFeedBackStateChange
                                                    // receives feedback.
                                                    if (curValue == 0) {
                                                        KnxBroadcastService.getInstance().reset(context);
                                                        Thread.sleep(100);
                                                        KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf(0));
                                                        Thread.sleep(250);
                                                    } else {
                                                        KnxBroadcastService.getInstance().reset(context);
                                                        Thread.sleep(100);
                                                        KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf((20 * curValue / 10) + 55));
                                                        Thread.sleep(250);
                                                    }
                                                } catch (Exception e) {
                                                    if (context != null) {
                                                    }
                                                }
                                            }
                                        }.start();
                                    }
                                } catch (Exception e) {
                                    if (context != null) {

                                    }
                                }

                            }

                        });

                    }
                });
            }

            //sliding switch
            if (deviceList.get(position).getDeviceType() == 3) {
                // Type 3 opens the up, stop and down dialog; both families share one layout and
                // differ only in the commands sent.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // device is recorded here too, but knxFeedBackStateChange has no branch
                        // for type 3, so feedback does not touch this dialog.
                        device = deviceList.get(position);

                        LayoutInflater li = LayoutInflater.from(context);
                        View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                layoutView, li, R.layout.blinds_curtain_shutter_detail_dialog);
                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        CardView cardViewUp = promptsView.findViewById(R.id.up);
                        CardView cardViewStop = promptsView.findViewById(R.id.stop);
                        CardView cardViewDown = promptsView.findViewById(R.id.down);

                        // Tablets get a dialog a third of the window tall and a sixth of it wide,
                        // phones half as tall and a quarter wide. The three buttons are squares as
                        // wide as the dialog, so a 1080 px wide phone gets 270 px buttons in a 270
                        // px wide dialog.
                        if (StringHelper.getInstance().isTablet(context)) {
                            int height = StringHelper.getInstance().getWindowHeight(wm) / 3;
                            int width = StringHelper.getInstance().getWindowWidth(wm) / 6;

                            dialog.getWindow().setLayout(width, height);

                            cardViewUp.getLayoutParams().height = width;
                            cardViewUp.getLayoutParams().width = width;
                            cardViewStop.getLayoutParams().height = width;
                            cardViewStop.getLayoutParams().width = width;
                            cardViewDown.getLayoutParams().height = width;
                            cardViewDown.getLayoutParams().width = width;

                        } else {
                            int height = StringHelper.getInstance().getWindowHeight(wm) * 2 / 4;
                            int width = StringHelper.getInstance().getWindowWidth(wm) / 4;
                            dialog.getWindow().setLayout(width, height);

                            cardViewUp.getLayoutParams().height = width;
                            cardViewUp.getLayoutParams().width = width;
                            cardViewStop.getLayoutParams().height = width;
                            cardViewStop.getLayoutParams().width = width;
                            cardViewDown.getLayoutParams().height = width;
                            cardViewDown.getLayoutParams().width = width;

                        }

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // For TTL, Up sends openDevice and Down closeDevice; for KNX the pairing
                        // is the other way round, Up sends closeDevice and Down openDevice.
                        cardViewUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        BroadcastService.getInstance().openDevice(context, deviceList.get(position).getBindingId());
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        // These KNX sends and their 100 ms pause run inside the
                                        // click handler itself, on the main thread, unlike the
                                        // dimmer's, which start a thread.
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().closeDevice(context, deviceList.get(position).getBindingId());
                                    }

                                } catch (Exception e) {
                                    if (context != null) {
                                    }
                                }

                            }

                        });

                        cardViewStop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        // TTL stop goes to the binding id, while KNX stop goes to
                                        // the separate stop datapoint.
                                        BroadcastService.getInstance().stopBlindsCurtainShutterDevice(context, deviceList.get(position).getBindingId());
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stopBlindsCurtainShutterDevice(context, deviceList.get(position).getStopDp());
                                    }

                                } catch (Exception e) {
                                    if (context != null) {
                                    }
                                }

                            }

                        });

                        cardViewDown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        BroadcastService.getInstance().closeDevice(context, deviceList.get(position).getBindingId());
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().openDevice(context, deviceList.get(position).getBindingId());
                                    }

                                } catch (Exception e) {
                                    if (context != null) {
                                    }
                                }

                            }

                        });

                    }
                });
            }

            //thermostat
            if (deviceList.get(position).getDeviceType() == 4) {
                // TTL and KNX thermostats open different layouts and fill different static
                // settings; each branch runs only for its own family, so a device of another
                // family opens nothing.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        device = deviceList.get(position);

                        //ttl
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            LayoutInflater li = LayoutInflater.from(context);
                            View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.thermostat_detail_dialog);

                            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            // Square dialog, half the window height on tablets and the full window
                            // width on phones, for example 1080 px a side on a 1080 px wide phone.
                            if (StringHelper.getInstance().isTablet(context)) {
                                int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            } else {
                                int height = StringHelper.getInstance().getWindowWidth(wm);
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            }

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            // Fresh defaults for each opening, sent as they stand if Set is
                            // pressed before any input or feedback: mode 1, fan 0, sleep and timer
                            // 0, one hour, target 5 and power 0. Apart from these resets, only
                            // feedBackStateChange changes powerState.
                            modeValue = "1";
                            fanMode = "0";
                            sleepMode = "0";
                            timer = "0";
                            hour = "1";
                            targetTemperature = "5";
                            powerState = "0";

                            // The static widgets are switched to this dialog's, so
                            // feedBackStateChange and the listeners below act on the views now on
                            // screen.
                            seekBar = promptsView.findViewById(R.id.seekbar);
                            setValue = promptsView.findViewById(R.id.setValue);
                            coldImageView = promptsView.findViewById(R.id.cold);
                            heatImageView = promptsView.findViewById(R.id.heat);
                            fanImageView = promptsView.findViewById(R.id.fan);
                            fanSegmentedGroup = promptsView.findViewById(R.id.fan_segmented);
                            sleepSegmentedGroup = promptsView.findViewById(R.id.sleep_segmented);
                            timerSegmentedGroup = promptsView.findViewById(R.id.timer_segmented);
                            timerHourTextView = promptsView.findViewById(R.id.timer_hour);
                            timerSeekBar = promptsView.findViewById(R.id.timer_seekbar);
                            setButton = promptsView.findViewById(R.id.set);

                            currentTemperatureTextView = promptsView.findViewById(R.id.current);

                            //broadcast
                            //uart receiver
                            IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                            HomeActivity homeActivity = (HomeActivity) context;
                            homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                            unregisterOnDismiss(homeActivity, dialog);

                            //thermostatStateDevice
                            try {
                                // Sent after the receiver is registered, so a reply to this state
                                // request cannot arrive before something listens for it. Unlike
                                // the KNX reads, this one runs on the main thread with no pause.
                                BroadcastService.getInstance().thermostatStateDevice(context, deviceList.get(position).getBindingId());

                            } catch (Exception e) {
                                if (context != null) {
                                }
                            }

                            //seekBar
                            seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onChanged(CircleSeekBar seekbar, int curValue) {

                                    // The bar starts at 0 and the scale at 5 °C, so bar 16 shows
                                    // and stores 21; targetTemperature keeps decimal degrees for
                                    // the Set frame.
                                    setValue.setText((curValue + 5) + "°C");
                                    targetTemperature = String.valueOf(curValue + 5);
                                }

                            });

                            // Each mode icon lights itself, dims the other two, recolours the bar
                            // and sets modeValue: cold 0, heat 1, fan 2. The colours only mark the
                            // mode; the target value is unchanged.
                            coldImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    seekBar.setReachedColor(Color.rgb(2, 102, 175));
                                    seekBar.setPointerColor(Color.rgb(167, 208, 239));
                                    modeValue = "0";
                                }
                            });

                            heatImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    seekBar.setReachedColor(Color.rgb(241, 148, 51));
                                    seekBar.setPointerColor(Color.rgb(255, 206, 150));
                                    modeValue = "1";
                                }
                            });

                            fanImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.therm_fan);
                                    seekBar.setReachedColor(Color.rgb(43, 167, 255));
                                    seekBar.setPointerColor(Color.rgb(201, 232, 255));
                                    modeValue = "2";
                                }
                            });

                            //fan
                            fanSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    // Fan codes 0 to 3 are later appended to modeValue, so heat
                                    // with high fan sends 12. The four checks are independent ifs,
                                    // and only the id that matches changes fanMode.
                                    if (i == R.id.low) {
                                        fanMode = "0";
                                    }

                                    if (i == R.id.medium) {
                                        fanMode = "1";
                                    }

                                    if (i == R.id.high) {
                                        fanMode = "2";
                                    }

                                    if (i == R.id.auto) {
                                        fanMode = "3";
                                    }

                                }
                            });

                            //sleep
                            sleepSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    // Sleep codes are single characters here, 0 and 1, while
                                    // feedback reports sleep as 00 and 01.
                                    if (i == R.id.sleep_off) {
                                        sleepMode = "0";
                                    }

                                    if (i == R.id.sleep_on) {
                                        sleepMode = "1";
                                    }

                                }
                            });

                            //timer
                            timerSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    // Timer has a third option, timer_null, coded 2, next to off 0
                                    // and on 1.
                                    if (i == R.id.timer_off) {
                                        timer = "0";
                                    }

                                    if (i == R.id.timer_on) {
                                        timer = "1";
                                    }

                                    if (i == R.id.timer_null) {
                                        timer = "2";
                                    }

                                }
                            });

                            //hour
                            timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // For example progress 3 shows 4H and sets hour to 4.
                                    timerHourTextView.setText(String.valueOf(i + 1) + "H");

                                    hour = String.valueOf(i + 1);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            //set
                            setButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        // Logs the power flag at error level before each send.
                                        Log.e("thermostatPowerState", powerState);
                                        // Sends everything in one call from the static fields.
                                        // Mode and fan travel as one concatenated field, so cold
                                        // with auto fan gives 03; this call runs on the main
                                        // thread.
                                        BroadcastService.getInstance().thermostatDevice(context, deviceList.get(position).getBindingId(), powerState, modeValue + fanMode, sleepMode, targetTemperature, timer, hour);

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }

                                }

                            });

                        }

                        //knx
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            // The KNX thermostat uses its own layout without the TTL fan icon,
                            // sleep and timer controls, and adds comfort, night and moon icons.
                            LayoutInflater li = LayoutInflater.from(context);
                            View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.knx_thermostat_detail_dialog);

                            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            if (StringHelper.getInstance().isTablet(context)) {
                                int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            } else {
                                int height = StringHelper.getInstance().getWindowWidth(wm);
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            }

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            // KNX defaults until the gateway's read-back or the user sets them. Fan
                            // "85" is low.
                            setMode = "05";
                            hcMode = "1";
                            ncMode = "0";
                            nightMode = "1";
                            fanMode = "85";

                            // Only the widgets this layout has are reassigned; the TTL-only
                            // statics keep pointing at the previous TTL dialog.
                            seekBar = promptsView.findViewById(R.id.seekbar);
                            setValue = promptsView.findViewById(R.id.setValue);
                            coldImageView = promptsView.findViewById(R.id.cold);
                            heatImageView = promptsView.findViewById(R.id.heat);
                            comfortImageView = promptsView.findViewById(R.id.comfort);
                            nightImageView = promptsView.findViewById(R.id.night);
                            moonImageView = promptsView.findViewById(R.id.moon);
                            fanSegmentedGroup = promptsView.findViewById(R.id.fan_segmented);
                            setButton = promptsView.findViewById(R.id.set);

                            currentTemperatureTextView = promptsView.findViewById(R.id.current);

                            //broadcast
                            //uart receiver
                            IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                            HomeActivity homeActivity = (HomeActivity) context;
                            homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                            unregisterOnDismiss(homeActivity, dialog);

                            //knx request to device
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Six reads in a fixed order, current temperature first
                                        // and then the feedback datapoints of set point,
                                        // heat/cold, comfort, night and fan, each after its own
                                        // reset and 100 ms pause, about 600 ms in all. Asking
                                        // comfort before night matters for the icons, since
                                        // knxFeedBackStateChange only draws night and moon while
                                        // ncMode is 0.
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getTemperatureDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackSetDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackHcDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackNcDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackNightDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackFanDp());

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }
                                }
                            }.start();

                            //seekBar
                            seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onChanged(CircleSeekBar seekbar, int curValue) {

                                    setValue.setText((curValue + 5) + "°C");
                                    // KNX carries the set point as 2048 + degrees * 50, so bar 0
                                    // (5 °C) gives 2298 and bar 15 (20 °C) gives 3048.
                                    setMode = String.valueOf(2048 + ((curValue + 5) * 50));
                                }

                            });

                            // Heat and cold here only swap the two icons and set hcMode; the bar
                            // colours stay as the layout draws them.
                            coldImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                    hcMode = "0";
                                }
                            });

                            heatImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    hcMode = "1";
                                }
                            });

                            // Comfort sets ncMode 1 and leaves nightMode untouched; night and moon
                            // each clear ncMode and set nightMode to 0 or 1.
                            comfortImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                    ncMode = "1";
                                }
                            });

                            nightImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night);
                                    nightMode = "0";
                                    ncMode = "0";
                                }
                            });

                            moonImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon);
                                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                    nightMode = "1";
                                    ncMode = "0";
                                }
                            });

                            //fan
                            fanSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    // Fan levels are written as 85, 170 and 255; this layout has
                                    // no auto choice.
                                    if (i == R.id.low) {
                                        fanMode = "85";
                                    }

                                    if (i == R.id.medium) {
                                        fanMode = "170";
                                    }

                                    if (i == R.id.high) {
                                        fanMode = "255";
                                    }

                                }
                            });

                            //set
                            setButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    final String set = setMode, hc = hcMode, nc = ncMode, night = nightMode, fan = fanMode;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Writes the set point, heat/cold, comfort, night
                                                // and fan as they were at the tap, in this order,
                                                // each after reset and a 100 ms pause, on a thread
                                                // of their own so the tap does not hold the screen.
                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                // The set point goes to setDp, while the read at
                                                // opening used the separate feedBackSetDp; each
                                                // setting has its own write datapoint.
                                                KnxBroadcastService.getInstance().thermostatDevice(context, deviceList.get(position).getSetDp(), set);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatDeviceHCMode(context, deviceList.get(position).getHcDp(), hc);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatDeviceNCMode(context, deviceList.get(position).getNcDp(), nc);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatNightMode(context, deviceList.get(position).getNightDp(), night);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatFanMode(context, deviceList.get(position).getFanDp(), fan);

                                            } catch (Exception e) {
                                                if (context != null) {
                                                }
                                            }
                                        }
                                    }.start();

                                }

                            });

                        }

                    }
                });
            }

            //sensor
            if (deviceList.get(position).getDeviceType() == 5) {
                // Sensor dialogs only read: they register the receiver and request the state once,
                // and the three values are filled by feedBackStateChange.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        device = deviceList.get(position);

                        LayoutInflater li = LayoutInflater.from(context);
                        View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                layoutView, li, R.layout.sensor_detail_dialog);

                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        // Declared outside the branches because the three value cards are sized
                        // from it afterwards.
                        int height;
                        if (StringHelper.getInstance().isTablet(context)) {
                            height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        } else {
                            height = StringHelper.getInstance().getWindowHeight(wm) * 4 / 7;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        }

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Static so feedBackStateChange can write the readings into the last
                        // opened sensor dialog.
                        temperatureSensorTextView = promptsView.findViewById(R.id.temperature_sensor);
                        brightnessSensorTextView = promptsView.findViewById(R.id.brightness_sensor);
                        motionSensorTextView = promptsView.findViewById(R.id.motion_sensor);

                        // These cards are local and used only for sizing.
                        CardView temperatureCardView = promptsView.findViewById(R.id.temperature);
                        CardView brightnessCardView = promptsView.findViewById(R.id.brightness);
                        CardView motionCardView = promptsView.findViewById(R.id.motion);

                        // Each card is a square a quarter of the dialog height, for example 1097 /
                        // 4 = 274 px on a 1920 px tall phone.
                        temperatureCardView.getLayoutParams().height = height / 4;
                        temperatureCardView.getLayoutParams().width = height / 4;

                        brightnessCardView.getLayoutParams().height = height / 4;
                        brightnessCardView.getLayoutParams().width = height / 4;

                        motionCardView.getLayoutParams().height = height / 4;
                        motionCardView.getLayoutParams().width = height / 4;

                        //broadcast
                        //uart receiver
                        IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                        HomeActivity homeActivity = (HomeActivity) context;
                        homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                        unregisterOnDismiss(homeActivity, dialog);

                        //sensor
                        try {
                            // Requested after the receiver is registered. feedBackStateChange
                            // fills these views only when its temperatureSensor argument is
                            // non-empty.
                            BroadcastService.getInstance().stateDevice(context, deviceList.get(position).getBindingId());

                        } catch (Exception e) {
                            if (context != null) {
                            }
                        }

                    }
                });
            }

        }

        //Rooms
        if (StringValuesHelper.getInstance().recyclerView.equals("Rooms")) {

            // Rooms mode repeats the Favorite card setup with roomDeviceCardList in place of
            // favoriteDeviceCardList; the rules for badge, status text, colour and icon are the
            // same.
            holder.cardView.setCardBackgroundColor(StringHelper.getInstance().roomDeviceCardList.get(position).getCardView());
            holder.devicePhoto.setImageResource(StringHelper.getInstance().roomDeviceCardList.get(position).getDevicePhoto());
            holder.deviceName.setText(WordUtils.capitalize(StringHelper.getInstance().roomDeviceCardList.get(position).getDeviceName()));
            holder.roomName.setText(WordUtils.capitalize(StringHelper.getInstance().roomDeviceCardList.get(position).getRoomName()));

            if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                holder.type.setVisibility(View.INVISIBLE);
            } else {
                holder.type.setVisibility(View.VISIBLE);
            }

            // As in Favorite mode, types 3, 11 and 12 hide the status.
            if (deviceList.get(position).getDeviceType() == 3 || deviceList.get(position).getDeviceType() == 11 || deviceList.get(position).getDeviceType() == 12) {
                holder.status.setVisibility(View.INVISIBLE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }

            // Raw status for a thermostat outside On and Off, translated words otherwise; an
            // unknown status on another type keeps the recycled text.
            if (deviceList.get(position).getDeviceType() == 4 && !StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("On")
                    && !StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("Off")) {
                holder.status.setText(StringHelper.getInstance().roomDeviceCardList.get(position).getStatus());
            } else {
                if (StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("On")) {
                    holder.status.setText(context.getResources().getString(R.string.on));
                } else if (StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("Off")) {
                    holder.status.setText(context.getResources().getString(R.string.off));
                } else if (StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("Unreachable")) {
                    holder.status.setText(context.getResources().getString(R.string.unreachable));
                }
            }

            if (StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("Unreachable")) {
                holder.status.setTextColor(Color.RED);
                holder.status.setTypeface(holder.status.getTypeface(), Typeface.NORMAL);
            } else {
                if (deviceList.get(position).getDeviceType() == 4
                        && !StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("On")
                        && !StringHelper.getInstance().roomDeviceCardList.get(position).getStatus().equals("Off")) {
                    holder.status.setTextColor(Color.RED);
                    holder.status.setTypeface(holder.status.getTypeface(), Typeface.BOLD);
                } else {
                    holder.status.setTextColor(Color.BLACK);
                    holder.status.setTypeface(holder.status.getTypeface(), Typeface.NORMAL);
                }
            }

            // Visibility follows the room card's selected flag while the image follows the device
            // family, in both cases.
            if (StringHelper.getInstance().roomDeviceCardList.get(position).getSelected()) {
                holder.selected.setVisibility(View.VISIBLE);

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                    holder.selected.setImageResource(R.drawable.more);
                }

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                    holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                }

            } else {
                holder.selected.setVisibility(View.INVISIBLE);

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                    holder.selected.setImageResource(R.drawable.more);
                }

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                    holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                }

            }

            //dimmer
            if (deviceList.get(position).getDeviceType() == 2) {
                // Rooms dimmer: unlike the Favorite one, only the label is made static; the bar is
                // a local variable.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        device = deviceList.get(position);

                        LayoutInflater li = LayoutInflater.from(context);
                        View promptsView = null;
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.dimmer_detail_dialog);
                        }

                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.knx_dimmer_detail_dialog);
                        }

                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        if (StringHelper.getInstance().isTablet(context)) {
                            int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        } else {
                            int height = StringHelper.getInstance().getWindowHeight(wm) * 4 / 7;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        }

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Static, so KNX feedback updates this dialog's label.
                        dimmer = promptsView.findViewById(R.id.dimmerTextView);
                        // This local seekBar hides the static thermostat bar inside the listener,
                        // so opening a Rooms dimmer does not repoint the bar that
                        // feedBackStateChange moves.
                        CircleSeekBar seekBar = promptsView.findViewById(R.id.seekbar);

                        //broadcast
                        //uart receiver
                        IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                        HomeActivity homeActivity = (HomeActivity) context;
                        homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                        unregisterOnDismiss(homeActivity, dialog);

                        //knx request to device
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            // Same single read of the feedback datapoint as the Favorite dimmer,
                            // started only for KNX.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);

                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackDp());

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }
                                }
                            }.start();
                        }

                        seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onChanged(CircleSeekBar seekbar, int curValue) {
                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        // The label shows the bar value for TTL; the KNX label is
                                        // left to feedback.
                                        dimmer.setText(curValue + context.getResources().getString(R.string.brightness));
                                        if (curValue == 0) {
                                            BroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf(0));
                                        } else {
                                            // Same TTL level mapping as the Favorite dimmer: 0
                                            // stays 0, and 20 becomes 7 * 20 / 10 + 30 = 44.
                                            BroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf((7 * curValue / 10) + 30));
                                        }
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Zero gets its own branch for the same reason as in
                                                    // Favorite mode, since the formula would give 55.
                                                    if (curValue == 0) {
                                                        KnxBroadcastService.getInstance().reset(context);
                                                        Thread.sleep(100);
                                                        KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf(0));
                                                        Thread.sleep(250);
                                                    } else {
                                                        KnxBroadcastService.getInstance().reset(context);
                                                        Thread.sleep(100);
                                                        // KNX level as in Favorite mode; 100 gives 20 * 100
                                                        // / 10 + 55 = 255, the same level a tap on an Off
                                                        // card writes.
                                                        KnxBroadcastService.getInstance().dimmerDevice(context, deviceList.get(position).getBindingId(), String.valueOf((20 * curValue / 10) + 55));
                                                        Thread.sleep(250);
                                                    }
                                                } catch (Exception e) {
                                                    if (context != null) {
                                                    }
                                                }
                                            }
                                        }.start();
                                    }
                                } catch (Exception e) {
                                    if (context != null) {

                                    }
                                }
                            }
                        });

                    }
                });
            }

            //sliding switch
            if (deviceList.get(position).getDeviceType() == 3) {
                // Room sliding switch, matching the Favorite version in layout, sizing and command
                // pairing.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        device = deviceList.get(position);

                        LayoutInflater li = LayoutInflater.from(context);
                        View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                layoutView, li, R.layout.blinds_curtain_shutter_detail_dialog);
                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        CardView cardViewUp = promptsView.findViewById(R.id.up);
                        CardView cardViewStop = promptsView.findViewById(R.id.stop);
                        CardView cardViewDown = promptsView.findViewById(R.id.down);

                        // A 1200 px tall tablet, for example, gets a 400 px tall dialog.
                        if (StringHelper.getInstance().isTablet(context)) {
                            int height = StringHelper.getInstance().getWindowHeight(wm) / 3;
                            int width = StringHelper.getInstance().getWindowWidth(wm) / 6;

                            dialog.getWindow().setLayout(width, height);

                            cardViewUp.getLayoutParams().height = width;
                            cardViewUp.getLayoutParams().width = width;
                            cardViewStop.getLayoutParams().height = width;
                            cardViewStop.getLayoutParams().width = width;
                            cardViewDown.getLayoutParams().height = width;
                            cardViewDown.getLayoutParams().width = width;

                        } else {
                            int height = StringHelper.getInstance().getWindowHeight(wm) * 2 / 4;
                            int width = StringHelper.getInstance().getWindowWidth(wm) / 4;

                            dialog.getWindow().setLayout(width, height);

                            cardViewUp.getLayoutParams().height = width;
                            cardViewUp.getLayoutParams().width = width;
                            cardViewStop.getLayoutParams().height = width;
                            cardViewStop.getLayoutParams().width = width;
                            cardViewDown.getLayoutParams().height = width;
                            cardViewDown.getLayoutParams().width = width;

                        }

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        cardViewUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        BroadcastService.getInstance().openDevice(context, deviceList.get(position).getBindingId());
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        // KNX Up again sends closeDevice, after the 100 ms pause
                                        // taken inside the click handler.
                                        KnxBroadcastService.getInstance().closeDevice(context, deviceList.get(position).getBindingId());
                                    }

                                } catch (Exception e) {
                                    if (context != null) {
                                    }
                                }
                            }
                        });
                        cardViewStop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        BroadcastService.getInstance().stopBlindsCurtainShutterDevice(context, deviceList.get(position).getBindingId());
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        // KNX stop uses getStopDp, the one datapoint in this
                                        // dialog that differs from the binding id used by up and
                                        // down.
                                        KnxBroadcastService.getInstance().stopBlindsCurtainShutterDevice(context, deviceList.get(position).getStopDp());
                                    }
                                } catch (Exception e) {
                                    if (context != null) {
                                    }
                                }
                            }
                        });
                        cardViewDown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    //ttl
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                                        BroadcastService.getInstance().closeDevice(context, deviceList.get(position).getBindingId());
                                    }

                                    //knx
                                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().openDevice(context, deviceList.get(position).getBindingId());
                                    }

                                } catch (Exception e) {
                                    if (context != null) {
                                    }
                                }
                            }
                        });
                    }
                });
            }

            //thermostat
            if (deviceList.get(position).getDeviceType() == 4) {
                // Room thermostat, which follows the Favorite version step for step for both
                // families.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        device = deviceList.get(position);

                        //ttl
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            LayoutInflater li = LayoutInflater.from(context);
                            View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.thermostat_detail_dialog);

                            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            if (StringHelper.getInstance().isTablet(context)) {
                                int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            } else {
                                int height = StringHelper.getInstance().getWindowWidth(wm);
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            }

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            // Each opening resets the TTL settings to the same defaults, so values
                            // picked in an earlier dialog do not carry over unless feedback
                            // restores them.
                            modeValue = "1";
                            fanMode = "0";
                            sleepMode = "0";
                            timer = "0";
                            hour = "1";
                            targetTemperature = "5";
                            powerState = "0";

                            // The static widgets move to this dialog so feedback and listeners act
                            // on what is on screen.
                            seekBar = promptsView.findViewById(R.id.seekbar);
                            setValue = promptsView.findViewById(R.id.setValue);
                            coldImageView = promptsView.findViewById(R.id.cold);
                            heatImageView = promptsView.findViewById(R.id.heat);
                            fanImageView = promptsView.findViewById(R.id.fan);
                            fanSegmentedGroup = promptsView.findViewById(R.id.fan_segmented);
                            sleepSegmentedGroup = promptsView.findViewById(R.id.sleep_segmented);
                            timerSegmentedGroup = promptsView.findViewById(R.id.timer_segmented);
                            timerHourTextView = promptsView.findViewById(R.id.timer_hour);
                            timerSeekBar = promptsView.findViewById(R.id.timer_seekbar);
                            setButton = promptsView.findViewById(R.id.set);

                            currentTemperatureTextView = promptsView.findViewById(R.id.current);

                            //broadcast
                            //uart receiver
                            IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                            HomeActivity homeActivity = (HomeActivity) context;
                            homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                            unregisterOnDismiss(homeActivity, dialog);

                            //thermostatStateDevice
                            try {

                                // State request right after registration, as in Favorite mode.
                                BroadcastService.getInstance().thermostatStateDevice(context, deviceList.get(position).getBindingId());

                            } catch (Exception e) {
                                if (context != null) {
                                }
                            }

                            //seekBar
                            seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onChanged(CircleSeekBar seekbar, int curValue) {

                                    // Bar 0 is 5 °C, so the top of the scale is the bar's maximum
                                    // plus 5.
                                    setValue.setText((curValue + 5) + "°C");
                                    targetTemperature = String.valueOf(curValue + 5);
                                }

                            });

                            coldImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    // Cold draws the bar in dark and light blue, heat in orange,
                                    // fan in a lighter blue.
                                    seekBar.setReachedColor(Color.rgb(2, 102, 175));
                                    seekBar.setPointerColor(Color.rgb(167, 208, 239));
                                    modeValue = "0";
                                }
                            });

                            heatImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    seekBar.setReachedColor(Color.rgb(241, 148, 51));
                                    seekBar.setPointerColor(Color.rgb(255, 206, 150));
                                    modeValue = "1";
                                }
                            });

                            fanImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.therm_fan);
                                    seekBar.setReachedColor(Color.rgb(43, 167, 255));
                                    seekBar.setPointerColor(Color.rgb(201, 232, 255));
                                    modeValue = "2";
                                }
                            });

                            //fan
                            fanSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.low) {
                                        // Same single-digit fan codes as the Favorite dialog,
                                        // appended to modeValue on Set.
                                        fanMode = "0";
                                    }

                                    if (i == R.id.medium) {
                                        fanMode = "1";
                                    }

                                    if (i == R.id.high) {
                                        fanMode = "2";
                                    }

                                    if (i == R.id.auto) {
                                        // Auto, code 3, exists only in the TTL layout.
                                        fanMode = "3";
                                    }

                                }
                            });

                            //sleep
                            sleepSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.sleep_off) {
                                        sleepMode = "0";
                                    }

                                    if (i == R.id.sleep_on) {
                                        sleepMode = "1";
                                    }

                                }
                            });

                            //timer
                            timerSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.timer_off) {
                                        timer = "0";
                                    }

                                    if (i == R.id.timer_on) {
                                        timer = "1";
                                    }

                                    if (i == R.id.timer_null) {
                                        timer = "2";
                                    }

                                }
                            });

                            //hour
                            timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    timerHourTextView.setText(String.valueOf(i + 1) + "H");

                                    hour = String.valueOf(i + 1);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            //set
                            setButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        Log.e("thermostatPowerState", powerState);
                                        // powerState, set only by the defaults above or by
                                        // feedback, goes out with every Set.
                                        BroadcastService.getInstance().thermostatDevice(context, deviceList.get(position).getBindingId(), powerState, modeValue + fanMode, sleepMode, targetTemperature, timer, hour);

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }

                                }

                            });

                        }

                        //knx
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            // KNX room thermostat: same defaults, six reads and five writes as the
                            // Favorite version.
                            LayoutInflater li = LayoutInflater.from(context);
                            View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.knx_thermostat_detail_dialog);

                            Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            if (StringHelper.getInstance().isTablet(context)) {
                                int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            } else {
                                int height = StringHelper.getInstance().getWindowWidth(wm);
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            }

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            setMode = "05";
                            hcMode = "1";
                            ncMode = "0";
                            nightMode = "1";
                            fanMode = "85";

                            seekBar = promptsView.findViewById(R.id.seekbar);
                            setValue = promptsView.findViewById(R.id.setValue);
                            coldImageView = promptsView.findViewById(R.id.cold);
                            heatImageView = promptsView.findViewById(R.id.heat);
                            comfortImageView = promptsView.findViewById(R.id.comfort);
                            nightImageView = promptsView.findViewById(R.id.night);
                            moonImageView = promptsView.findViewById(R.id.moon);
                            fanSegmentedGroup = promptsView.findViewById(R.id.fan_segmented);
                            setButton = promptsView.findViewById(R.id.set);

                            currentTemperatureTextView = promptsView.findViewById(R.id.current);

                            //broadcast
                            //uart receiver
                            IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                            HomeActivity homeActivity = (HomeActivity) context;
                            homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                            unregisterOnDismiss(homeActivity, dialog);

                            //knx request to device
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Started after registration; the thread keeps the six 100
                                        // ms pauses off the main thread.
                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getTemperatureDp());


                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackSetDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackHcDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackNcDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackNightDp());

                                        KnxBroadcastService.getInstance().reset(context);
                                        Thread.sleep(100);
                                        KnxBroadcastService.getInstance().stateDevice(context, deviceList.get(position).getFeedBackFanDp());

                                    } catch (Exception e) {
                                        if (context != null) {
                                        }
                                    }
                                }
                            }.start();

                            //seekBar
                            seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onChanged(CircleSeekBar seekbar, int curValue) {

                                    setValue.setText((curValue + 5) + "°C");
                                    // Same 2048 + degrees * 50 encoding; bar 20 (25 °C) gives
                                    // 3298.
                                    setMode = String.valueOf(2048 + ((curValue + 5) * 50));
                                }

                            });

                            coldImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                    hcMode = "0";
                                }
                            });

                            heatImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    hcMode = "1";
                                }
                            });

                            comfortImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                    // Comfort leaves nightMode as it was, so a later switch back
                                    // keeps the last night choice until night or moon is tapped.
                                    ncMode = "1";
                                }
                            });

                            nightImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night);
                                    nightMode = "0";
                                    // Night and moon both clear ncMode, so a Set after either
                                    // writes comfort off.
                                    ncMode = "0";
                                }
                            });

                            moonImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon);
                                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                    nightMode = "1";
                                    ncMode = "0";
                                }
                            });

                            //fan
                            fanSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.low) {
                                        fanMode = "85";
                                    }

                                    if (i == R.id.medium) {
                                        fanMode = "170";
                                    }

                                    if (i == R.id.high) {
                                        fanMode = "255";
                                    }

                                }
                            });

                            //set
                            setButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Snapshot taken on the main thread before the thread starts,
                                    // so clicks or feedback during the five 100 ms pauses do not
                                    // change what is sent.
                                    final String set = setMode, hc = hcMode, nc = ncMode, night = nightMode, fan = fanMode;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                // Set point first, written to setDp with the encoded
                                                // value.
                                                KnxBroadcastService.getInstance().thermostatDevice(context, deviceList.get(position).getSetDp(), set);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatDeviceHCMode(context, deviceList.get(position).getHcDp(), hc);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatDeviceNCMode(context, deviceList.get(position).getNcDp(), nc);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                KnxBroadcastService.getInstance().thermostatNightMode(context, deviceList.get(position).getNightDp(), night);

                                                KnxBroadcastService.getInstance().reset(context);
                                                Thread.sleep(100);
                                                // Fan goes last; each of the five writes has its own
                                                // datapoint getter.
                                                KnxBroadcastService.getInstance().thermostatFanMode(context, deviceList.get(position).getFanDp(), fan);

                                            } catch (Exception e) {
                                                if (context != null) {
                                                }
                                            }
                                        }
                                    }.start();

                                }

                            });

                        }

                    }
                });
            }

            //sensor
            if (deviceList.get(position).getDeviceType() == 5) {
                // Room sensor dialog, matching the Favorite one.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        device = deviceList.get(position);

                        LayoutInflater li = LayoutInflater.from(context);
                        View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                layoutView, li, R.layout.sensor_detail_dialog);

                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        int height;
                        if (StringHelper.getInstance().isTablet(context)) {
                            height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        } else {
                            height = StringHelper.getInstance().getWindowHeight(wm) * 4 / 7;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        }

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Static so feedback can fill them; only temperature, brightness and
                        // motion are shown.
                        temperatureSensorTextView = promptsView.findViewById(R.id.temperature_sensor);
                        brightnessSensorTextView = promptsView.findViewById(R.id.brightness_sensor);
                        motionSensorTextView = promptsView.findViewById(R.id.motion_sensor);

                        CardView temperatureCardView = promptsView.findViewById(R.id.temperature);
                        CardView brightnessCardView = promptsView.findViewById(R.id.brightness);
                        CardView motionCardView = promptsView.findViewById(R.id.motion);

                        temperatureCardView.getLayoutParams().height = height / 4;
                        temperatureCardView.getLayoutParams().width = height / 4;

                        brightnessCardView.getLayoutParams().height = height / 4;
                        brightnessCardView.getLayoutParams().width = height / 4;

                        motionCardView.getLayoutParams().height = height / 4;
                        motionCardView.getLayoutParams().width = height / 4;

                        //broadcast
                        //uart receiver
                        IntentFilter intentFilter = new IntentFilter("com.jr.uart.broadcast.receive");

                        HomeActivity homeActivity = (HomeActivity) context;
                        homeActivity.registerReceiver(broadcastReceiver, intentFilter);
                        unregisterOnDismiss(homeActivity, dialog);

                        //sensor
                        try {
                            // State request after registration, sent on the main thread.
                            BroadcastService.getInstance().stateDevice(context, deviceList.get(position).getBindingId());

                        } catch (Exception e) {
                            if (context != null) {
                            }
                        }

                    }
                });
            }

        }

        // Rebuilt from StringHelper's full card and state lists on every bind, whatever the mode,
        // but only the scene branch below reads them, at the same position as deviceList.
        List<DeviceCard> newDeviceCardList = StringHelper.getInstance().selectedDeviceCardList(StringHelper.getInstance().deviceIdList(StringHelper.getInstance().deviceCardList));
        // Scene dialogs capture this list and write their edits into its DeviceState entries.
        List<DeviceState> newDeviceStateList = StringHelper.getInstance().selectedDeviceStateList(StringHelper.getInstance().deviceStateIdList(StringHelper.getInstance().deviceStateList));

        if (StringValuesHelper.getInstance().recyclerView.equals("New Scene")
                || StringValuesHelper.getInstance().recyclerView.equals("Scene Detail")) {

            // Card fields come from the selected scene card list rather than the Favorite or Rooms
            // lists.
            holder.cardView.setCardBackgroundColor(newDeviceCardList.get(position).getCardView());
            holder.deviceName.setText(WordUtils.capitalize(newDeviceCardList.get(position).getDeviceName()));
            holder.roomName.setText(WordUtils.capitalize(newDeviceCardList.get(position).getRoomName()));
            holder.devicePhoto.setImageResource(newDeviceCardList.get(position).getDevicePhoto());

            // Only the two known families set the badge here; another family keeps the recycled
            // holder's visibility.
            if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                holder.type.setVisibility(View.INVISIBLE);
            }

            if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                holder.type.setVisibility(View.VISIBLE);
            }

            // Unlike Favorite and Rooms, type 3 shows its status in scenes; only 11 and 12 hide
            // it.
            if (deviceList.get(position).getDeviceType() == 11 || deviceList.get(position).getDeviceType() == 12) {
                holder.status.setVisibility(View.INVISIBLE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }

            // A dimmer state other than on or off is a level, shown with the brightness suffix, so
            // 40 shows 40 and the suffix; capitalize leaves digits alone. Every other case shows
            // the on text only for exactly on and the off text for anything else.
            if (deviceList.get(position).getDeviceType() == 2
                    && !newDeviceStateList.get(position).getState().equals("on") && !newDeviceStateList.get(position).getState().equals("off")) {
                holder.status.setText(WordUtils.capitalize(newDeviceStateList.get(position).getState()) + context.getResources().getString(R.string.brightness));
            } else {
                holder.status.setText(newDeviceStateList.get(position).getState().equals("on") ? context.getResources().getString(R.string.on) : context.getResources().getString(R.string.off));
            }

            // Unselected cards hide the icon without changing its image, unlike the Favorite and
            // Rooms branches.
            if (newDeviceCardList.get(position).getSelected()) {
                holder.selected.setVisibility(View.VISIBLE);

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                    holder.selected.setImageResource(R.drawable.more);
                }

                if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                    holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                }
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }

            //dimmer
            if (deviceList.get(position).getDeviceType() == 2) {
                // Repeats for dimmers the selected-icon setup done just above.
                if (newDeviceCardList.get(position).getSelected()) {
                    holder.selected.setVisibility(View.VISIBLE);

                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                        holder.selected.setImageResource(R.drawable.more);
                    }

                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                        holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                    }
                }

                // Scene dimmer dialog: no receiver, no static fields and no device commands; the
                // bar only edits the scene state.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater li = LayoutInflater.from(context);
                        View promptsView = null;
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.dimmer_detail_dialog);
                        }

                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.knx_dimmer_detail_dialog);
                        }

                        Dialog dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                        if (StringHelper.getInstance().isTablet(context)) {
                            int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        } else {
                            int height = StringHelper.getInstance().getWindowHeight(wm) * 4 / 7;
                            int width = height;
                            dialog.getWindow().setLayout(width, height);
                        }

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Local label and bar, so device feedback, which writes the static label,
                        // cannot reach this dialog.
                        TextView dimmer = promptsView.findViewById(R.id.dimmerTextView);
                        CircleSeekBar seekBar = promptsView.findViewById(R.id.seekbar);

                        // on starts the bar at 100 and off at 0; any other state must parse as an
                        // integer or parseInt throws NumberFormatException.
                        if (newDeviceStateList.get(position).getState().equals("on")) {
                            seekBar.setCurProcess(100);
                            dimmer.setText("100" + context.getResources().getString(R.string.brightness));
                        } else if (newDeviceStateList.get(position).getState().equals("off")) {
                            seekBar.setCurProcess(0);
                            dimmer.setText("0" + context.getResources().getString(R.string.brightness));
                        } else {
                            seekBar.setCurProcess(Integer.parseInt(newDeviceStateList.get(position).getState()));
                            dimmer.setText(newDeviceStateList.get(position).getState() + context.getResources().getString(R.string.brightness));
                        }

                        // Every change writes the level into the state list and the card's status
                        // text, so the scene keeps the last value the bar reached; 0 is stored as
                        // 0, not as off.
                        seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onChanged(CircleSeekBar seekbar, int curValue) {
                                dimmer.setText(curValue + context.getResources().getString(R.string.brightness));
                                newDeviceStateList.get(position).setState(String.valueOf(curValue));
                                holder.status.setText(WordUtils.capitalize(newDeviceStateList.get(position).getState()) + context.getResources().getString(R.string.brightness));
                            }
                        });

                    }
                });
            }

            //thermostat
            if (deviceList.get(position).getDeviceType() == 4) {
                if (newDeviceCardList.get(position).getSelected()) {
                    holder.selected.setVisibility(View.VISIBLE);

                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                        holder.selected.setImageResource(R.drawable.more);
                    }

                    if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                        holder.selected.setImageResource(R.drawable.zzzzz_green_more);
                    }
                }
                // Scene thermostat dialog: the statics start from the saved state, and the button
                // becomes Save, storing them back instead of sending.
                holder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Declared before both family branches and assigned in each; each Save
                        // handler dismisses through a final copy.
                        Dialog dialog;
                        WindowManager wm;

                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                            LayoutInflater li = LayoutInflater.from(context);
                            View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.thermostat_detail_dialog);

                            dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            if (StringHelper.getInstance().isTablet(context)) {
                                int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            } else {
                                int height = StringHelper.getInstance().getWindowWidth(wm);
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            }

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            // Starts the settings from the saved state instead of defaults, so
                            // Save writes untouched fields back unchanged. powerState is not
                            // loaded and Save does not store it.
                            modeValue = newDeviceStateList.get(position).getHvac();
                            fanMode = newDeviceStateList.get(position).getFan();
                            sleepMode = newDeviceStateList.get(position).getSleep();
                            timer = newDeviceStateList.get(position).getTimer();
                            hour = newDeviceStateList.get(position).getTimerHour();
                            // The saved target may be empty; the check below replaces it before it
                            // is parsed.
                            targetTemperature = newDeviceStateList.get(position).getTargetTemperature();

                            // No receiver is registered and no state request is sent, so only the
                            // user changes these views.
                            seekBar = promptsView.findViewById(R.id.seekbar);
                            setValue = promptsView.findViewById(R.id.setValue);
                            coldImageView = promptsView.findViewById(R.id.cold);
                            heatImageView = promptsView.findViewById(R.id.heat);
                            fanImageView = promptsView.findViewById(R.id.fan);
                            fanSegmentedGroup = promptsView.findViewById(R.id.fan_segmented);
                            sleepSegmentedGroup = promptsView.findViewById(R.id.sleep_segmented);
                            timerSegmentedGroup = promptsView.findViewById(R.id.timer_segmented);
                            timerHourTextView = promptsView.findViewById(R.id.timer_hour);
                            timerSeekBar = promptsView.findViewById(R.id.timer_seekbar);
                            setButton = promptsView.findViewById(R.id.set);

                            currentTemperatureTextView = promptsView.findViewById(R.id.current);

                            //targetTemperatureView

                            if (newDeviceStateList.get(position).getTargetTemperature().equals("")) {
                                // An empty target becomes 5 in the state itself, so parseInt gets
                                // a number and the bar starts at 0.
                                newDeviceStateList.get(position).setTargetTemperature("5");
                            }
                            // A saved 21 puts the bar at 16 and the label at 21 °C.
                            seekBar.setCurProcess(Integer.parseInt(newDeviceStateList.get(position).getTargetTemperature()) - 5);
                            setValue.setText(newDeviceStateList.get(position).getTargetTemperature() + "°C");

                            if (newDeviceStateList.get(position).getHvac().equals("0")) {
                                // The HVAC code picks icons and colours as the mode icons do, 0
                                // cold, 1 heat, 2 fan; other codes leave the layout's defaults.
                                heatImageView.setImageResource(R.drawable.off_heat);
                                coldImageView.setImageResource(R.drawable.cold);
                                fanImageView.setImageResource(R.drawable.off_therm_fan);
                                seekBar.setReachedColor(Color.rgb(2, 102, 175));
                                seekBar.setPointerColor(Color.rgb(167, 208, 239));
                            } else {
                                if (newDeviceStateList.get(position).getHvac().equals("1")) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    seekBar.setReachedColor(Color.rgb(241, 148, 51));
                                    seekBar.setPointerColor(Color.rgb(255, 206, 150));
                                } else {
                                    if (newDeviceStateList.get(position).getHvac().equals("2")) {
                                        heatImageView.setImageResource(R.drawable.off_heat);
                                        coldImageView.setImageResource(R.drawable.off_cold);
                                        fanImageView.setImageResource(R.drawable.therm_fan);
                                        seekBar.setReachedColor(Color.rgb(43, 167, 255));
                                        seekBar.setPointerColor(Color.rgb(201, 232, 255));
                                    }
                                }
                            }

                            if (newDeviceStateList.get(position).getFan().equals("0")) {
                                // check runs before the listeners are attached below, so these
                                // initial selections do not fire them; fanMode already holds the
                                // saved value.
                                fanSegmentedGroup.check(R.id.low);
                            } else {
                                if (newDeviceStateList.get(position).getFan().equals("1")) {
                                    fanSegmentedGroup.check(R.id.medium);
                                } else {
                                    if (newDeviceStateList.get(position).getFan().equals("2")) {
                                        fanSegmentedGroup.check(R.id.high);
                                    } else {
                                        if (newDeviceStateList.get(position).getFan().equals("3")) {
                                            fanSegmentedGroup.check(R.id.auto);
                                        }
                                    }
                                }
                            }

                            //sleep
                            if (newDeviceStateList.get(position).getSleep().equals("0")) {
                                // Sleep is stored as the single characters 0 and 1 that Save
                                // writes.
                                sleepSegmentedGroup.check(R.id.sleep_off);
                            } else {
                                if (newDeviceStateList.get(position).getSleep().equals("1")) {
                                    sleepSegmentedGroup.check(R.id.sleep_on);
                                }
                            }

                            //timer
                            if (newDeviceStateList.get(position).getTimer().equals("0")) {
                                // Timer codes 0, 1 and 2 select off, on and timer_null.
                                timerSegmentedGroup.check(R.id.timer_off);
                            } else {
                                if (newDeviceStateList.get(position).getTimer().equals("1")) {
                                    timerSegmentedGroup.check(R.id.timer_on);
                                } else {
                                    if (newDeviceStateList.get(position).getTimer().equals("2")) {
                                        timerSegmentedGroup.check(R.id.timer_null);
                                    }
                                }
                            }

                            // An empty hour becomes 1, giving progress 0.
                            if (newDeviceStateList.get(position).getTimerHour().equals("")) {
                                newDeviceStateList.get(position).setTimerHour("1");
                            }
                            // progress p shows hour p + 1
                            timerSeekBar.setProgress(Integer.parseInt(newDeviceStateList.get(position).getTimerHour()) - 1);
                            timerHourTextView.setText(newDeviceStateList.get(position).getTimerHour() + "H");

                            //seekBar
                            seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onChanged(CircleSeekBar seekbar, int curValue) {

                                    setValue.setText((curValue + 5) + "°C");
                                    // The scene stores the target as plain degrees, the same form
                                    // it is read back in.
                                    targetTemperature = String.valueOf(curValue + 5);
                                }

                            });

                            coldImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    seekBar.setReachedColor(Color.rgb(2, 102, 175));
                                    seekBar.setPointerColor(Color.rgb(167, 208, 239));
                                    modeValue = "0";
                                }
                            });

                            heatImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.off_therm_fan);
                                    seekBar.setReachedColor(Color.rgb(241, 148, 51));
                                    seekBar.setPointerColor(Color.rgb(255, 206, 150));
                                    modeValue = "1";
                                }
                            });

                            fanImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    fanImageView.setImageResource(R.drawable.therm_fan);
                                    seekBar.setReachedColor(Color.rgb(43, 167, 255));
                                    seekBar.setPointerColor(Color.rgb(201, 232, 255));
                                    modeValue = "2";
                                }
                            });

                            //fan
                            fanSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    // Same fan codes as the live TTL dialog, stored as is on Save.
                                    if (i == R.id.low) {
                                        fanMode = "0";
                                    }

                                    if (i == R.id.medium) {
                                        fanMode = "1";
                                    }

                                    if (i == R.id.high) {
                                        fanMode = "2";
                                    }

                                    if (i == R.id.auto) {
                                        fanMode = "3";
                                    }

                                }
                            });

                            //sleep
                            sleepSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.sleep_off) {
                                        sleepMode = "0";
                                    }

                                    if (i == R.id.sleep_on) {
                                        sleepMode = "1";
                                    }

                                }
                            });

                            //timer
                            timerSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.timer_off) {
                                        timer = "0";
                                    }

                                    if (i == R.id.timer_on) {
                                        timer = "1";
                                    }

                                    if (i == R.id.timer_null) {
                                        timer = "2";
                                    }

                                }
                            });

                            //hour
                            timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    timerHourTextView.setText(String.valueOf(i + 1) + "H");

                                    hour = String.valueOf(i + 1);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }

                            });

                            //set
                            setButton.setText(context.getResources().getString(R.string.save));
                            // Reused as Save: the settings go into the state list and the dialog
                            // closes, with nothing sent to the device.
                            Dialog dialogToDismiss = dialog;
                            setButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Mode and fan are stored as separate fields here, unlike the
                                    // live Set frame, which joins them.
                                    newDeviceStateList.get(position).setHvac(modeValue);
                                    newDeviceStateList.get(position).setFan(fanMode);
                                    newDeviceStateList.get(position).setTimer(timer);
                                    newDeviceStateList.get(position).setTimerHour(hour);
                                    newDeviceStateList.get(position).setSleep(sleepMode);
                                    // Current temperature is stored as null; only settings the
                                    // user can choose are kept.
                                    newDeviceStateList.get(position).setCurrentTemperature(null);
                                    newDeviceStateList.get(position).setTargetTemperature(targetTemperature);

                                    dialogToDismiss.dismiss();
                                }

                            });

                        }

                        //knx
                        if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                            // KNX scene thermostat: same layout as the live one, starting from the
                            // saved set value and modes.
                            LayoutInflater li = LayoutInflater.from(context);
                            View promptsView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(context,
                                    layoutView, li, R.layout.knx_thermostat_detail_dialog);

                            dialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();

                            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            if (StringHelper.getInstance().isTablet(context)) {
                                int height = StringHelper.getInstance().getWindowHeight(wm) / 2;
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            } else {
                                int height = StringHelper.getInstance().getWindowWidth(wm);
                                int width = height;
                                dialog.getWindow().setLayout(width, height);
                            }

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            // Loaded as saved; setMode here is whole degrees, the form this scene
                            // dialog stores.
                            setMode = newDeviceStateList.get(position).getSetValue();
                            hcMode = newDeviceStateList.get(position).getHcMode();
                            ncMode = newDeviceStateList.get(position).getNcMode();
                            nightMode = newDeviceStateList.get(position).getNightMode();
                            fanMode = newDeviceStateList.get(position).getFanMode();

                            seekBar = promptsView.findViewById(R.id.seekbar);
                            setValue = promptsView.findViewById(R.id.setValue);
                            coldImageView = promptsView.findViewById(R.id.cold);
                            heatImageView = promptsView.findViewById(R.id.heat);
                            comfortImageView = promptsView.findViewById(R.id.comfort);
                            nightImageView = promptsView.findViewById(R.id.night);
                            moonImageView = promptsView.findViewById(R.id.moon);
                            fanSegmentedGroup = promptsView.findViewById(R.id.fan_segmented);
                            setButton = promptsView.findViewById(R.id.set);

                            currentTemperatureTextView = promptsView.findViewById(R.id.current);

                            //setValue
                            setValue.setText(Integer.parseInt(newDeviceStateList.get(position).getSetValue()) + "°C");
                            // Both this and the label read the saved value as whole degrees: 21
                            // shows 21 °C and puts the bar at 16. A value that is not a plain
                            // integer, such as an empty one, makes parseInt throw.
                            seekBar.setCurProcess(Integer.parseInt(newDeviceStateList.get(position).getSetValue()) - 5);

                            //hcMode
                            if (newDeviceStateList.get(position).getHcMode().equals("1")) {
                                // 1 lights heat and 0 cold; other values keep the layout's icons.
                                heatImageView.setImageResource(R.drawable.heat);
                                coldImageView.setImageResource(R.drawable.off_cold);
                            } else {
                                if (newDeviceStateList.get(position).getHcMode().equals("0")) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                }
                            }

                            //ncMode
                            if (newDeviceStateList.get(position).getNcMode().equals("0")) {
                                // With ncMode 0, nightMode picks night (0) or moon (1); with
                                // ncMode 1, comfort is lit and both night icons are off.
                                if (newDeviceStateList.get(position).getNightMode().equals("0")) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                } else {
                                    if (newDeviceStateList.get(position).getNightMode().equals("1")) {
                                        comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                        nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                        moonImageView.setImageResource(R.drawable.zzzzz_moon);
                                    }
                                }
                            }

                            if (newDeviceStateList.get(position).getNcMode().equals("1")) {
                                comfortImageView.setImageResource(R.drawable.zzzz_comfort);
                                nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                            }

                            //fanMode
                            if (newDeviceStateList.get(position).getFanMode().equals("85")) {
                                // Saved fan values are the decimal write levels, 85, 170 and 255,
                                // matched as text.
                                fanSegmentedGroup.check(R.id.low);
                            } else {
                                if (newDeviceStateList.get(position).getFanMode().equals("170")) {
                                    fanSegmentedGroup.check(R.id.medium);
                                } else {
                                    if (newDeviceStateList.get(position).getFanMode().equals("255")) {
                                        fanSegmentedGroup.check(R.id.high);
                                    }
                                }
                            }

                            //seekBar
                            seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onChanged(CircleSeekBar seekbar, int curValue) {

                                    setValue.setText((curValue + 5) + "°C");
                                    // Stores plain degrees, so bar 16 stores 21, the form the
                                    // opening code reads back; the live KNX dialogs keep the
                                    // 2048-based encoding in setMode instead.
                                    setMode = String.valueOf(curValue + 5);
                                }

                            });

                            coldImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.off_heat);
                                    coldImageView.setImageResource(R.drawable.cold);
                                    hcMode = "0";
                                }
                            });

                            heatImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    heatImageView.setImageResource(R.drawable.heat);
                                    coldImageView.setImageResource(R.drawable.off_cold);
                                    hcMode = "1";
                                }
                            });

                            comfortImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                    ncMode = "1";
                                }
                            });

                            nightImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                                    nightImageView.setImageResource(R.drawable.zzzz_night);
                                    nightMode = "0";
                                    ncMode = "0";
                                }
                            });

                            moonImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                                    moonImageView.setImageResource(R.drawable.zzzzz_moon);
                                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                                    nightMode = "1";
                                    ncMode = "0";
                                }
                            });

                            //fan
                            fanSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                    if (i == R.id.low) {
                                        fanMode = "85";
                                    }

                                    if (i == R.id.medium) {
                                        fanMode = "170";
                                    }

                                    if (i == R.id.high) {
                                        fanMode = "255";
                                    }

                                }
                            });

                            //set
                            setButton.setText(context.getResources().getString(R.string.save));
                            // Save for KNX scenes: heat/cold, set value and fan are stored as
                            // chosen, and the comfort and night pair as below.
                            Dialog dialogToDismiss = dialog;
                            setButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    newDeviceStateList.get(position).setHcMode(hcMode);

                                    // ncMode 0 keeps the chosen night or moon; ncMode 1 stores an
                                    // empty nightMode, so reopening lights comfort and neither
                                    // night icon.
                                    if (ncMode.equals("0")) {
                                        newDeviceStateList.get(position).setNcMode("0");
                                        newDeviceStateList.get(position).setNightMode(nightMode);
                                    }

                                    if (ncMode.equals("1")) {
                                        newDeviceStateList.get(position).setNcMode("1");
                                        newDeviceStateList.get(position).setNightMode("");
                                    }

                                    // setMode is stored as whole degrees.
                                    newDeviceStateList.get(position).setSetValue(setMode);
                                    newDeviceStateList.get(position).setFanMode(fanMode);

                                    // Dismissing closes only this dialog; the scene state has
                                    // already been written above.
                                    dialogToDismiss.dismiss();
                                }

                            });

                        }

                    }
                });
            }

        }

        // Add Devices shows every device on a white card with its own name, room and icon and an
        // empty status; the selected icon is an empty circle for Off and a checked circle for any
        // other status.
        if (StringValuesHelper.getInstance().recyclerView.equals("Add Devices")) {

            // A new RoomDataSource is made on every bind in this mode.
            RoomDataSource roomDataSource = new RoomDataSource(context);
            holder.cardView.setCardBackgroundColor(Color.WHITE);
            holder.deviceName.setText(WordUtils.capitalize(deviceList.get(position).getName()));
            // The room name is taken from the first row the lookup returns for the parsed room id,
            // so the id must be numeric and the lookup must return a first row.
            holder.roomName.setText(WordUtils.capitalize(roomDataSource.getRoomId(Integer.parseInt(deviceList.get(position).getRoomId())).get(0).getName()));
            holder.devicePhoto.setImageResource(deviceList.get(position).getIconName());
            holder.status.setText("");

            if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE) {
                holder.type.setVisibility(View.INVISIBLE);
            }

            if (deviceList.get(position).getType() == StaticValuesHelper.getInstance().KNX_DEVICE) {
                holder.type.setVisibility(View.VISIBLE);
            }

            // Reads StringHelper.deviceCardList at this position, so that list must mirror
            // deviceList in this mode.
            if (StringHelper.getInstance().deviceCardList.get(position).getStatus().equals("Off")) {
                holder.selected.setImageResource(R.drawable.circle);
            } else {
                holder.selected.setImageResource(R.drawable.check_circle);
            }

        }

    }

    /**
     * The count comes from deviceList in every mode, so the mode's card or state list must be at
     * least this long.
     */
    @Override
    public int getItemCount() {
        return this.deviceList.size();
    }

    /**
     * Unregisters broadcastReceiver from homeActivity when the dialog is dismissed. A dialog opened
     * since then keeps the receiver.
     */
    private void unregisterOnDismiss(final HomeActivity homeActivity, Dialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog()) {
                    homeActivity.unregisterReceiver(broadcastReceiver);
                }
            }
        });
    }

    /**
     * Shared by every dialog, registered when one opens and unregistered when it is dismissed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread, since it is registered without a handler; any exception in it
        // ends the call quietly through the outer catch.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing COMMAND extra gives null, equals then throws, and the outer catch ends
                // the call with nothing done.
                String action = intent.getStringExtra("COMMAND");

                //1. UART Receiver
                if (action.equals("KeyUartMessage")) {
                    // The raw message is passed on unchanged to both buffers.
                    String message = intent.getStringExtra("UartReceiverMessage");

                    // TTL data is appended to a running buffer, while KNX data replaces its
                    // buffer on each message. Each helper then parses its own buffer.
                    StringValuesHelper.getInstance().feedBackData = StringValuesHelper.getInstance().feedBackData + message;

                    // The TTL helper runs with the grown buffer before knxFeedBackData is
                    // replaced; each helper is called right after its own buffer is set.
                    FeedBackHelper.getInstance().deviceFeedBack.feedBack();

                    //knx feedback
                    StringValuesHelper.getInstance().knxFeedBackData = message;

                    KnxFeedBackHelper.getInstance().deviceFeedBack.feedBack();

                    //others
                    StringHelper.getInstance().hexStringToByteArray(message);

                    // Logs each raw message at error level.
                    Log.e("deviceRVAdapterDR", message);

                }

                //2. failure
                if (action.equals("FAILED")) {
                    // The failure code comes from its own extra; a null code throws and is caught.
                    String failedCode = intent.getStringExtra("FAILED");

                    // Only the SCENEMODEON code gets a reply, sceneModeOff; other failure codes
                    // are ignored.
                    if (failedCode.equals("SCENEMODEON")) {
                        //sceneMode
                        BroadcastService.getInstance().sceneModeOff(context);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Updates the open dimmer or KNX thermostat dialog from one feedback frame. dp is turned into
     * decimal text with hexToDec and compared with the device's write and feedback datapoints, and
     * status is the value as hex text. It works on the static device and views, so a Favorite or
     * Rooms dialog must have been opened, and since it changes views it must run on the main
     * thread.
     */
    public static void knxFeedBackStateChange(String dp, String status) {

        // Only dimmers and thermostats are handled; other device types ignore the frame.
        if (device.getDeviceType() == 2) {
            //dimmer
            if (device.getBindingId().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))
                    || device.getFeedBackDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // 00 is handled apart because the formula would give (0 - 55) * 10 / 20 = -27.
                // Otherwise a decimal value of 155 shows (155 - 55) * 10 / 20 = 50, undoing the 20
                // * v / 10 + 55 write.
                if (status.equals("00")) {
                    dimmer.setText("0" + context.getResources().getString(R.string.brightness));
                } else {
                    dimmer.setText((StringHelper.getInstance().hexToDec(status) - 55) * 10 / 20 + context.getResources().getString(R.string.brightness));
                }
            }
        }

        // Each datapoint check below is independent, so one frame can update several settings if
        // their datapoints coincide.
        if (device.getDeviceType() == 4) {
            //set
            if (device.getSetDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))
                    || device.getFeedBackSetDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // Values up to 2048 are divided by 100. Above that the 2048 + degrees * 50
                // encoding applies, for example 3098 gives 21 °C. Set writes the value as read.
                setMode = String.valueOf(StringHelper.getInstance().hexToDec(status));
                // Both branches use integer division: 2000 shows 20 °C, and 3123 shows (3123 -
                // 2048) / 50 = 21 °C.
                if (StringHelper.getInstance().hexToDec(status) <= 2048) {
                    setValue.setText(StringHelper.getInstance().hexToDec(status) / 100 + "°C");
                } else {
                    setValue.setText((StringHelper.getInstance().hexToDec(status) - 2048) / 50 + "°C");
                }
            }

            //hc
            if (device.getHcDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))
                    || device.getFeedBackHcDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // As sent: hcMode "1" is heat.
                if (status.equals("01")) {
                    // Statuses other than 00 and 01 change neither the icons nor hcMode.
                    heatImageView.setImageResource(R.drawable.heat);
                    coldImageView.setImageResource(R.drawable.off_cold);
                    hcMode = "1";
                }
                if (status.equals("00")) {
                    heatImageView.setImageResource(R.drawable.off_heat);
                    coldImageView.setImageResource(R.drawable.cold);
                    hcMode = "0";
                }
            }

            //nc
            if (device.getNcDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))
                    || device.getFeedBackNcDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // Only "01" on this datapoint changes the icons. On the night datapoint, "00"
                // selects the night icon and "01" the moon icon, as sent, while comfort is off.
                ncMode = status.equals("01") ? "1" : "0";
                // The comfort icon is lit only on 01; 00 leaves the icons for the night datapoint
                // to draw.
                if (status.equals("01")) {
                    comfortImageView.setImageResource(R.drawable.zzzz_comfort);
                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                }
            }

            //night
            if (device.getNightDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))
                    || device.getFeedBackNightDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // Any status other than 00 counts as 1. The icons change only while ncMode is 0,
                // so after comfort feedback of 01 a night frame only updates nightMode.
                nightMode = status.equals("00") ? "0" : "1";
                if (status.equals("01") && ncMode.equals("0")) {
                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                    moonImageView.setImageResource(R.drawable.zzzzz_moon);
                    nightImageView.setImageResource(R.drawable.zzzz_night_off);
                }
                if (status.equals("00") && ncMode.equals("0")) {
                    comfortImageView.setImageResource(R.drawable.zzzz_comfort_off);
                    moonImageView.setImageResource(R.drawable.zzzzz_moon_off);
                    nightImageView.setImageResource(R.drawable.zzzz_night);
                }
            }

            //fan
            if (device.getFanDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))
                    || device.getFeedBackFanDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // Fan feedback compares hex text; AA and FF are hex for 170 and 255, the medium
                // and high levels the dialog writes. Checking a segment runs the group's listener
                // when the choice changes, which sets fanMode to the matching write value.
                if (status.equals("00")) {
                    fanSegmentedGroup.check(R.id.low);
                } else if (status.equals("AA")) {
                    fanSegmentedGroup.check(R.id.medium);
                } else if (status.equals("FF")) {
                    fanSegmentedGroup.check(R.id.high);
                }
            }

            //temperature
            if (device.getTemperatureDp().equals(String.valueOf(StringHelper.getInstance().hexToDec(dp)))) {
                // Current temperature uses only the above-2048 decoding, so 3148 gives (3148 -
                // 2048) / 50 = 22 °C; it is matched on temperatureDp alone, with no feedback twin.
                currentTemperatureTextView.setText((StringHelper.getInstance().hexToDec(status) - 2048) / 50 + "°C");
            }

        }
    }

    /**
     * Called for TTL feedback. A non-empty currentTemperature updates the thermostat views, and a
     * non-empty temperatureSensor updates the sensor views. The values are hex strings, and the
     * views are the static ones from the last opened dialog.
     */
    public static void feedBackStateChange(String feedBackId, String feedBackState, String mode, String fan, String sleep, String currentTemperature, String targetTemperature, String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {

        //thermostat

        if (currentTemperature != "") {
            //powerState
            if (feedBackState.equals("01")) {
                // 01 sets powerState 1 and any other state 0; the Set button sends whatever this
                // left.
                powerState = "1";
            } else {
                powerState = "0";
            }

            // Both temperatures are shown as hexToDec gives them, in whole degrees; a target of 21
            // puts the bar at 16, matching the dialog's offset of 5.
            currentTemperatureTextView.setText(StringHelper.getInstance().hexToDec(currentTemperature) + "°C");
            setValue.setText(StringHelper.getInstance().hexToDec(targetTemperature) + "°C");
            seekBar.setCurProcess(StringHelper.getInstance().hexToDec(targetTemperature) - 5);

            //mode
            if (mode.equals("0")) {
                // Same icons, colours and modeValue as the mode icon clicks; an unknown mode
                // leaves all three alone.
                heatImageView.setImageResource(R.drawable.off_heat);
                coldImageView.setImageResource(R.drawable.cold);
                fanImageView.setImageResource(R.drawable.off_therm_fan);
                seekBar.setReachedColor(Color.rgb(2, 102, 175));
                seekBar.setPointerColor(Color.rgb(167, 208, 239));
                modeValue = "0";
            } else if (mode.equals("1")) {
                heatImageView.setImageResource(R.drawable.heat);
                coldImageView.setImageResource(R.drawable.off_cold);
                fanImageView.setImageResource(R.drawable.off_therm_fan);
                seekBar.setReachedColor(Color.rgb(241, 148, 51));
                seekBar.setPointerColor(Color.rgb(255, 206, 150));
                modeValue = "1";
            } else if (mode.equals("2")) {
                heatImageView.setImageResource(R.drawable.off_heat);
                coldImageView.setImageResource(R.drawable.off_cold);
                fanImageView.setImageResource(R.drawable.therm_fan);
                seekBar.setReachedColor(Color.rgb(43, 167, 255));
                seekBar.setPointerColor(Color.rgb(201, 232, 255));
                modeValue = "2";
            }

            //fan
            if (fan.equals("0")) {
                // Checking a fan segment runs the group's listener when the choice changes, which
                // sets fanMode to the code used by whichever dialog owns the group.
                fanSegmentedGroup.check(R.id.low);
            } else if (fan.equals("1")) {
                fanSegmentedGroup.check(R.id.medium);
            } else if (fan.equals("2")) {
                fanSegmentedGroup.check(R.id.high);
            } else if (fan.equals("3")) {
                fanSegmentedGroup.check(R.id.auto);
            }

            //sleep
            if (sleep.equals("00")) {
                // Sleep arrives as two characters, 00 and 01, while fan, mode and timer arrive as
                // one.
                sleepSegmentedGroup.check(R.id.sleep_off);
            } else if (sleep.equals("01")) {
                sleepSegmentedGroup.check(R.id.sleep_on);
            }

            //timer
            if (timer.equals("0")) {
                // Timer codes match the segment codes 0, 1 and 2.
                timerSegmentedGroup.check(R.id.timer_off);
            } else if (timer.equals("1")) {
                timerSegmentedGroup.check(R.id.timer_on);
            } else if (timer.equals("2")) {
                timerSegmentedGroup.check(R.id.timer_null);
            }

            //hour
            timerSeekBar.setProgress(StringHelper.getInstance().hexToDec(timerHour) - 1);
            // The setProgress just above runs onProgressChanged, which also sets hour: a decoded 4
            // gives progress 3, 4H and hour 4.
            timerHourTextView.setText(StringHelper.getInstance().hexToDec(timerHour) + "H");

        }

        //sensor
        if (temperatureSensor != "") {
            // The sensor views must come from a sensor dialog opened earlier; the brightness text
            // puts the percent sign before the number.
            temperatureSensorTextView.setText(StringHelper.getInstance().fahToCel(StringHelper.getInstance().hexToDec(temperatureSensor)) + "°C");
            brightnessSensorTextView.setText("%" + StringHelper.getInstance().toPercent(StringHelper.getInstance().hexToDec(brightnessSensor)));

            // Motion status 00 shows the sensor_on string and any other value sensor_off.
            if (motionSensor.equals("00")) {
                motionSensorTextView.setText(context.getResources().getString(R.string.sensor_on));
            } else {
                motionSensorTextView.setText(context.getResources().getString(R.string.sensor_off));
            }
        }
    }

}
