/*
 * Binds a list of Scene objects into a RecyclerView as cards inflated from scene_card_view_list,
 * each showing the scene's icon resource and name. onCreateViewHolder wraps each card in
 * SceneRecyclerViewHolders, whose public fields onBindViewHolder fills and resizes.
 */
package com.dorlelin.smartlife.Scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.R;

import java.util.List;

public class SceneRecyclerViewAdapter extends RecyclerView.Adapter<SceneRecyclerViewHolders> {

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
    public SceneRecyclerViewAdapter(Context context, List<Scene> sceneList) {
        this.sceneList = sceneList;
        this.context = context;
    }

    @Override
    public SceneRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_card_view_list, null);
        return new SceneRecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(SceneRecyclerViewHolders holder, int position) {
        holder.scenePhoto.setImageResource(sceneList.get(position).getIconName());
        holder.sceneName.setText(sceneList.get(position).getName());

        ViewGroup.LayoutParams params = holder.sceneLayout.getLayoutParams();
        // Card width is the screen width minus the left margin, times 28/62, about 45%. With a
        // 1080 px screen and a 40 px margin: 1040 * 28 = 29120, and 29120 / 62 = 469 px after
        // integer division. screenWidth must be set before any card is bound.
        params.width = (StringValuesHelper.getInstance().screenWidth - context.getResources().getDimensionPixelSize(R.dimen.layout_margin_left)) * 28 / 62;
        holder.sceneLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return this.sceneList.size();
    }

}
