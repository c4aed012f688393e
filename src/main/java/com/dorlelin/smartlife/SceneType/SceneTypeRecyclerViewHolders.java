/*
 * Holds the icon and name views of one scene type card and passes clicks on the card to the
 * supplied listener as the card's position, so the adapter decides what a click does.
 */
package com.dorlelin.smartlife.SceneType;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.smartlife.R;

public class SceneTypeRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Item row  scene type views
     */
    public TextView sceneTypeName;
    public ImageView sceneTypeIcon;
    private SceneTypeOnItemClickListener listener;

    //constructor
    public SceneTypeRecyclerViewHolders(View itemView, SceneTypeOnItemClickListener listener) {
        super(itemView);
        // The click handler is registered on the root view, so a tap anywhere in the card reaches
        // onClick.
        itemView.setOnClickListener(this);
        this.sceneTypeIcon = itemView.findViewById(R.id.scene_type_icon_image_view);
        this.sceneTypeName = itemView.findViewById(R.id.scene_type_name_text_view);
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        listener.onItemClicked(getPosition());
    }

}
