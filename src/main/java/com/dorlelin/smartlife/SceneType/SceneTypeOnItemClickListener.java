/*
 * Callback that receives the position of a clicked scene type row.
 */
package com.dorlelin.smartlife.SceneType;

public interface SceneTypeOnItemClickListener {
    void onItemClicked(int id);
}
