/*
 * Feeds a list of Device records to a list widget, one row per device showing its name, its icon
 * and a KNX badge. The adapter keeps a reference to the caller's list rather than a copy, so
 * changes to that list show up once the adapter is notified.
 */
package com.dorlelin.smartlife.Device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<Device> deviceList;
    private LayoutInflater inflater;

    public DeviceListAdapter(Context context, List<Device> deviceList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position, not the Device id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled row when the widget supplies one and inflates a new row only when the
        // view is null.
        if(view == null)
            view = inflater.inflate(R.layout.device_list_view_row,null);

        TextView textView = view.findViewById(R.id.row_textview);
        ImageView imageView = view.findViewById(R.id.row_imageview);
        ImageView iconKNX = view.findViewById(R.id.knx_image_view);

        Device device = deviceList.get(position);
        textView.setText(device.getName());
        imageView.setImageResource(device.getIconName());
        // Rows are recycled, so badge visibility is set for both known types. A type matching
        // neither keeps whatever visibility the reused row already had.
        if (device.getType() == StaticValuesHelper.getInstance().DORLELIN_DEVICE){
            iconKNX.setVisibility(View.INVISIBLE);
        }
        if (device.getType() == StaticValuesHelper.getInstance().KNX_DEVICE){
            iconKNX.setVisibility(View.VISIBLE);
        }


        return view;
    }
}
