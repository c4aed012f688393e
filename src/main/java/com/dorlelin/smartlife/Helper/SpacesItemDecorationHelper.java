package com.dorlelin.smartlife.Helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal space on every side of each item of a type grid.
 */
public class SpacesItemDecorationHelper extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecorationHelper(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours end up 2 * space apart, while the outer edges get one space.
        outRect.set(space, space, space, space);
    }
}
