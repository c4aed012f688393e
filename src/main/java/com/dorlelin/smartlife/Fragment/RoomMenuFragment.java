package com.dorlelin.smartlife.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.Location.Location;
import com.dorlelin.smartlife.Location.LocationDataSource;
import com.dorlelin.smartlife.Location.LocationListAdapter;
import com.dorlelin.smartlife.Location.RoomLocationListClickHandler;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;
import com.dorlelin.smartlife.Room.RoomRecyclerViewAdapter;

import java.util.List;

/**
 * The view, data sources, context and dialog live in static fields so roomGridViewLayout and the
 * location click handler can reach them without an instance; they point at the most recently
 * created view.
 */
public class RoomMenuFragment extends Fragment {
    public static View rootView;
    private static GridLayoutManager roomLayout;
    public static Dialog locationDialog;
    public static LocationDataSource locationDataSource;
    public static RoomDataSource roomDataSource;
    public static TextView locationTextView;
    public static ImageView wallpaper;
    public static Context context;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Sets the View form id
        rootView = inflater.inflate(R.layout.fragment_room_menu,container,false);
        // Stored statically because roomGridViewLayout is static and reads this context for
        // preferences and resources.
        context = getContext();
        //Sets the wallpaper
        wallpaper = rootView.findViewById(R.id.wallpaper);
        // Shows the wallpaper bitmap held in the shared singleton.
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
        //To indicate that decoration needs to be done
        StaticValuesHelper.getInstance().roomMenuFragmentAddDecoration = false;
        //Get the location Data from db
        locationDataSource = new LocationDataSource(rootView.getContext());
        //Get the room data from db
        roomDataSource = new RoomDataSource(rootView.getContext());
        // The saved "locationId" preference must parse as an int and match a stored location;
        // otherwise parseInt or get(0) throws and the fragment fails to load.
        locationTextView = rootView.findViewById(R.id.location_text_view);
        //Sets the location TextView
        locationTextView.setText(locationDataSource.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(getContext(), "locationId"))).get(0).getName());
        //OnCLick Listener of locationTextView
        locationTextView.setOnClickListener(new View.OnClickListener() {
            // Each tap builds a new dialog and a new adapter from the current location table.
            @Override
            public void onClick(View v) {
                //Sets the View form dialogTextServiceFactory class
                View locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.locations_list_dialog);
                //Creates a Dialog object from dialogTextServiceFactory
                locationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                //Sets dialog background color
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                //List view for Location names
                ListView customListView = locationView.findViewById(R.id.location_list_view);
                //Gets the all locations
                List<Location> locations = locationDataSource.getAllLocations();
                //Instantiate LocationListAdapter with locations
                LocationListAdapter myListAdapter = new LocationListAdapter(locationDialog.getContext(), locations);
                //Sets list view with locationListAdapter
                customListView.setAdapter(myListAdapter);
                //listener for list view items
                customListView.setOnItemClickListener(new RoomLocationListClickHandler());
            }
        });
        return rootView;
    }

    /**
     * Displays the recyclerView Grid View
     */
    @Override
    public void onStart() {
        // The grid is rebuilt on every start, so a location change made elsewhere shows up when
        // the fragment returns.
        super.onStart();
        Log.e("RoomMenu","onStart of Fragment");
        //Sets the recyclerView with items
        roomGridViewLayout();
    }

    /**
     * Sets the gridView of recyclerView
     */
    public static void roomGridViewLayout(){
        //gets room list matching static locations id
        List<Room> roomList = roomDataSource.getRoomLocationId(locationDataSource.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(context, "locationId"))).get(0).getId());
        //for grid view
        roomLayout = new GridLayoutManager(rootView.getContext(), context.getResources().getInteger(R.integer.room_column));
        //find the recyclerView id
        RecyclerView rView = rootView.findViewById(R.id.room_recycler_view);
        // A large view cache and drawing cache keep scrolled-away room cards from being rebound.
        rView.setHasFixedSize(true);
        rView.setItemViewCacheSize(100);
        rView.setDrawingCacheEnabled(true);
        rView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //set the roomLayout
        rView.setLayoutManager(roomLayout);
        //for decoration
        if(!StaticValuesHelper.getInstance().roomMenuFragmentAddDecoration)
        {
            // The flag is only set here and cleared in onCreateView and onDestroyView; no
            // decoration is added in between.
            StaticValuesHelper.getInstance().roomMenuFragmentAddDecoration = true;
        }


        //instantiate RoomRecyclerViewAdapter to set it with rView
        RoomRecyclerViewAdapter roomAdapter = new RoomRecyclerViewAdapter(rootView.getContext(), roomList);
        // A new adapter is created on every call, replacing the previous one.
        rView.setAdapter(roomAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next created view starts from the undecorated state.
        StaticValuesHelper.getInstance().roomMenuFragmentAddDecoration = false;
        Log.d("RoomMenu", "Fragment.onDestroyView() has been called.");
    }

    @Override
    public void onResume() {
        Log.e("RoomMenu","onResume of Fragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("RoomMenu","OnPause of Fragment");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("RoomMenu","onStop of Fragment");
        super.onStop();
    }
}
