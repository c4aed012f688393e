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
import com.dorlelin.smartlife.Location.SceneLocationListClickHandler;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.Scene.Scene;
import com.dorlelin.smartlife.Scene.SceneDataSource;
import com.dorlelin.smartlife.Scene.SceneRecyclerViewAdapter;

import java.util.List;

/**
 * Same static field layout as RoomMenuFragment: the location click handler and the grid code read
 * these fields, and they hold the latest view.
 */
public class ScenesFragment extends Fragment {

    private static GridLayoutManager sceneLayout;
    public static SceneDataSource sceneDataSource;
    public static View rootView;
    public static Dialog locationDialog;
    public static LocationDataSource locationDataSource;
    public static TextView locationTextView;
    public static ImageView wallpaper;
    public static Context context;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Sets the View from of the id
        rootView = inflater.inflate(R.layout.fragment_scenes,container,false);
        // Kept statically for the scene loading and location handling code.
        context = getContext();
        //Sets the wallpaper
        wallpaper = rootView.findViewById(R.id.wallpaper);
        // Uses the same shared wallpaper bitmap as the room screen.
        wallpaper.setImageBitmap(StringValuesHelper.getInstance().wallpaper);
        //Gets the location data from table
        locationDataSource = new LocationDataSource(rootView.getContext());
        //gets the scenes data from table
        sceneDataSource = new SceneDataSource(rootView.getContext());
        //sets the textView of location
        locationTextView = rootView.findViewById(R.id.location_text_view);
        //Gets the location data based on preference
        locationTextView.setText(locationDataSource.getLocationId(Integer.parseInt(StringHelper.getInstance().getDefault(getContext(), "locationId"))).get(0).getName());
        //Sets the listener for location Dialog
        locationTextView.setOnClickListener(new View.OnClickListener() {
            // Each tap builds a new location dialog whose item clicks go to
            // SceneLocationListClickHandler.
            @Override
            public void onClick(View v) {
                //Get the list view of the dialog
                View locationView = StaticValuesHelper.getInstance().dialogTextServiceFactory.getViewMethod(rootView.getContext(), rootView, inflater, R.layout.locations_list_dialog);
                //Dialog Object
                locationDialog = StaticValuesHelper.getInstance().dialogTextServiceFactory.getDialog();
                //Sets the dialog background colour
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                //Gets the listView id for all locations
                ListView customListView = locationView.findViewById(R.id.location_list_view);
                //Gets the all locations
                List<Location> locations = locationDataSource.getAllLocations();
                //Instantiate LocationListAdapter with locations
                LocationListAdapter myListAdapter = new LocationListAdapter(locationDialog.getContext(), locations);
                //Sets list view with locationListAdapter
                customListView.setAdapter(myListAdapter);
                //listener for list view items
                customListView.setOnItemClickListener(new SceneLocationListClickHandler());
            }
        });


        return rootView;
    }

    /**
     * Displays the gridview of scenes when this fragment is visible.
     */
    @Override
    public void onStart() {
        // Reloads the scene grid on every start so it matches the currently saved location.
        super.onStart();
        Log.e("Scenes","onStart of Fragment");
        //Method sets the grid view of recycler view
        sceneGridViewLayout();
    }

    /**
     * Sets the grid view of recycler view
     */
    public void sceneGridViewLayout(){
        //Scene item list
        List<Scene> sceneList = sceneDataSource.getAllFavoriteScenesLocation(StringHelper.getInstance().getDefault(context, "locationId")); //gets favorite scenes
        //similar to Room
        sceneLayout = new GridLayoutManager(rootView.getContext(), rootView.getResources().getInteger(R.integer.scene_column), GridLayoutManager.HORIZONTAL, false);
        //Sets recycler view id
        RecyclerView sceneRecyclerView = rootView.findViewById(R.id.scene_recycler_view);
        // Same caching settings as the room grid, here with horizontal scrolling.
        sceneRecyclerView.setHasFixedSize(true);
        sceneRecyclerView.setItemViewCacheSize(100);
        sceneRecyclerView.setDrawingCacheEnabled(true);
        sceneRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sceneRecyclerView.setLayoutManager(sceneLayout);
        //decoration
        if(!StaticValuesHelper.getInstance().sceneFragmentAddDecoration)
        {
            // The flag is only set here and cleared in onDestroyView; no decoration is applied.
            StaticValuesHelper.getInstance().sceneFragmentAddDecoration = true;
        }

        //instantiate SceneRecyclerViewAdapter to set it with sceneRecyclerView
        StringValuesHelper.getInstance().recyclerView = "Scenes";
        // The "Scenes" marker is written to the shared singleton just before the adapter is
        // created, so code reading recyclerView sees the scenes screen.
        SceneRecyclerViewAdapter srcAdapter = new SceneRecyclerViewAdapter(context, sceneList);
        sceneRecyclerView.setAdapter(srcAdapter);
    }

    @Override
    public void onDestroyView() {
        Log.e("Scenes","onDestroyView of Fragment");
        // The flag is reset before the view is torn down so the next view starts undecorated.
        StaticValuesHelper.getInstance().sceneFragmentAddDecoration = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Log.e("Scenes","onResume of Fragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("Scenes","OnPause of Fragment");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("Scenes","onStop of Fragment");
        super.onStop();
    }
}
