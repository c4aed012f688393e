/*
 * Creates, once, three FeedBack objects, each given one listener in a different constructor
 * position with null in the other two. The listeners pass all thirteen strings unchanged to a
 * static feedBackStateChange: the first to FavoriteFragment, the second to RoomsFragment, the
 * third to DeviceRecyclerViewAdapter. Each listener is built before the FeedBack that takes it,
 * because the constructor receives the listener object itself.
 */
package com.dorlelin.smartlife.Helper;

import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.DeviceFeedBackOnTaskCompleted;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.FeedBack;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.FeedBackOnTaskCompleted;
import com.dorlelin.smartlife.BroadcastService.ttlBroadcastService.RoomsFeedBackOnTaskCompleted;
import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Fragment.RoomsFragment;

public class FeedBackHelper {

    /**
     * Public and mutable; assigning a new listener later does not change the one feedBack already
     * holds, since it received the original object reference.
     */
    public FeedBackOnTaskCompleted onTaskCompleted;
    public FeedBack feedBack;

    /**
     * Same pairing for RoomsFragment, and the same rule about reassigning applies.
     */
    public RoomsFeedBackOnTaskCompleted roomsOnTaskCompleted;
    public FeedBack roomFeedBack;

    public DeviceFeedBackOnTaskCompleted deviceOnTaskCompleted;
    public FeedBack deviceFeedBack;

    private static final FeedBackHelper ourInstance = new FeedBackHelper();

    public static FeedBackHelper getInstance() {
        return ourInstance;
    }

    private FeedBackHelper() {

        onTaskCompleted = new FeedBackOnTaskCompleted() {
            @Override
            public void onTaskCompleted(final String feedBackId, String feedBackState, String mode, String fan, String sleep, String currentTemperature,String targetTemperature,String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
                // Runs on whatever thread the FeedBack calls it on; no thread switch happens here.
                FavoriteFragment.feedBackStateChange(feedBackId, feedBackState, mode, fan, sleep, currentTemperature, targetTemperature, timer, timerHour, temperatureSensor, brightnessSensor, motionSensor, reservedSensor);
            }
        };

        feedBack = new FeedBack(onTaskCompleted,null,null);

        roomsOnTaskCompleted = new RoomsFeedBackOnTaskCompleted() {
            @Override
            public void onTaskCompleted(final String feedBackId, String feedBackState, String mode, String fan, String sleep, String currentTemperature,String targetTemperature,String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
                // RoomsFragment receives the values through a static method, so no fragment
                // instance is held here.
                RoomsFragment.feedBackStateChange(feedBackId, feedBackState, mode, fan, sleep, currentTemperature, targetTemperature, timer, timerHour, temperatureSensor, brightnessSensor, motionSensor, reservedSensor);
            }
        };

        roomFeedBack = new FeedBack(null,roomsOnTaskCompleted,null);

        deviceOnTaskCompleted = new DeviceFeedBackOnTaskCompleted() {
            @Override
            public void onTaskCompleted(final String feedBackId, String feedBackState, String mode, String fan, String sleep, String currentTemperature,String targetTemperature,String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
                // DeviceRecyclerViewAdapter is also reached through a static method, so no adapter
                // instance is needed.
                DeviceRecyclerViewAdapter.feedBackStateChange(feedBackId, feedBackState, mode, fan, sleep, currentTemperature, targetTemperature, timer, timerHour, temperatureSensor, brightnessSensor, motionSensor, reservedSensor);
            }
        };

        deviceFeedBack = new FeedBack(null,null,deviceOnTaskCompleted);
    }
}
