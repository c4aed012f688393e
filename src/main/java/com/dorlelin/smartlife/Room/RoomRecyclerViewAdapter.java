/*
 * Feeds room cards to a RecyclerView and opens a RoomsFragment for a tapped room. Each holder gets
 * a listener that packs the room's name and id into the fragment's arguments. The listener then
 * asks the hosting HomeActivity to show that fragment in the room menu container. Binding writes
 * the id into a text view, which the holder parses back on tap.
 */
package com.dorlelin.smartlife.Room;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.smartlife.Fragment.RoomsFragment;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class RoomRecyclerViewAdapter extends RecyclerView.Adapter<RoomRecyclerViewHolders> {

    private List<Room> roomList;
    private Context context;
    /**
     * Set on each tap, so the latest fragment and bundle replace earlier ones.
     */
    public RoomsFragment roomsFragment;
    public Bundle mBundle;

    public RoomRecyclerViewAdapter(Context context, List<Room> roomList) {
        this.roomList = roomList;
        this.context = context;
    }

    @Override
    public RoomRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_card_view_list, null);
        RoomRecyclerViewHolders rcv = new RoomRecyclerViewHolders(layoutView, new OnItemClickListener() {
            @Override
            public void onItemClicked(String name, int id) {

                roomsFragment = new RoomsFragment();

                mBundle = new Bundle();
                // The keys "roomName" and "roomId" are what the new fragment's arguments carry.
                mBundle.putString("roomName", name);
                mBundle.putInt("roomId", id);

                roomsFragment.setArguments(mBundle);

                switchContent(R.id.room_menu_fragment, roomsFragment);
            }
        });
        return rcv;
    }

    @Override
    public void onBindViewHolder(RoomRecyclerViewHolders holder, int position) {
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word, so
        // "living room" shows as "Living Room".
        holder.roomName.setText(WordUtils.capitalize(roomList.get(position).getName()));
        // Written as plain decimal text, so the holder's parseInt on tap gets the id back.
        holder.roomId.setText(String.valueOf(roomList.get(position).getId()));
    }

    @Override
    public int getItemCount() {
        return this.roomList.size();
    }

    /**
     * Does nothing unless the context is a HomeActivity, which performs the actual switch.
     */
    public void switchContent(int id, Fragment fragment) {
        if (context == null)
            return;
        if (context instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) context;
            homeActivity.switchContent(id, fragment);
        }
    }
}
