/*
 * Shows scene types as cards in a RecyclerView and handles picking one. Rows are bound from the
 * constructor's list. A click is resolved against StringHelper's full scene-type list: the chosen
 * icon is stored in StringValuesHelper and shown in SettingsFragment's static icon view, and the
 * static scene-type dialog is dismissed.
 */
package com.dorlelin.smartlife.SceneType;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.smartlife.Fragment.SettingsFragment;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.R;

import java.util.List;

public class SceneTypeRecyclerViewAdapter extends RecyclerView.Adapter<SceneTypeRecyclerViewHolders> {

    private List<SceneType> sceneTypeList;

    public SceneTypeRecyclerViewAdapter(Context context, List<SceneType> sceneTypeList) {
        this.sceneTypeList = sceneTypeList;
    }

    @Override
    public SceneTypeRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_type_card_view_list, null);
        // Each holder gets its own listener, and the id it receives is the clicked row's adapter
        // position.
        SceneTypeRecyclerViewHolders rcv = new SceneTypeRecyclerViewHolders(layoutView, new SceneTypeOnItemClickListener() {
            @Override
            public void onItemClicked(int id) {
                SettingsFragment settingsFragment = new SettingsFragment();
                // The position indexes StringHelper's list, not sceneTypeList, so both lists must
                // hold the same scene types in the same order.
                List<SceneType> stList = StringHelper.getInstance().getAllSceneTypeList();
                // SettingsFragment.sceneTypeDialog must be non-null here, because
                // dismissSceneTypeDialog calls dismiss on it directly.
                dismissSceneTypeDialog(SettingsFragment.sceneTypeDialog);
                StringValuesHelper.getInstance().sceneTypeIconName = stList.get(id).getIconName();
                SettingsFragment.sceneIconImageView.setImageResource(stList.get(id).getIconName());
            }
        });
        return rcv;
    }

    @Override
    public void onBindViewHolder(SceneTypeRecyclerViewHolders holder, int position) {
        holder.sceneTypeIcon.setImageResource(sceneTypeList.get(position).getIconName());
        holder.sceneTypeName.setText(sceneTypeList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return this.sceneTypeList.size();
    }


    public void dismissSceneTypeDialog(Dialog alertDialog) {
        alertDialog.dismiss();
    }
}
