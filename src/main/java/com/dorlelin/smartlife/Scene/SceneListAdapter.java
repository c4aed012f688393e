/*
 * Feeds a list of Scene objects to a ListView, one row per scene showing its name and icon
 * resource. While building each row it asks LocationDataSource for the scene's location and shows
 * or hides a device-type marker according to that location's system device type. The list given to
 * the constructor is held by reference, so getCount and getItem report its current size and order.
 */
package com.dorlelin.smartlife.Scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.R;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {

    /**
     * Inflater for ListView
     */
    private LayoutInflater inflater;
    /**
     * Scene list
     */
    private List<Scene> sceneList;
    /**
     * Context
     */
    Context context;

    /**
     * Constructor
     *
     * @param context
     * @param sceneList
     */
    public SceneListAdapter(Context context, List<Scene> sceneList) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sceneList = sceneList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sceneList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id, not the scene's database _id, so ids shift
        // whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A row is inflated only when the ListView offers no recycled view; otherwise the old
            // row is reused and the text, image and marker below are set again.
            convertView = inflater.inflate(R.layout.scene_list_view_row, null);
        }

        TextView textView = convertView.findViewById(R.id.row_textview);
        ImageView imageView = convertView.findViewById(R.id.row_imageview);
        ImageView systemDeviceTypeImageView = convertView.findViewById(R.id.row_system_device_type);
        // A new LocationDataSource, and with it a database query, is made for every row bound.
        LocationDataSource locationDataSource = new LocationDataSource(context);
        Scene s = sceneList.get(position);
        textView.setText(s.getName());
        imageView.setImageResource(s.getIconName());
        List<Location> locations = locationDataSource.getLocationSystemType(s.getLocationId());
        // Only the first location returned is used; an empty result makes get(0) throw.
        Location location = locations.get(0);
        String systemDeviceType = location.getSystemDeviceType();
        // Only "0" hides the marker and only "1" shows it; for any other value the view keeps
        // whatever visibility it already had, which on a recycled row is the previous scene's.
        if (systemDeviceType.equals("0")) {
            systemDeviceTypeImageView.setVisibility(View.INVISIBLE);
        }
        if (systemDeviceType.equals("1")) {
            systemDeviceTypeImageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
