/*
 * Works out per-item gaps for a RecyclerView grid from the item's adapter position, the column
 * count and the view's width.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps gaps of spacing between columns, with none on the outer edges or above the first row.
 * spanCount must be at least 1.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Each column's share of the gaps. With width 1000, span 3 and spacing 30 it gives
        // 333 - 313 = 20.
        int gapShare = (recyclerView.getWidth() / this.spanCount) - ((int) (((float) (recyclerView.getWidth() - ((spacing) * (spanCount - 1)))) / ((float) this.spanCount)));
        int adapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Positions below spanCount form the first row, which gets no top gap; every later row
        // gets the full spacing above it.
        if (adapterPosition < this.spanCount) {
            rect.top = 0;
        } else {
            rect.top = spacing;
        }

        // With span 3, spacing 30 and gapShare 20, columns get left/right gaps of 0/20, 10/10 and
        // 20/0, so each column gives up 20 px and each gap between columns is 30. With span 1,
        // gapShare is 0 and every item lands here with no side gaps.
        if (adapterPosition % this.spanCount == 0) {
            rect.left = 0;
            rect.right = gapShare;
        } else if ((adapterPosition + 1) % this.spanCount == 0) {
            rect.right = 0;
            rect.left = gapShare;
        } else if (adapterPosition % this.spanCount == 1) {
            rect.left = spacing - gapShare;
            if ((adapterPosition + 2) % this.spanCount == 0) {
                rect.right = spacing - gapShare;
            } else {
                rect.right = spacing / 2;
            }
        } else if ((adapterPosition + 2) % this.spanCount == 0) {
            rect.left = spacing / 2;
            rect.right = spacing - gapShare;
        } else {
            rect.left = spacing / 2;
            rect.right = spacing / 2;
        }

        rect.bottom = 0;
    }
}
