/*
 * HomeActivity is the app's main screen, holding one content fragment at a time that the bottom
 * navigation switches between. onCreate requests missing permissions and relaxes the main-thread
 * StrictMode policy. It also starts a one-second timer that sends a connection broadcast, loads
 * the saved wallpaper, seeds a default location and location id on first run, registers two
 * receivers and starts ConnectionService. After the first layout pass it shows FavoriteFragment
 * and wires the navigation listener. The static network() method uses the application context
 * saved in onCreate and the selected location to connect over the LAN or WAN address through one
 * of two broadcast services. onDestroy stops the timer and unregisters the receivers.
 */
package com.dorlelin.smartlife;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorlelin.smartlife.BroadcastService.DataReceive;
import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxBroadcastService;
import com.dorlelin.smartlife.BroadcastService.elevator;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.BroadcastService;
import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Fragment.RoomMenuFragment;
import com.dorlelin.smartlife.Fragment.ScenesFragment;
import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.ImageHelper;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Service.ConnectionService;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the four fragment fields holds the fragment last created for its tab, and every tab
 * selection replaces it with a new instance.
 */
public class HomeActivity extends AppCompatActivity {
    RoomMenuFragment rmf;
    FavoriteFragment ff;
    ScenesFragment sf;
    SettingsFragment sef;
    /**
     * Both receivers are registered once in onCreate and unregistered in onDestroy, so each
     * activity instance pairs one registration with one unregistration.
     */
    private final elevator transport = new elevator();
    private final DataReceive dataReceive = new DataReceive();

    /**
     * Each selection builds a fresh fragment and replaces the content without adding to the back
     * stack, so Back does not return to the previous tab. Returning true marks the item as
     * selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_settings:
                    sef = new SettingsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, sef).commit();
                    return true;
                case R.id.navigation_home:
                    ff = new FavoriteFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, ff).commit();
                    return true;
                case R.id.navigation_scenes:
                    sf = new ScenesFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, sf).commit();
                    return true;
                case R.id.navigation_rooms:
                    rmf = new RoomMenuFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, rmf).commit();
                    return true;
            }
            return false;
        }
    };

    /**
     * onActivityResult matches this request code to treat the returned data as a picked wallpaper
     * image.
     */
    private final int IMAGE_PICKER_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The returned flag is ignored; permissions are requested asynchronously and the rest of
        // onCreate runs whether or not they are granted.
        isStoragePermissionGranted();
        // Permitting everything on the thread policy means blocking work such as disk or network
        // access started on the main thread is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // This is logged before startService below, so it shows whether ConnectionService was
        // already running from an earlier launch.
        Log.e("serviceRunning", String.valueOf(isServiceRunning()));
        // The static context is the application's, so the static network() method can use it
        // without keeping this activity reachable after it is destroyed.
        context = getApplicationContext();
        // The broadcast timer's first tick comes 100 ms from now, then once every 1000 ms.
        startTime();
        getSupportActionBar().hide();

