package com.dorlelin.smartlife.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceCard;
import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.DeviceType.DeviceType;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.SceneType.SceneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton with the preferences, conversions, frame splitters, shared card/state lists and the
 * device and scene type catalogs used across the screens.
 */
public class StringHelper {
    private static final StringHelper ourInstance = new StringHelper();

    public static StringHelper getInstance() {
        return ourInstance;
    }

    private StringHelper() {
    }

    public List<DeviceCard> favoriteDeviceCardList = new ArrayList<>();
    public List<Integer> favoriteDeviceCardIdList = new ArrayList<>();
    public List<DeviceCard> roomDeviceCardList = new ArrayList<>();
    // Scene editor: cards and states in the same order; deviceList holds the devices in the scene.
    public List<DeviceCard> deviceCardList = new ArrayList<>();
    public List<DeviceState> deviceStateList = new ArrayList<>();
    public List<Device> deviceList = new ArrayList<>();

    private static List<DeviceType> deviceTypeList;
    private static List<SceneType> sceneTypeList;

    //--------------------------------Preferences-----------------------------------------------
    public String getDefault(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that was never set reads as "None".
        return sharedPref.getString(key, "None");
    }

    public void setDefault(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    //--------------------------------UI, network, screen---------------------------------------
    public void alertMessage(final String message, final Context context) {
        // Callers include worker threads, so the toast is shown from the main looper.
        UIHandlerHelper.runOnUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isTablet(Context context) {
        // Large and xlarge screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getWindowHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getWindowWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    //--------------------------------Conversions-----------------------------------------------
    public byte[] hexStringToByteArray(String hex) {
        // An odd length drops the last character, and a non-hex pair throws NumberFormatException.
        // Example: "A0FF" gives {0xA0, 0xFF}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Lower-case hex of a decimal string. An empty value (e.g. an unset KNX mode) counts as 0.
     */
    public String decimalToHexadecimal(String decimal) {
        if (decimal.isEmpty()) {
            return "0";
        }
        // Example: "255" gives "ff", and "-1" gives "ffffffff". Text that is not a number throws.
        return Integer.toHexString(Integer.parseInt(decimal));
    }

    /**
     * Left-pads with "0" to two characters; longer values are kept whole.
     */
    public String convertTwoCharacter(String value) {
        // "a" becomes "0a", but "" becomes "0", still one character.
        return value.length() < 2 ? "0" + value : value;
    }

    public String convertFourCharacter(String value) {
        // Example: "ff" becomes "00ff".
        while (value.length() < 4) {
            value = "0" + value;
        }
        return value;
    }

    public int hexToDec(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public int hexadecimalToDecimal(byte value) {
        // Removes the sign: (byte) 0xFE is -2 and returns 254.
        return value & 0xFF;
    }

    public int fahToCel(int fahrenheit) {
        // Integer division truncates toward zero: 100 gives 37, and 0 gives -17.
        return (fahrenheit - 32) * 5 / 9;
    }

    public int toPercent(int value) {
        // Example: 255 gives 100 and 128 gives 50.
        return value * 100 / 255;
    }

    //--------------------------------Feedback frames-------------------------------------------

    /**
     * Cuts the whole TTL frames (FF CMD B2 ID B4 LEN data CHK FE, LEN + 8 bytes) out of the
     * receive buffer and returns each without its leading FF. What was read is removed from
     * StringValuesHelper.feedBackData; a trailing partial frame stays there for the next call.
     */
    public List<String> getFeedBackData(String data) {
        List<String> frames = new ArrayList<>();
        // The buffer field starts null, so the first append leaves the text "null" in front.
        if (data.startsWith("null")) {
            data = data.substring(4);
        }
        // Upper case lets the "FF" and "FE" markers match lowercase input.
        data = data.toUpperCase();
        int i = 0;
        while (i + 2 <= data.length()) {
            if (data.startsWith("FF", i)) {
                // The header up to LEN is incomplete, so it is kept from i for the next call.
                if (i + 12 > data.length()) {
                    break;
                }
                // LEN is the sixth byte (chars i+10..i+12). Example: LEN 03 means 11 bytes, so end
                // = i + 22.
                int end = i + (hexToDec(data.substring(i + 10, i + 12)) + 8) * 2;
                if (end > data.length()) {
                    break;
                }
                // Without FE at the computed end, only this FF is skipped and the search resyncs
                // on the next byte.
                if (data.startsWith("FE", end - 2)) {
                    frames.add(data.substring(i + 2, end));
                    i = end;
                    continue;
                }
            }
            i += 2;
        }
        // Empty when every byte was consumed. An odd trailing character is kept too.
        StringValuesHelper.getInstance().feedBackData = data.substring(i);
        return frames;
    }

    /**
     * Returns the whole KNX FT1.2 frames (68 L L 68 ... CS 16, L + 6 bytes) found in a message.
     */
    public List<String> getKnxFeedBackData(String data) {
        List<String> frames = new ArrayList<>();
        int i = 0;
        // Eight characters are the four header bytes 68 L L 68.
        while (i + 8 <= data.length()) {
            if (data.startsWith("68", i) && data.startsWith("68", i + 6)) {
                // 4 header bytes + L data + CS + 16 = L + 6. Example: L = 0C gives 18 bytes, so
                // end = i + 36. The two L bytes are not compared.
                int end = i + (hexToDec(data.substring(i + 2, i + 4)) + 6) * 2;
                // The markers are digits and hexToDec takes either case, so no case change is
                // needed. Unlike the TTL splitter, a trailing partial frame is dropped.
                if (end <= data.length() && data.startsWith("16", end - 2)) {
                    frames.add(data.substring(i, end));
                    i = end;
                    continue;
                }
            }
            i += 2;
        }
        return frames;
    }

    //--------------------------------Scene editor lists----------------------------------------

    /**
     * Ids of the cards marked "On" (devices in the scene), in list order.
     */
    public List<String> deviceIdList(List<DeviceCard> cards) {
        List<String> ids = new ArrayList<>();
        for (DeviceCard card : cards) {
            if (card.getStatus().equals("On")) {
                ids.add(String.valueOf(card.getDeviceId()));
            }
        }
        return ids;
    }

    public List<DeviceCard> selectedDeviceCardList(List<String> ids) {
        List<DeviceCard> cards = new ArrayList<>();
        for (DeviceCard card : deviceCardList) {
            // Ids are compared as strings, matching what deviceIdList produced.
            if (ids.contains(String.valueOf(card.getDeviceId()))) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Device ids of the states selected for the scene, in list order.
     */
    public List<String> deviceStateIdList(List<DeviceState> states) {
        List<String> ids = new ArrayList<>();
        for (DeviceState state : states) {
            if (state.getSelected().equals("true")) {
                ids.add(String.valueOf(state.getDeviceId()));
            }
        }
        return ids;
    }

    public List<DeviceState> selectedDeviceStateList(List<String> ids) {
        List<DeviceState> states = new ArrayList<>();
        for (DeviceState state : deviceStateList) {
            if (ids.contains(String.valueOf(state.getDeviceId()))) {
                states.add(state);
            }
        }
        return states;
    }

    public boolean isDeviceCardSelected(List<DeviceCard> cards) {
        return !deviceIdList(cards).isEmpty();
    }

    public void setStateDeviceState(int deviceId, String state) {
        for (DeviceState deviceState : deviceStateList) {
            // Every state with this device id is updated, not just the first.
            if (deviceState.getDeviceId() == deviceId) {
                deviceState.setState(state);
            }
        }
    }

    public void setCardPhotoStatusDeviceCard(int deviceId, int cardColor, int photo, Context context) {
        for (DeviceCard card : deviceCardList) {
            if (card.getDeviceId() == deviceId) {
                card.setCardView(cardColor);
                card.setDevicePhoto(photo);
            }
        }
    }

    //--------------------------------Type catalogs---------------------------------------------

    /**
     * Device types in the order of the picker; the list position is the adapter position and
     * the KNX list is its first four entries. Relay channels 1-5 are types 6-10.
     */
    public static List<DeviceType> getAllDeviceTypeList(Context context) {
        // Built once and shared. Arrays.asList is fixed-size, so add or remove on it throws.
        if (deviceTypeList == null) {
            deviceTypeList = Arrays.asList(
                    new DeviceType("Light", R.drawable.light, R.drawable.light_off, 1),
                    new DeviceType("Dimmer", R.drawable.dimmer, R.drawable.dimmer_off, 2),
                    new DeviceType("Blinds", R.drawable.blinds, R.drawable.blinds_off, 3),
                    new DeviceType("Thermostat", R.drawable.thermostat, R.drawable.thermostat_off, 4),
                    new DeviceType("Sensor", R.drawable.sensor, R.drawable.sensor_off, 5),
                    new DeviceType("Relay 1", R.drawable.relay, R.drawable.relay_off, 6),
                    new DeviceType("Relay 2", R.drawable.relay, R.drawable.relay_off, 7),
                    new DeviceType("Relay 3", R.drawable.relay, R.drawable.relay_off, 8),
                    new DeviceType("Relay 4", R.drawable.relay, R.drawable.relay_off, 9),
                    new DeviceType("Relay 5", R.drawable.relay, R.drawable.relay_off, 10),
                    new DeviceType("Open", R.drawable.open, R.drawable.open_off, 11),
                    new DeviceType("Toggle", R.drawable.toggle, R.drawable.toggle_off, 12));
        }
        return deviceTypeList;
    }

    public List<DeviceType> getAllKnxDeviceTypeList(Context context) {
        // A view of Light, Dimmer, Blinds and Thermostat, whose positions match the full list.
        return getAllDeviceTypeList(context).subList(0, 4);
    }

    public List<SceneType> getAllSceneTypeList() {
        if (sceneTypeList == null) {
            sceneTypeList = Arrays.asList(
                    new SceneType("Home", R.drawable.home),
                    new SceneType("Out", R.drawable.out),
                    new SceneType("Night", R.drawable.night),
                    new SceneType("Alarm", R.drawable.z_alarm));
        }
        return sceneTypeList;
    }

    /**
     * Off icon of the type whose on icon the device has; the first type's when none matches.
     */
    public int getOffIcon(Device device, Context context) {
        for (DeviceType deviceType : getAllDeviceTypeList(context)) {
            if (deviceType.getIconName() == device.getIconName()) {
                return deviceType.getOffIconName();
            }
        }
        // Falls back to Light's off icon.
        return getAllDeviceTypeList(context).get(0).getOffIconName();
    }

    /**
     * Type id of the device's icon. Relay channels share one icon, so among matches the
     * device's stored type is preferred.
     */
    public int getIconDeviceType(Device device, Context context) {
        int type = 0;
        for (DeviceType deviceType : getAllDeviceTypeList(context)) {
            // Example: relay icon with stored type 8 matches 6 first, then 8 replaces it, and 9
            // and 10 do not. A non-relay stored type keeps 6, and no matching icon returns 0.
            if (deviceType.getIconName() == device.getIconName()
                    && (type == 0 || deviceType.getType() == device.getDeviceType())) {
                type = deviceType.getType();
            }
        }
        return type;
    }
}
