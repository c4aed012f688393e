/*
 * Parses reply frames from the serial bridge and passes their decoded values to up to three
 * listeners. feedBack reads the raw text held in StringValuesHelper and lets StringHelper split it
 * into frames whose first two characters are the command code. For each frame it picks a branch by
 * that code and cuts fields out at fixed character offsets, two characters per byte, into the
 * public fields. It then calls every non-null listener with the same thirteen values. The fields
 * are shared state rewritten for each frame, so after the call they hold the values of the last
 * frame.
 */
package com.dorlelin.smartlife.BroadcastService.ttlBroadcastService;

import android.util.Log;

import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;

import java.util.List;

public class FeedBack {

    /**
     * These fields are public and overwritten for each frame; until feedBack runs, every field
     * below is null except reservedSensor, which starts empty.
     */
    public String command;
    public String feedBackId;
    public String feedBackState;
    public String feedBackType;
    public String currentTemperature;
    public String targetTemperature;
    public String mode;
    public String fan;
    public String sleep;
    public String timer;
    public String timerHour;
    public String temperatureSensor;
    public String brightnessSensor;
    public String motionSensor;
    public String reservedSensor = "";

    // feedback command codes
    public final String smartDeviceReplyControlResult = "10";
    /**
     * These codes are compared with equals against the first two characters, so case matters: a
     * frame starting with a0 matches none of them.
     */
    public final String smartDeviceSendReportStatus = "A0";
    public final String thermostatSendReportStatus = "81";
    public final String sensorSendReportStatus = "E8";



    /**
     * Any of the three listeners may be null, and each is checked before every call.
     */
    private FeedBackOnTaskCompleted feedBackOnTaskCompleted;
    private RoomsFeedBackOnTaskCompleted roomsFeedBackOnTaskCompleted;
    private DeviceFeedBackOnTaskCompleted deviceFeedBackOnTaskCompleted;

    public FeedBack(FeedBackOnTaskCompleted feedBackOnTaskCompleted,
                    RoomsFeedBackOnTaskCompleted roomsFeedBackOnTaskCompleted,
                    DeviceFeedBackOnTaskCompleted deviceFeedBackOnTaskCompleted
    ) {
        this.feedBackOnTaskCompleted = feedBackOnTaskCompleted;
        this.roomsFeedBackOnTaskCompleted = roomsFeedBackOnTaskCompleted;
        this.deviceFeedBackOnTaskCompleted = deviceFeedBackOnTaskCompleted;
    }


    /**
     * Clears every field before each frame so that values from an earlier frame are not passed on
     * for frame types that do not set them.
     */
    public void feedBack(){
        // An empty list skips the loop and notifies nobody.
        List<String> feedBackData = StringHelper.getInstance().getFeedBackData(StringValuesHelper.getInstance().feedBackData);
        Log.e("FeedBack", String.valueOf(feedBackData));

        for (int i = 0; i < feedBackData.size(); i++) {
            command = "";
            feedBackId = "";
            feedBackState = "";
            feedBackType = "";
            currentTemperature = "";
            targetTemperature = "";
            mode = "";
            fan = "";
            sleep = "";
            timer = "";
            timerHour = "";
            temperatureSensor = "";
            brightnessSensor = "";
            motionSensor = "";
            reservedSensor = "";

            // FF A0 0D ID CMD 01 LOADING BRIGHTNESS TEMPERATURE TIMEHIGH TIMELOW SUM FE
            command = feedBackData.get(i).substring(0, 2);
            // Codes 10 and A0 share one layout, and such a frame must be at least 12 characters
            // long. Only the id and the state change from their cleared values, so mode,
            // temperatures and sensor fields go to listeners as empty strings.
            if (command.equals(smartDeviceSendReportStatus) ||
                    command.equals(smartDeviceReplyControlResult)) {
                // For example, in the frame A00D0A020100 the id is 0A (characters 4-5), the type
                // is 02 (characters 6-7) and the state is 00 (characters 10-11).
                feedBackId = feedBackData.get(i).substring(4, 6);

                // 0: online, 1: did not receive a feedback(warning), 2: did not receive a feedback(unknown status), 3: unknown status, 4: off-line
                feedBackState = feedBackData.get(i).substring(10, 12);
                feedBackType = feedBackData.get(i).substring(6, 8);

                // Listeners are called in a fixed order (general, rooms, then device), each with
                // the same values.
                if (feedBackOnTaskCompleted != null) {
                    feedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

                if (roomsFeedBackOnTaskCompleted != null) {
                    roomsFeedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

                if (deviceFeedBackOnTaskCompleted != null) {
                    deviceFeedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }


            }
            // These branches are separate ifs, but a frame has only one code, so at most one of
            // them runs. The thermostat frame needs at least 24 characters: mode and fan are the
            // two nibbles of byte 7, sleep, target and current temperature are bytes 8 to 10, and
            // timer and timerHour are the two nibbles of byte 11.
            if (command.equals(thermostatSendReportStatus)) {
                feedBackId = feedBackData.get(i).substring(4, 6);

                feedBackState = feedBackData.get(i).substring(10, 12);
                // The values stay as raw hex characters and are not converted to numbers; a target
                // byte 1A reaches listeners as the string 1A.
                mode = feedBackData.get(i).substring(14, 15);
                fan = feedBackData.get(i).substring(15, 16);
                sleep = feedBackData.get(i).substring(16, 18);
                targetTemperature = feedBackData.get(i).substring(18, 20);
                currentTemperature = feedBackData.get(i).substring(20, 22);
                timer = feedBackData.get(i).substring(22, 23);
                timerHour = feedBackData.get(i).substring(23, 24);

                if (feedBackOnTaskCompleted != null) {
                    feedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

                if (roomsFeedBackOnTaskCompleted != null) {
                    roomsFeedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

                if (deviceFeedBackOnTaskCompleted != null) {
                    deviceFeedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

            }

            // feedBackState is not set here, so it stays "".
            if (command.equals(sensorSendReportStatus)) {
                //FF E8 10 id command 01 temp  illu n n chk FE
                feedBackId =  feedBackData.get(i).substring(4, 6);

                // Sensor frames need at least 18 characters. Temperature, brightness, motion and
                // the reserved value are bytes 5 to 8, and they are passed on as raw hex pairs.
                temperatureSensor =  feedBackData.get(i).substring(10, 12);
                brightnessSensor =  feedBackData.get(i).substring(12, 14);
                motionSensor =  feedBackData.get(i).substring(14, 16);
                reservedSensor =  feedBackData.get(i).substring(16, 18);
                feedBackType = feedBackData.get(i).substring(6, 8);

                if (feedBackOnTaskCompleted != null) {
                    feedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

                if (roomsFeedBackOnTaskCompleted != null) {
                    roomsFeedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

                if (deviceFeedBackOnTaskCompleted != null) {
                    deviceFeedBackOnTaskCompleted.onTaskCompleted(
                            feedBackId,
                            feedBackState,
                            mode,
                            fan,
                            sleep,
                            currentTemperature,
                            targetTemperature,
                            timer,
                            timerHour,
                            temperatureSensor,
                            brightnessSensor,
                            motionSensor,
                            reservedSensor
                    );
                }

            }


        }

    }

}
