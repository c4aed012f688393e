/*
 * Callback that receives one dp and status pair per parsed feedback entry.
 */
package com.dorlelin.smartlife.BroadcastService.KnxBroadcastService;

public interface KnxDeviceFeedBackOnTaskCompleted {
    void onTaskCompleted(String dp, String status);
}
