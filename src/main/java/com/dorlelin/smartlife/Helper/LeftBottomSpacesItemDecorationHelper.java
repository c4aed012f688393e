package com.dorlelin.smartlife.Helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space before each card and below it, for the horizontal two-row scene grid.
 */
public class LeftBottomSpacesItemDecorationHelper extends RecyclerView.ItemDecoration {
    private int space;

    public LeftBottomSpacesItemDecorationHelper(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only left and bottom are set, so neighbouring cards are one space apart, not two.
        outRect.set(space, 0, 0, space);
    }
}
