/*
 * Callback through which a room listener receives a feedback id and its state.
 */
package com.dorlelin.smartlife.BroadcastService.KnxBroadcastService;

public interface KnxRoomsFeedBackOnTaskCompleted {
    void onTaskCompleted(String feedBackId, String feedBackState);
}
