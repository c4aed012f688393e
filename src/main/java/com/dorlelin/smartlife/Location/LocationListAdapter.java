/*
 * Backs a ListView with a list of locations, showing each location's name in a row and a
 * system-type marker that is visible only for KNX locations.
 */
package com.dorlelin.smartlife.Location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.R;

import java.util.List;

/**
 * ListView adapter for locations: the name and a KNX marker for KNX locations.
 */
public class LocationListAdapter extends BaseAdapter {
    private List<Location> locationList;
    private LayoutInflater inflater;

    public LocationListAdapter(Context context, List<Location> locationList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept as given rather than copied, so the adapter reads whatever the list
        // holds each time the ListView asks.
        this.locationList = locationList;
    }

    @Override
    public int getCount() {
        return locationList.size();
    }

    @Override
    public Object getItem(int position) {
        return locationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id; the location's own database id is not used here.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row passed back by the ListView is reused and a new one is inflated only when none is
        // given; both views are rewritten below, so a recycled row keeps nothing from its last
        // location.
        if (view == null)
            view = inflater.inflate(R.layout.location_list_view_row, null);

        TextView textView = view.findViewById(R.id.row_textview);
        ImageView systemDeviceType = view.findViewById(R.id.row_system_device_type);

        Location location = locationList.get(position);
        textView.setText(location.getName());
        // INVISIBLE rather than GONE keeps the marker's space in every row.
        systemDeviceType.setVisibility(location.getSystemDeviceType().equals("1") ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
