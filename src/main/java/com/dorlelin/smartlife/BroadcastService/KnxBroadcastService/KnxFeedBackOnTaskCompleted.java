/*
 * Listener type that KnxFeedBack notifies first with each dp and status pair.
 */
package com.dorlelin.smartlife.BroadcastService.KnxBroadcastService;

public interface KnxFeedBackOnTaskCompleted {
    void onTaskCompleted(String dp, String status);
}
