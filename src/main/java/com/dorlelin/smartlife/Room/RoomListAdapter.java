/*
 * Backs a ListView with a list of Room objects. Each visible row is inflated from a single layout,
 * and its text view is filled with that room's name. The list is stored by reference and not
 * copied, so getCount and getView always read whatever the caller's list holds at the moment they
 * are called.
 */
package com.dorlelin.smartlife.Room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelin.smartlife.R;

import java.util.List;

/**
 * ListView adapter that shows rooms by name.
 */
public class RoomListAdapter extends BaseAdapter {
    private List<Room> roomList;
    private LayoutInflater inflater;

    public RoomListAdapter(Context context, List<Room> roomList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.roomList = roomList;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id follows the position and not the room
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a missing row is inflated and a recycled one is reused as it is. The name is set in
        // both cases, so a reused row never keeps the previous room's name.
        if (view == null)
            view = inflater.inflate(R.layout.room_list_view_row, null);

        TextView textView = view.findViewById(R.id.row_textview);
        textView.setText(roomList.get(position).getName());
        return view;
    }
}
