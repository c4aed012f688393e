/*
 * Binds one device card's views and handles taps on it, choosing behaviour from the shared
 * StringValuesHelper recyclerView string. In "Add Devices" mode a tap toggles the card's selection
 * in StringHelper's card and state lists. In "New Scene" or "Scene Detail" mode it flips the
 * device's scene state between on and off, updates the card colour, icon and status text, and
 * writes the change back through StringHelper. The StringHelper lists are indexed by this holder's
 * adapter position, so they must stay in the same order as the displayed items.
 */
package com.dorlelin.smartlife.Device;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.DeviceState.DeviceState;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.R;

public class DeviceRecyclerViewHolders extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    public TextView deviceName;
    public TextView roomName;
    public TextView status;
    public ImageView devicePhoto;
    public CardView cardView;
    public ImageView selected;
    public ImageView type;
    Context context;

    private DeviceOnItemClickListener listener;

    public DeviceRecyclerViewHolders(View itemView, DeviceOnItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        devicePhoto = itemView.findViewById(R.id.device_photo);
        deviceName = itemView.findViewById(R.id.device_name);
        roomName = itemView.findViewById(R.id.room_name);
        status = itemView.findViewById(R.id.status);
        cardView = itemView.findViewById(R.id.device_card_view);
        selected = itemView.findViewById(R.id.check_image_view);
        type = itemView.findViewById(R.id.knx_image_view);

        // Kept for resource lookups: the on/off status strings and the device-type list used to
        // find off icons.
        context = itemView.getContext();
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before any toggle, so it sees the state as it was before this tap. It
        // is called in every mode, including the early return below.
        listener.onItemClicked(getPosition());
        if (StringValuesHelper.getInstance().recyclerView.equals("Add Devices")) {
            if (StringHelper.getInstance().deviceCardList.get(getPosition()).getStatus().equals("Off")){
                StringHelper.getInstance().deviceCardList.get(getPosition()).setStatus("On");
                // Selection is stored as the text "true" or "false" on the state entry at the same
                // position as the card.
                StringHelper.getInstance().deviceStateList.get(getPosition()).setSelected("true");
                selected.setImageResource(R.drawable.check_circle);
            }else {
                StringHelper.getInstance().deviceCardList.get(getPosition()).setStatus("Off");
                StringHelper.getInstance().deviceStateList.get(getPosition()).setSelected("false");
                selected.setImageResource(R.drawable.circle);
            }

        }
        else if(StringValuesHelper.getInstance().recyclerView.equals("New Scene") ||
                StringValuesHelper.getInstance().recyclerView.equals("Scene Detail")) {
            final Device itemDevice = StringHelper.getInstance().deviceList.get(getPosition());
            // Device types 11 and 12 are not toggled on/off here
            if (itemDevice.getDeviceType()==11 ||
                    itemDevice.getDeviceType()==12){
                status.setVisibility(View.INVISIBLE);
                return;
            }
            // The state comes from a filtered view of deviceStateList, built through
            // deviceStateIdList and selectedDeviceStateList. It is indexed by the same position as
            // deviceList, so both must list devices in the same order.
            final DeviceState itemDeviceState = StringHelper.getInstance().selectedDeviceStateList(StringHelper.getInstance().deviceStateIdList(StringHelper.getInstance().deviceStateList)).get(getPosition());
            int deviceTypeIndex = 0;
            // A state that is neither "off" nor "on" leaves the card unchanged.
            if (itemDeviceState.getState().equals("off")){
                cardView.setCardBackgroundColor(Color.WHITE);
                devicePhoto.setImageResource(itemDevice.getIconName());
                status.setText(context.getResources().getString(R.string.on));

                // Shared state and card entries are updated by device id, while the views above
                // were found by position.
                StringHelper.getInstance().setStateDeviceState(itemDevice.getId(),"on");
                StringHelper.getInstance().setCardPhotoStatusDeviceCard(itemDevice.getId(),Color.WHITE,itemDevice.getIconName(),context);

            } else if (itemDeviceState.getState().equals("on")){
                // Cards switched off use grey 200,200,200, the same colour stored into the card
                // entry below.
                cardView.setCardBackgroundColor(Color.rgb(200, 200, 200));
                // Finds the device-type entry whose on-icon matches this device; if several match
                // the last wins, and if none match deviceTypeIndex stays 0 and the first entry's
                // off-icon is used.
                for (int i=0; i<StringHelper.getInstance().getAllDeviceTypeList(context).size(); i++){
                    if (StringHelper.getInstance().getAllDeviceTypeList(context).get(i).getIconName() == itemDevice.getIconName()) {
                        deviceTypeIndex = i;
                    }
                }
                devicePhoto.setImageResource(StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName());
                status.setText(context.getResources().getString(R.string.off));

                StringHelper.getInstance().setStateDeviceState(itemDevice.getId(),"off");
                StringHelper.getInstance().setCardPhotoStatusDeviceCard(itemDevice.getId(),Color.rgb(200, 200, 200),StringHelper.getInstance().getAllDeviceTypeList(context).get(deviceTypeIndex).getOffIconName(),context);

            }

        }


    }
}