        // The stored wallpaper goes into the shared helper field, which onActivityResult
        // overwrites when a new image is picked.
        StringValuesHelper.getInstance().wallpaper = ImageHelper.getInstance().readImage(this);
        Window window = getWindow();
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Clearing translucent status and enabling system bar backgrounds lets the colour set by
        // setStatusBarColor show on Lollipop and above.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // On first run, with no saved locations, one default location is added with a LAN address
        // and port, empty remaining fields and device type "0", which network() sends down the
        // BroadcastService path.
        LocationDataSource lds = new LocationDataSource(this);
        if (lds.getAllLocations().isEmpty()) {
            lds.addLocation(new Location(getResources().getString(R.string.my_home), "192.168.1.60", "4000","","","", "","", "0"));
        }
        // When no locationId preference exists yet, getDefault gives "None", and storing "1" gives
        // network() a numeric id to parse.
        String loc = StringHelper.getInstance().getDefault(this, "locationId");
        if (loc.equals("None")) {
            StringHelper.getInstance().setDefault(this, "locationId", "1");
        }
        registerReceiver(transport, new IntentFilter(StaticValuesHelper.getInstance().KeyUartIntent));
        registerReceiver(dataReceive, new IntentFilter(StaticValuesHelper.getInstance().KeyUartReceiveBrodcastReceiver));
        startService(new Intent(this, ConnectionService.class));
        // The listener waits until the navigation layout has been measured, because its height
        // sizes the tablet icons. It removes itself on the first call, so the first fragment and
        // the navigation listener are set up only once.
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.navigationLayout);
        ViewTreeObserver vto = linearLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = linearLayout.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                int height = linearLayout.getMeasuredHeight();


                // This local variable shadows the field, so the ff field stays null until the home
                // tab is selected.
                FavoriteFragment ff = new FavoriteFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ff).commit();
                BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
                navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


                if (StringHelper.getInstance().isTablet(HomeActivity.this))
                {
                    // On tablets, scale the bottom navigation icons to a quarter of the bar height
                    BottomNavigationMenuView  menuView = ( BottomNavigationMenuView ) navigation.getChildAt( 0 );
                    for (int i = 0; i < menuView.getChildCount(); i++)
                    {
                        final View iconView = menuView.getChildAt( i ).findViewById( android.support.design.R.id.icon );
                        final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        // The measured height is in pixels already, so a quarter of it is passed
                        // as px. Integer division truncates, so a bar under 4 px gives a size of
                        // zero.
                        layoutParams.height = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_PX, height/4, displayMetrics );
                        // Width gets the same value as height, so icons stay square; for example,
                        // a measured height of 210 px gives 210/4 = 52, so each icon is 52 by 52
                        // px.
                        layoutParams.width = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_PX, height/4, displayMetrics );
                        iconView.setLayoutParams( layoutParams );
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the timer from rescheduling itself on a destroyed activity,
        // and unregistering matches the registrations made in onCreate.
        mHandler.removeCallbacks(mUpdateTimeTask);
        unregisterReceiver(transport);
        unregisterReceiver(dataReceive);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case IMAGE_PICKER_CODE:
                if (resultCode == RESULT_OK) {
                    // getData is read only after RESULT_OK, since a cancelled pick may return no
                    // intent.
                    Uri image = imageReturnedIntent.getData();

                    try {
                        // The picked image is decoded with the 100 by 100 request size, shown in
                        // the settings view through a static field when there is one, and then
                        // saved. Any failure is caught after the steps that already succeeded.
                        StringValuesHelper.getInstance().wallpaper = ImageHelper.getInstance().decodeSampledBitmapFromResource(this, image, 100, 100);
                        if (SettingsFragment.wallpaper != null)
                            SettingsFragment.wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
                        ImageHelper.getInstance().saveImage(StringValuesHelper.getInstance().wallpaper);
                        Log.e("image", String.valueOf(image));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * Unlike tab selection, this adds the replacement to the back stack, so Back restores the
     * previous fragment in the given container.
     */
    public void switchContent(int id, Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(id, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set in onCreate; network() reads it, so calling network() before any HomeActivity is created
     * passes a null context.
     */
    public static Context context;

    /**
     * Nothing happens while connectionFlag is true. networkFlag 0 uses the LAN address, 1 uses the
     * WAN address, and any other value does nothing.
     */
    public static void network() {
        LocationDataSource lds = new LocationDataSource(context);
        // The stored id is parsed as an int and the first matching location is taken, so a
        // non-numeric id or an id with no matching location throws here.
        Location loc = lds.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(context, "locationId"))).get(0);
        if (!StaticValuesHelper.getInstance().connectionFlag)
        {
            if (StaticValuesHelper.getInstance().networkFlag == 0)
            {
                // The endpoint and device type are stored in the shared helper before any
                // connection attempt, even when they are empty.
                StringValuesHelper.getInstance().ip     = loc.getLanIp();
                StringValuesHelper.getInstance().port   = loc.getLanPort();
                StringValuesHelper.getInstance().systemDeviceType = loc.getSystemDeviceType();
                // Any existing BroadcastService connection is closed first, and any exception is
                // swallowed so the new attempt still runs.
                try
                {
                    BroadcastService.getInstance().disconnection(context);
                }
                catch (Exception e){}
                // A connection is attempted only when both IP and port are non-empty; otherwise
                // the helper keeps the empty values and nothing connects.
                if (!loc.getLanIp().equals("") && !loc.getLanPort().equals(""))
                {
                    try
                    {
                        // Device type "0" selects BroadcastService, and any other value selects
                        // KnxBroadcastService; connection errors are silently ignored.
                        if (loc.getSystemDeviceType().equals("0"))
                        {
                            BroadcastService.getInstance().connection(context,loc.getLanIp(),loc.getLanPort());
                        }
                        else
                        {
                            KnxBroadcastService.getInstance().connection(context,loc.getLanIp(),loc.getLanPort());
                        }
                    } catch (Exception e) {}
                }
            }
            else if (StaticValuesHelper.getInstance().networkFlag == 1)
            {
                // This branch does the same as the LAN branch but uses the WAN IP and port.
                StringValuesHelper.getInstance().ip   = loc.getWanIp();
                StringValuesHelper.getInstance().port = loc.getWanPort();
                StringValuesHelper.getInstance().systemDeviceType = loc.getSystemDeviceType();
                try
                {
                    BroadcastService.getInstance().disconnection(context);
                }
                catch (Exception e){}
                if (!loc.getWanIp().equals("") && !loc.getWanPort().equals(""))
                {
                    try
                    {
                        if (loc.getSystemDeviceType().equals("0"))
                        {
                            BroadcastService.getInstance().connection(context,loc.getWanIp(),loc.getWanPort());
                        }
                        else
                        {
                            KnxBroadcastService.getInstance().connection(context,loc.getWanIp(),loc.getWanPort());
                        }
                    } catch (Exception e){}
                }
            }
        }
    }


    /**
     * This matches by fully qualified class name, so moving or renaming ConnectionService means
     * updating this string.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.dorlelin.smartlife.Service.ConnectionService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * The handler is created with the activity on the main thread, so mUpdateTimeTask runs on the
     * main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * This sends an implicit broadcast with the connection action, which any receiver registered
     * for that action gets once per timer tick.
     */
    public void runBroadcastReceiver() {
        Intent intent=new Intent();
        intent.setAction("com.dorlelin.smartlife.intent.connection");
        sendBroadcast(intent);
    }
    /**
     * Reschedules itself every 1000 ms on the main-thread handler until onDestroy removes it, so the
     * connection broadcast fires while the activity lives.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            timerBroadcastReceiver();
            mHandler.postDelayed(this,1000);
        }
    };
    /**
     * Each tick starts a new thread just to send the broadcast, so one short-lived thread is
     * created every second.
     */
    public void timerBroadcastReceiver(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                runBroadcastReceiver();
            }
        }).start();
    }
    /**
     * Removing pending callbacks first keeps a repeat call from starting a second
     * self-rescheduling chain.
     */
    private void startTime(){
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * On API 23 and above, this collects every listed permission not yet granted and asks for all
     * of them in one request with code 1. It returns false when anything was requested and true
     * otherwise. Below API 23, permissions are granted at install, so it returns true.
     */
    public  boolean isStoragePermissionGranted() {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.INTERNET);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
                flag = false;
            }
            return flag;
        } else {
            Log.v("tag", "Permission is granted");
            return true;
        }
    }
}
