/*
 * Fills a list with one row per device type, showing its icon and name, and reacts when a row is
 * tapped. A tap closes the device type dialog held in SettingsFragment and stores the chosen
 * type's icon and type id in the StringValuesHelper singleton. It then shows the new icon and
 * shows or hides SettingsFragment's static address fields according to that type id and the system
 * device kind in StaticValuesHelper. SettingsFragment's dialog and views must already exist before
 * any row is tapped, since the click code reaches them through static fields.
 */
package com.dorlelin.smartlife.DeviceType;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.R;

import java.util.List;

/**
 * RecyclerView Adapter for DeviceTypeRecyclerView
 */

public class DeviceTypeRecyclerViewAdapter extends RecyclerView.Adapter<DeviceTypeRecyclerViewHolders> {
    /**
     * Rows come from this list as passed in, so getItemCount and onBindViewHolder reflect whatever
     * it holds at the time.
     */
    private List<DeviceType> deviceTypeList;
    /**
     * Used only by the click handler to load the full device type list.
     */
    Context context;

    /**
     * Constructor
     * @param context
     * @param deviceTypeList
     */
    public DeviceTypeRecyclerViewAdapter(Context context, List<DeviceType> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
        this.context = context;
    }

    /**
     * Method creates view for each device type item in recyclerView.
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public DeviceTypeRecyclerViewHolders onCreateViewHolder(final ViewGroup parent, int viewType) {
        //Sets view resource
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_type_card_view_list,null);
        //Instantiate a DeviceTypeRecyclerViewHolders object with onItemClicked Listener
        DeviceTypeRecyclerViewHolders rcv = new DeviceTypeRecyclerViewHolders(layoutView, new DeviceTypeOnItemClickListener() {
            // The id is the row position that the holder passes from its own click handler, not a
            // device type id.
            @Override
            public void onItemClicked(int id) {
                //Get device Type List
                SettingsFragment settingsFragment = new SettingsFragment();
                // The list is loaded again on every tap, and the clicked position indexes into
                // this list rather than deviceTypeList, so both lists must be in the same order
                // for the tap to pick the row the user saw.
                List<DeviceType> dtList =  StringHelper.getInstance().getAllDeviceTypeList(context);
                //Close device type list dialog
                dismissDeviceTypeDialog(SettingsFragment.deviceTypeDialog);
                //Sets the updated values
                StringValuesHelper.getInstance().deviceTypeIconName = dtList.get(id).getIconName();
                // The checks below read the type id back from the singleton, so it has to be
                // stored before they run.
                StringValuesHelper.getInstance().deviceTypeId = dtList.get(id).getType();
                //Sets the updated image on image view
                SettingsFragment.deviceIconImageView.setImageResource(dtList.get(id).getIconName());
                //Sets some of the UI elements visibility
                if(StringValuesHelper.getInstance().deviceTypeId != 6
                        && StringValuesHelper.getInstance().deviceTypeId != 7
                        && StringValuesHelper.getInstance().deviceTypeId != 8
                        && StringValuesHelper.getInstance().deviceTypeId != 9
                        && StringValuesHelper.getInstance().deviceTypeId != 10){
                    // Type ids 6 to 10 skip this branch and go to the relay branch below. For a
                    // DORLELIN device, the binding card is shown and the relay controls are
                    // hidden, and the address fields are left as they were.
                    if(StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().DORLELIN_DEVICE){
                        SettingsFragment.bindingCardView.setVisibility(View.VISIBLE);
                        SettingsFragment.relay.setVisibility(View.GONE);
                        SettingsFragment.relaySwitch.setVisibility(View.GONE);
                    }
                    if(StaticValuesHelper.getInstance().systemDevice == StaticValuesHelper.getInstance().KNX_DEVICE) {
                        // KNX devices have no binding or relay controls, whatever was chosen before.
                        SettingsFragment.bindingCardView.setVisibility(View.GONE);
                        SettingsFragment.relay.setVisibility(View.GONE);
                        SettingsFragment.relaySwitch.setVisibility(View.GONE);
                        // Type id 1 needs only the main address and its feedback address, so every
                        // other field is hidden.
                        if (StringValuesHelper.getInstance().deviceTypeId == 1) {
                            SettingsFragment.dp.setVisibility(View.VISIBLE);
                            SettingsFragment.feedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.stopDp.setVisibility(View.GONE);
                            SettingsFragment.setDp.setVisibility(View.GONE);
                            SettingsFragment.setFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.hcModeDp.setVisibility(View.GONE);
                            SettingsFragment.hcModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.comfortModeDp.setVisibility(View.GONE);
                            SettingsFragment.comfortModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.nightModeDp.setVisibility(View.GONE);
                            SettingsFragment.nightModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.fanModeDp.setVisibility(View.GONE);
                            SettingsFragment.fanModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.temperatureDp.setVisibility(View.GONE);
                        }
                        // Type id 3 is like type id 1 but also shows the stop address.
                        if (StringValuesHelper.getInstance().deviceTypeId == 3) {
                            SettingsFragment.dp.setVisibility(View.VISIBLE);
                            SettingsFragment.feedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.stopDp.setVisibility(View.VISIBLE);
                            SettingsFragment.setDp.setVisibility(View.GONE);
                            SettingsFragment.setFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.hcModeDp.setVisibility(View.GONE);
                            SettingsFragment.hcModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.comfortModeDp.setVisibility(View.GONE);
                            SettingsFragment.comfortModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.nightModeDp.setVisibility(View.GONE);
                            SettingsFragment.nightModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.fanModeDp.setVisibility(View.GONE);
                            SettingsFragment.fanModeFeedBackDp.setVisibility(View.GONE);
                            SettingsFragment.temperatureDp.setVisibility(View.GONE);
                        }
                        // Type id 4 swaps the sets. It hides the main, feedback and stop addresses
                        // and shows the set value, heating and cooling mode, comfort, night and
                        // fan addresses with their feedbacks, plus temperature. For example, a KNX
                        // device changed from type 1 to type 4 loses dp and feedBackDp and gains
                        // all eleven fields here. Any KNX type id other than 1, 3 and 4 leaves
                        // these fields unchanged.
                        if (StringValuesHelper.getInstance().deviceTypeId == 4) {
                            SettingsFragment.dp.setVisibility(View.GONE);
                            SettingsFragment.feedBackDp.setVisibility(View.GONE);
                            SettingsFragment.stopDp.setVisibility(View.GONE);
                            SettingsFragment.setDp.setVisibility(View.VISIBLE);
                            SettingsFragment.setFeedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.hcModeDp.setVisibility(View.VISIBLE);
                            SettingsFragment.hcModeFeedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.comfortModeDp.setVisibility(View.VISIBLE);
                            SettingsFragment.comfortModeFeedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.nightModeDp.setVisibility(View.VISIBLE);
                            SettingsFragment.nightModeFeedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.fanModeDp.setVisibility(View.VISIBLE);
                            SettingsFragment.fanModeFeedBackDp.setVisibility(View.VISIBLE);
                            SettingsFragment.temperatureDp.setVisibility(View.VISIBLE);
                        }
                    }
                }else { //Other Devices, which are Relays
                    // Type ids 6 to 10 show the relay controls and hide binding whatever the
                    // system device kind is. The KNX address fields are left as they were.
                    SettingsFragment.bindingCardView.setVisibility(View.GONE);
                    SettingsFragment.relay.setVisibility(View.VISIBLE);
                    SettingsFragment.relaySwitch.setVisibility(View.VISIBLE);
                }
            }
        });
        return rcv;
    }

    /**
     * Method sets the icon and text of each item
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(DeviceTypeRecyclerViewHolders holder, int position) {
        // getIconName gives a drawable resource id, which is why it goes to setImageResource.
        holder.deviceTypeIcon.setImageResource(deviceTypeList.get(position).getIconName());
        holder.deviceTypeName.setText(deviceTypeList.get(position).getName());
    }

    /**
     * Close device type Dialog box
     * @param dialog
     */
    public void dismissDeviceTypeDialog(Dialog dialog) {
        // Throws a NullPointerException if the dialog was never created, for example when a tap
        // happens before SettingsFragment has opened the device type dialog.
        dialog.dismiss();
    }

    /**
     * Getting item count of recyclerView
     * @return
     */
    @Override
    public int getItemCount() {
        // The list must not be null. An empty list shows no rows.
        return this.deviceTypeList.size();
    }
}
