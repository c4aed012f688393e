package com.dorlelin.smartlife.DeviceType;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.R;

/**
 * Class that handles on item click method
 */

public class DeviceTypeRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
    public ImageView deviceTypeIcon;
    public TextView deviceTypeName;
    private DeviceTypeOnItemClickListener listener;

    /**
     * Constructor that takes in view and listener object
     * @param itemView
     * @param listener
     */
    public DeviceTypeRecyclerViewHolders(View itemView, DeviceTypeOnItemClickListener listener) {
        // The whole card is the click target, so a tap anywhere on the item reports its position.
        super(itemView);
        itemView.setOnClickListener(this);
        deviceTypeIcon = itemView.findViewById(R.id.device_type_icon_image_view);
        deviceTypeName = itemView.findViewById(R.id.device_type_name_text_view);
        this.listener = listener;
    }

    /**
     * onItemCLick method using interface.
     * @param v
     */
    @Override
    public void onClick(View v) {
        // getPosition is the deprecated form of the adapter position call; it can be NO_POSITION
        // while a layout is pending, which would break the list lookup in the listener.
        listener.onItemClicked(getPosition());
    }
}
