package com.dorlelin.smartlife.BroadcastService.ttlBroadcastService;

/**
 * Receives the fields of each parsed feedback frame as hex strings.
 */
public interface DeviceFeedBackOnTaskCompleted {
    /**
     * All thirteen fields arrive as hex text taken from one frame; implementers convert them, e.g.
     * with hexToDec.
     */
    void onTaskCompleted(String feedBackId, String feedBackState, String mode, String fan, String sleep,
                         String currentTemperature, String targetTemperature, String timer, String timerHour,
                         String temperatureSensor, String brightnessSensor, String motionSensor,
                         String reservedSensor);
}
