/*
 * Callback through which a room card reports its name and id when tapped.
 */
package com.dorlelin.smartlife.Room;

public interface OnItemClickListener {
    void onItemClicked(String name, int id);
}
