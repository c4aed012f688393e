/*
 * Parses the feedback text held in StringValuesHelper into datapoint and status strings and passes
 * each result to up to three listeners. feedBack reads the shared knxFeedBackData and splits it
 * with getKnxFeedBackData. For each entry it then calls the general, rooms and device listeners in
 * that order, skipping null ones. The last values stay in the public dp and status fields.
 */
package com.dorlelin.smartlife.BroadcastService.KnxBroadcastService;

import android.util.Log;

import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

import java.util.List;

public class KnxFeedBack {
    private KnxFeedBackOnTaskCompleted feedBackOnTaskCompleted;
    private KnxRoomsFeedBackOnTaskCompleted roomsFeedBackOnTaskCompleted;
    private KnxDeviceFeedBackOnTaskCompleted deviceFeedBackOnTaskCompleted;
    public final String TYPE_1 = "01";
    public final String TYPE_2 = "02";
    /**
     * Only status gets an initial value; dp stays null until feedBack first runs.
     */
    public String dp, status = "";

    public KnxFeedBack(KnxFeedBackOnTaskCompleted feedBackOnTaskCompleted, KnxRoomsFeedBackOnTaskCompleted roomsFeedBackOnTaskCompleted, KnxDeviceFeedBackOnTaskCompleted deviceFeedBackOnTaskCompleted) {
        this.feedBackOnTaskCompleted = feedBackOnTaskCompleted;
        this.roomsFeedBackOnTaskCompleted = roomsFeedBackOnTaskCompleted;
        this.deviceFeedBackOnTaskCompleted = deviceFeedBackOnTaskCompleted;
    }

    public void feedBack() {
        dp = "";
        status = "";
        List<String> feedBack_array = StringHelper.getInstance().getKnxFeedBackData(StringValuesHelper.getInstance().knxFeedBackData);
        Log.e("FeedBack", String.valueOf(feedBack_array));
        for (int i = 0; i < feedBack_array.size(); i++) {
            // Fixed offsets: the type is at 28–30 and the dp at 14–18. The status is at 30–32 for
            // type 01 or 30–34 for 02. An entry shorter than 30 characters throws
            // StringIndexOutOfBoundsException.
            if (feedBack_array.get(i).substring(28, 30).equals(TYPE_1)) {
                dp = feedBack_array.get(i).substring(14, 18).toUpperCase();
                status = feedBack_array.get(i).substring(30, 32).toUpperCase();
            }
            if (feedBack_array.get(i).substring(28, 30).equals(TYPE_2)) {
                dp = feedBack_array.get(i).substring(14, 18).toUpperCase();
                status = feedBack_array.get(i).substring(30, 34).toUpperCase();
            }
            // Listeners are called even when neither type matched. They then get the previous
            // entry's values, or empty strings for the first entry.
            if (feedBackOnTaskCompleted != null) {
                feedBackOnTaskCompleted.onTaskCompleted(dp, status);
            }
            if (roomsFeedBackOnTaskCompleted != null) {
                roomsFeedBackOnTaskCompleted.onTaskCompleted(dp, status);
            }
            if (deviceFeedBackOnTaskCompleted != null) {
                deviceFeedBackOnTaskCompleted.onTaskCompleted(dp, status);
            }
        }
    }

}
