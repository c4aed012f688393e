/*
 * Callback receiving the adapter position of a clicked device card.
 */
package com.dorlelin.smartlife.Device;

public interface DeviceOnItemClickListener {
    void onItemClicked(int position);
}
