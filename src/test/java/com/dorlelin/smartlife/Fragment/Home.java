package com.dorlelin.smartlife.Fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorlelin.smartlife.BroadcastService.MessageFifo;
import com.dorlelin.smartlife.BroadcastService.MessageFifoKnx;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import io.feeeei.circleseekbar.CircleSeekBar;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: rooms and devices as a run prepares them, the app's link, cards, and a bus peer at the stand-in. */
final class Home {
    private Home() {
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what one app process would start without. */
    static void fresh() {
        StringHelper.getInstance().favoriteDeviceCardList.clear();
        StringHelper.getInstance().favoriteDeviceCardIdList.clear();
        StringHelper.getInstance().roomDeviceCardList.clear();
        StaticValuesHelper.getInstance().connectionFlag = false;
        StaticValuesHelper.getInstance().networkFlag = 0;
        StaticValuesHelper.getInstance().updateFlag = false;
        StringValuesHelper.getInstance().feedBackData = null;
        MessageFifo.Restart();
        MessageFifoKnx.Restart();
    }

    static int room(int location, String name) {
        RoomDataSource rooms = new RoomDataSource(ctx());
        rooms.addRoom(new Room(name, String.valueOf(location)));
        List<Room> all = rooms.getAllRooms();
        return all.get(all.size() - 1).getId();
    }

    /** dps: feedBack, set, feedBackSet, hc, feedBackHc, nc, feedBackNc, temperature, stop, night, feedBackNight, fan, feedBackFan */
    static void device(String name, int deviceType, String binding, int protocol, int location, int room, String... dps) {
        String[] d = new String[13];
        for (int i = 0; i < 13; i++) d[i] = i < dps.length ? dps[i] : "";
        new DeviceDataSource(ctx()).addDevice(new Device(name,
                StringHelper.getAllDeviceTypeList(ctx()).get(deviceType - 1).getIconName(), String.valueOf(location),
                String.valueOf(room), binding, "false", d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], protocol,
                d[9], d[10], d[11], d[12], "true", deviceType));
    }

    /** Opens the app as a user does and waits for its link to the stand-in. */
    static HomeActivity open() {
        HomeActivity activity = StandIn.start();
        StandIn.idleUntil(() -> StaticValuesHelper.getInstance().connectionFlag);
        return activity;
    }

    static DeviceRecyclerViewHolders card(RecyclerView list, int position) {
        return (DeviceRecyclerViewHolders) list.findViewHolderForAdapterPosition(position);
    }

    /** Turns a dial to a value as a finger does. */
    static void dial(CircleSeekBar bar, int value, int max) {
        double a = Math.toRadians(value * 360.0 / max - 90);
        float x = bar.getWidth() / 2f + (float) (100 * Math.cos(a)), y = bar.getHeight() / 2f + (float) (100 * Math.sin(a));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** TTL frame FF cmd 01 id 00 len data cs FE. */
    static String ttl(int cmd, int id, int... data) {
        int[] body = new int[data.length + 5];
        body[0] = cmd;
        body[1] = 1;
        body[2] = id;
        body[4] = data.length;
        System.arraycopy(data, 0, body, 5, data.length);
        return "FF" + hex(body) + "FE";
    }

    /** KNX FT1.2 frame: a read (no value) or a write of value bytes to a datapoint. */
    static String knx(int dp, int... value) {
        int[] head = {0x73, 0xF0, value.length == 0 ? 5 : 6, dp >> 8, dp & 0xFF, 0, 1};
        int[] body = java.util.Arrays.copyOf(head, value.length == 0 ? 8 : 11 + value.length);
        if (value.length == 0) {
            body[7] = 1;
        } else {
            System.arraycopy(new int[]{dp >> 8, dp & 0xFF, 3, value.length}, 0, body, 7, 4);
            System.arraycopy(value, 0, body, 11, value.length);
        }
        return String.format("68%02X%02X68", body.length, body.length) + hex(body) + "16";
    }

    private static String hex(int[] body) {
        StringBuilder b = new StringBuilder();
        int sum = 0;
        for (int v : body) {
            b.append(String.format("%02X", v));
            sum += v;
        }
        return b.append(String.format("%02X", sum & 0xFF)).toString();
    }

    /** The stand-in's on/off state of a TTL device. */
    static int state(int id) throws Exception {
        return Integer.parseInt(bus(ttl(0x20, id)).substring(12, 14), 16);
    }

    /** Whether the stand-in has the TTL device in the given state; false while it does not answer. */
    static boolean stateIs(int id, int state) {
        try {
            return state(id) == state;
        } catch (Exception e) {
            return false;
        }
    }

    /** The stand-in's value of a KNX datapoint (hex). */
    static String value(int dp) throws Exception {
        String reply = bus(knx(dp));
        return reply.substring(30, reply.length() - 4);
    }

    /** Sends a frame to the stand-in as another device on the bus does and returns its answer (hex), if any. */
    static String bus(String hex) throws Exception {
        try (Socket s = new Socket("127.0.0.1", Integer.parseInt(StandIn.port()))) {
            s.setSoTimeout(300);
            OutputStream out = s.getOutputStream();
            out.write(StringHelper.getInstance().hexStringToByteArray(hex));
            InputStream in = s.getInputStream();
            StringBuilder b = new StringBuilder();
            try {
                // one whole frame: TTL LEN is byte 5 (+8), KNX L is byte 1 (+6)
                for (int c, n = 0; (c = in.read()) >= 0; n++) {
                    b.append(String.format("%02X", c));
                    int len = b.length() < 12 ? 0 : Integer.parseInt(b.substring(b.charAt(0) == 'F' ? 10 : 2, b.charAt(0) == 'F' ? 12 : 4), 16) + (b.charAt(0) == 'F' ? 8 : 6);
                    if (len > 0 && n + 1 == len) break;
                }
            } catch (java.net.SocketTimeoutException e) {
                // no answer
            }
            return b.toString();
        }
    }
}
