/*
 * Gives each RecyclerView grid item offsets so columns share equal horizontal gaps of hSpacing and
 * rows are separated by vSpacing, with includeEdge choosing whether the outer border also gets
 * spacing.
 */
package io.syveren.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int vSpacing;
    private int hSpacing;
    private boolean includeEdge;

    /*
     * 参数说明
     * int spanCount 几列
     * int vspacing 竖直方向间距
     * int hspacing 水平方向间距
     * */
    public GridSpacingItemDecoration(int spanCount, int vSpacing, int hSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.vSpacing = vSpacing;
        this.hSpacing = hSpacing;
        this.includeEdge = includeEdge;
    }
    /**
     * @param outRect 边界
     * @param view 颗粒
     * @param parent recycleView
     * @param state 状态**/
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column;
        // item column
        try {
            // If spanCount is zero the modulo throws; the catch then treats the grid as one column
            // for this and all later calls.
            column = position % spanCount;
        } catch (Exception e) {
            spanCount = 1;
            column = 0;
        }

        if (includeEdge) {
            // Each column's left and right shares are sized so neighbouring gaps total hSpacing;
            // e.g. spanCount 3, hSpacing 30 gives column 0 left 30 right 10, column 1 20/20,
            // column 2 10/30.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;

            // Only the first row gets a top offset while every row gets a bottom one, so each
            // vertical gap is vSpacing.
            if (position < spanCount) { // top edge
                outRect.top = vSpacing;
            }
            outRect.bottom = vSpacing; // item bottom
        } else {
            // Without edges the outer sides get nothing: spanCount 3, hSpacing 30 gives 0/20,
            // 10/10, 20/0, still 30 between neighbours.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            // Spacing goes above every row but the first, leaving no top or bottom border.
            if (position >= spanCount) {
                outRect.top = vSpacing; // item top
            }
        }
    }
}
