/*
 * Holds one room card's name and id views. A tap anywhere on the card becomes an onItemClicked
 * call with the displayed name and the id parsed from its text.
 */
package com.dorlelin.smartlife.Room;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlelin.smartlife.R;

public class RoomRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView roomName;
    public TextView roomId;
    private OnItemClickListener listener;

    public RoomRecyclerViewHolders(View itemView, OnItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        roomName = itemView.findViewById(R.id.room_name);
        roomId = itemView.findViewById(R.id.room_id);
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Relies on the bound id text being an integer; empty or other text makes parseInt throw.
        listener.onItemClicked(roomName.getText().toString(), Integer.parseInt(roomId.getText().toString()));
    }
}
