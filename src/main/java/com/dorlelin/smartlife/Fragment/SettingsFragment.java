package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.kyleduo.switchbutton.SwitchButton;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.List;

/**
 * Settings screen. Declares the shared views, dialogs and data sources, and sets up the
 * broadcast receiver and the delayed task that handle the binding response from the device.
 */
public class SettingsFragment extends Fragment {

    /**
     * Many views, dialogs and data sources are static so the receiver and other classes can reach
     * them without the fragment instance. They outlive the fragment and keep pointing at the last
     * views bound, so code using them must not assume they belong to the current screen.
     */
    public static View roomView;

    public static View newRoomView;
    public static Dialog newRoomDialog;

    public static RoomDataSource roomDataSource;

    public List<Room> allRoomList;

    public static LayoutInflater inflater;

    public static Button newRoomButton;
    public static Button roomListCancelButton;
    /**
     * Request code for the image picker result; it must differ from any other request code this
     * fragment uses.
     */
    private final int IMAGE_PİCKER_CODE = 1;
    public static ListView roomListView;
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
    public static GridLayoutManager sceneTypeLayout;
    public static Button sceneCancelButton;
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
    GridLayoutManager sceneDeviceGridLayout;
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
     * Fixed hex frame for the binding request, kept as a string and converted to bytes before
     * sending.
     */
    public final String bindingMessage = "FF300401000035FE";
    public static CardView knxDeviceCardView;
    public static CardView dorlelinDeviceCardView;
    public static ImageView wallpaper;

    public SettingsFragment() {
        // Built in the constructor, so it exists before the fragment has an activity; registering
        // and unregistering it with the filter below happen elsewhere.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any failure in handling, such as a missing extra, a short byte array or a
                // receive before the views are bound, is swallowed, so a bad message is dropped
                // with no log.
                try {
                    // If the intent has no COMMAND extra this is null and the equals call below
                    // throws, which the catch swallows.
                    String command = intent.getStringExtra("COMMAND");
                    if (command.equals("KeyUartMessage")) {
                        String dataReceive = intent.getStringExtra("UartReceiverMessage");
                        // The payload arrives as a hex string and is turned into raw bytes, one
                        // byte per two hex characters.
                        byte[] dataReceiveBytes = StringHelper.getInstance().hexStringToByteArray(dataReceive);
                        // Binding response: the id is carried in the fourth byte
                        if (dataReceiveBytes[1] == 32) {
                            // A binding reply ends the wait: the spinner is hidden and the binding
                            // icon is shown again, the same state the timeout task restores.
                            SettingsFragment.avLoadingIndicatorView.hide();
                            SettingsFragment.bindingIcon.setVisibility(View.VISIBLE);
                            Log.e("bind", dataReceive);
                            // The id goes into the text field as a decimal number, so the user
                            // sees a plain number, not a hex pair.
                            SettingsFragment.bindingId.setText(String.valueOf(StringHelper.getInstance()
                                    .hexadecimalToDecimal(dataReceiveBytes[3])));
                        }
                    }
                    // Checked separately from the branch above, so an intent is handled by
                    // whichever command it carries.
                    if (command.equals("FAILED")) {
                        String dataReceive = intent.getStringExtra("FAILED");
                        if (dataReceive.equals("SCENEMODEON")) {
                            // A failure reported with SCENEMODEON turns scene mode off again
                            // through the shared broadcast service.
                            BroadcastService.getInstance().sceneModeOff(context);
                        }
                    }
                } catch (Exception e) {}
            }
        };
        // Timeout for a binding request: stops listening for the reply and restores the icon,
        // whether or not an answer came.
        mUpdateTimeTask = new Runnable() {
            @Override
            public void run() {
                // The receiver may not be registered or the fragment may be detached, and
                // getActivity() would then be null; either exception is ignored so the view reset
                // below still runs.
                try {
                    SettingsFragment.this.getActivity().unregisterReceiver(SettingsFragment.this.broadcastReceiver);
                } catch (Exception e) {}
                // These static views must already be bound, or this throws outside any try block.
                SettingsFragment.avLoadingIndicatorView.hide();
                SettingsFragment.bindingIcon.setVisibility(View.VISIBLE);
                // Clears any further queued runs of this task, so a timeout posted more than once
                // does not fire again.
                SettingsFragment.this.mHandler.removeCallbacks(SettingsFragment.this.mUpdateTimeTask);
            }
        };
    }
    public BroadcastReceiver broadcastReceiver;
    /**
     * Only intents with this action reach the receiver once it is registered with this filter.
     */
    IntentFilter filter = new IntentFilter("com.jr.uart.broadcast.receive");

    /**
     * Created when the fragment is constructed, so it posts to the thread that built the fragment,
     * normally the UI thread, where the view updates in the timeout task must run.
     */
    private Handler mHandler = new Handler();
}
