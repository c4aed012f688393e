package com.dorlelin.smartlife.DeviceType;

/**
 * Interface contains the onItemClick() method
 */

public interface DeviceTypeOnItemClickListener {
    /**
     * Receives the adapter position of the tapped item, used as an index into the device type
     * list.
     */
    void onItemClicked(int id);
}
