/*
 * Polls network state once a second and, while the shared connectionFlag is false, reconnects
 * using the stored address of the default location. onStartCommand starts a handler loop, and each
 * tick starts a new thread that runs connectionServiceMethod and then notifies the
 * IConnectionService callback taken from ConnectionServiceHelper. network() picks the LAN or WAN
 * address by networkFlag and publishes it in StringValuesHelper. It then hands the address to
 * BroadcastService or KnxBroadcastService, depending on the location's system device type.
 * network() uses the static connectionService as its context, so an instance must be set before
 * polling begins.
 */
package com.dorlelin.smartlife.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Helper.ConnectionServiceHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;

import org.jetbrains.annotations.Nullable;

public class ConnectionService extends Service {
    /**
     * The started service, set in onCreate; network() uses it as its context.
     */
    static ConnectionService connectionService;
    /**
     * Callback told after every check; when it is null, notification is skipped.
     */
    private IConnectionService iConnectionService;
    /**
     * Created with the service, so it posts to the looper of the thread that constructs the
     * service.
     */
    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            checkConnection();
            // Rescheduling after checkConnection, which only starts a thread, keeps ticks about a
            // second apart however long a check takes, so checks can overlap.
            mHandler.postDelayed(this, 1000);
        }
    };

    public ConnectionService() {

    }

    public ConnectionService(IConnectionService iConnectionService) {
        this.iConnectionService = iConnectionService;
        this.connectionService = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iConnectionService = ConnectionServiceHelper.getInstance().iConnectionService;
        connectionService = ConnectionServiceHelper.getInstance().connectionService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ConnectionService", "Service Starting");
        startTime();
        // START_STICKY asks the system to recreate the service after it is killed, and polling
        // then restarts through onStartCommand.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // onStartCommand starts polling again when the service is started anew
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    public void connectionServiceMethod(Context context) {
        if (!StringHelper.getInstance().isNetworkConnected(context)) {
            // The flag is cleared only while FavoriteFragment has a context, so with none the old
            // flag value survives a network loss.
            if (FavoriteFragment.context != null) {
                StaticValuesHelper.getInstance().connectionFlag = false;
            }
            Log.e("ConnectionService", "No network connection");
        } else {
            Log.e("ConnectionService", String.valueOf(FavoriteFragment.context()));
            // A reconnect is tried on every tick while the flag stays false, which means one
            // attempt per second until the flag becomes true.
            if (!StaticValuesHelper.getInstance().connectionFlag) {
                network();
                Log.e("ConnectionService", "Try reconnect..");
            }
        }

        // Runs on the worker thread after every check, whether or not the network is up.
        if (iConnectionService != null) {
            iConnectionService.connectionService();
        }

    }

    public void checkConnection() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the static instance rather than this, so it relies on onCreate or the
                // two-argument constructor having set it.
                connectionServiceMethod(connectionService);
            }
        }).start();


    }

    private void startTime() {
        // Removing pending ticks first keeps repeated start commands from running several polling
        // loops at once.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    public static void network() {
        Location location;
        LocationDataSource locationDataSource = new LocationDataSource(connectionService);
        // The stored locationId must parse as an integer and match at least one location;
        // otherwise parseInt or get(0) throws.
        location = locationDataSource.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(connectionService, "locationId"))).get(0);
        if (!StaticValuesHelper.getInstance().connectionFlag) {
            // networkFlag 0 selects the LAN address and 1 the WAN address; any other value makes
            // no connection attempt.
            if (StaticValuesHelper.getInstance().networkFlag == 0) {
                // The address is published even when empty, but a connection is only tried when
                // both ip and port are non-empty.
                StringValuesHelper.getInstance().ip = location.getLanIp();
                StringValuesHelper.getInstance().port = location.getLanPort();
                StringValuesHelper.getInstance().systemDeviceType = location.getSystemDeviceType();
                if (!location.getLanIp().equals("") && !location.getLanPort().equals("")) {
                    try {
                        // System device type "0" uses BroadcastService; any other value uses
                        // KnxBroadcastService.
                        if (location.getSystemDeviceType().equals("0")) {
                            BroadcastService.getInstance().connection(connectionService, location.getLanIp(), location.getLanPort());
                        } else {
                            KnxBroadcastService.getInstance().connection(connectionService, location.getLanIp(), location.getLanPort());
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (StaticValuesHelper.getInstance().networkFlag == 1) {
                StringValuesHelper.getInstance().ip = location.getWanIp();
                StringValuesHelper.getInstance().port = location.getWanPort();
                StringValuesHelper.getInstance().systemDeviceType = location.getSystemDeviceType();
                if (!location.getWanIp().equals("") && !location.getWanPort().equals("")) {
                    try {
                        if (location.getSystemDeviceType().equals("0")) {
                            BroadcastService.getInstance().connection(connectionService, location.getWanIp(), location.getWanPort());
                        } else {
                            KnxBroadcastService.getInstance().connection(connectionService, location.getWanIp(), location.getWanPort());
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

    }
}
