/*
 * Builds three KnxFeedBack objects once, each with one listener in a different constructor
 * position and null in the other two. Each listener forwards its datapoint and status strings to a
 * static knxFeedBackStateChange on FavoriteFragment, RoomsFragment or DeviceRecyclerViewAdapter.
 */
package com.dorlelin.smartlife.Helper;

import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxDeviceFeedBackOnTaskCompleted;
import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxFeedBack;
import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxFeedBackOnTaskCompleted;
import com.dorlelin.smartlife.BroadcastService.KnxBroadcastService.KnxRoomsFeedBackOnTaskCompleted;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Fragment.RoomsFragment;

public class KnxFeedBackHelper {

    /**
     * Reassigning this public field later leaves feedBack holding the listener created in the
     * constructor.
     */
    public KnxFeedBackOnTaskCompleted onTaskCompleted;
    public KnxFeedBack feedBack;

    public KnxRoomsFeedBackOnTaskCompleted roomsOnTaskCompleted;
    public KnxFeedBack roomFeedBack;

    public KnxDeviceFeedBackOnTaskCompleted deviceOnTaskCompleted;
    public KnxFeedBack deviceFeedBack;

    private static final KnxFeedBackHelper ourInstance = new KnxFeedBackHelper();

    public static KnxFeedBackHelper getInstance() {
        return ourInstance;
    }

    private KnxFeedBackHelper() {

        onTaskCompleted = new KnxFeedBackOnTaskCompleted() {
            @Override
            public void onTaskCompleted(String dp , String status) {
                // dp and status are passed through untouched and on the calling thread.
                FavoriteFragment.knxFeedBackStateChange(dp , status);
            }
        };

        feedBack = new KnxFeedBack(onTaskCompleted,null,null);

        roomsOnTaskCompleted = new KnxRoomsFeedBackOnTaskCompleted() {
            @Override
            public void onTaskCompleted(String dp , String status) {
                RoomsFragment.knxFeedBackStateChange(dp , status);
            }
        };

        roomFeedBack = new KnxFeedBack(null,roomsOnTaskCompleted,null);

        deviceOnTaskCompleted = new KnxDeviceFeedBackOnTaskCompleted() {
            @Override
            public void onTaskCompleted(String dp , String status) {
                // A static call, so it reaches the adapter class without an instance being held
                // here.
                DeviceRecyclerViewAdapter.knxFeedBackStateChange(dp , status);
            }
        };

        deviceFeedBack = new KnxFeedBack(null,null,deviceOnTaskCompleted);
    }
}
