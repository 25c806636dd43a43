/*
 * Gives every RecyclerView item fixed pixel margins on all four sides, set either side by side or
 * as halves of a spacing, and applied through getItemOffsets.
 */
package com.pelnemex.beecut.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    private int top, bottom, left, right;

    public BaseItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /**
     * 间距平分到两侧
     * @param verticalSpacing 上下间距
     * @param horizontalSpacing 左右间距
     */
    public BaseItemDecoration(int verticalSpacing,int horizontalSpacing) {
        // Each side gets half the spacing, so two neighbouring items together leave the full gap.
        // Integer division drops an odd remainder: a spacing of 15 gives 7 per side and a gap of
        // 14.
        this.top = verticalSpacing/2;
        this.bottom = verticalSpacing/2;

        this.left = horizontalSpacing/2;
        this.right = horizontalSpacing/2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top;
        outRect.bottom = bottom;
        outRect.left = left;
        outRect.right = right;
    }
}
