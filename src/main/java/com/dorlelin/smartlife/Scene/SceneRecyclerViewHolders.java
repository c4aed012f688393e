/*
 * Holds the views of one scene card and opens the scene that was tapped. The constructor finds the
 * photo, name, card and layout views that SceneRecyclerViewAdapter fills, and registers the holder
 * as the card's click listener. A click checks which list is showing in StringValuesHelper,
 * reloads the favorite scenes of the default location through SceneDataSource, and takes the id at
 * this holder's position. It then passes that id to SceneHelper.
 */
package com.dorlelin.smartlife.Scene;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelin.smartlife.Helper.SceneHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.R;

import java.util.List;

/**
 * Custom class for RecyclerView
 */
public class SceneRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Layout map to card view
     */
    public LinearLayout sceneLayout;
    /**
     * Card view
     */
    public CardView cardView;
    /**
     * TextView for field show
     */
    public TextView sceneName;
    /**
     * ImageView for icon show
     */
    public ImageView scenePhoto;
    /**
     * Context
     */
    public Context context;

    /**
     * Constructor
     *
     * @param itemView
     */
    public SceneRecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        scenePhoto = itemView.findViewById(R.id.scene_photo);
        sceneName = itemView.findViewById(R.id.scene_name);
        cardView = itemView.findViewById(R.id.scene_card_view);
        sceneLayout = itemView.findViewById(R.id.scene_layout);
        // Corner overlap prevention is switched off only above API 21, that is from 22 on; older
        // versions keep the CardView default.
        if (Build.VERSION.SDK_INT > 21) {
            cardView.setPreventCornerOverlap(false);
        }
        // The item view's context is kept so that onClick can build a SceneDataSource and reach
        // the helpers.
        context = itemView.getContext();

    }

    @Override
    public void onClick(View v) {

        // The list is read again from the database on every click and indexed by this holder's
        // position, so the position must match this query's row order; a position past the end of
        // the list throws.
        if (StringValuesHelper.getInstance().recyclerView.equals("Favorite")) {
            SceneDataSource sceneDataSource = new SceneDataSource(context);
            List<Scene> sceneList = sceneDataSource.getAllFavoriteScenesLocation(StringHelper.getInstance().getDefault(context, "locationId"));
            int id = sceneList.get(getPosition()).getId();
            SceneHelper.getInstance().getScene(context, id);
        }

        // Taps on the "Scenes" list take the same path: the id comes from the favorite scenes of
        // the default location at this position.
        if (StringValuesHelper.getInstance().recyclerView.equals("Scenes")) {
            SceneDataSource sceneDataSource = new SceneDataSource(context);
            List<Scene> sceneList = sceneDataSource.getAllFavoriteScenesLocation(StringHelper.getInstance().getDefault(context, "locationId"));
            int id = sceneList.get(getPosition()).getId();
            SceneHelper.getInstance().getScene(context, id);
        }
    }

}
