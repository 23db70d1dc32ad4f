/*
 * Lays out a real three-column RecyclerView with six cells at an exact 1000 × 1000 size. It then
 * reads back the insets that GridSpacingDecoration(30, 3) gave each cell, as recorded by the
 * layout manager. Finally it calls getItemOffsets directly on one cell to show that the offsets
 * depend only on the cell's position.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    @Test
    public void columnOffsetsKeepEqualGaps() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        GridLayoutManager grid = new GridLayoutManager(list.getContext(), 3);
        list.setLayoutManager(grid);
        list.addItemDecoration(new GridSpacingDecoration(30, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(cell) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 6; }
        });
        // An EXACTLY spec fixes the list at 1000 px without a parent, so measure and layout place
        // both rows of cells.
        int size = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        // left, right, top of items 0..5: each 30 px gap is 20 + 10
        int[][] expected = {{0, 20, 0}, {10, 10, 0}, {20, 0, 0}, {0, 20, 30}, {10, 10, 30}, {20, 0, 30}};
        for (int i = 0; i < 6; i++) {
            View c = grid.findViewByPosition(i);
            assertArrayEquals(expected[i], new int[]{grid.getLeftDecorationWidth(c), grid.getRightDecorationWidth(c), grid.getTopDecorationHeight(c)});
        }
        // A middle item laid out alone, as when scrolling up, keeps the same offsets.
        Rect alone = new Rect();
        // The state argument is null, and the result still matches what position 4 got during
        // layout.
        new GridSpacingDecoration(30, 3).getItemOffsets(alone, grid.findViewByPosition(4), list, null);
        // Rect takes left, top, right, bottom, unlike the left, right, top order of the array
        // above.
        assertEquals(new Rect(10, 30, 10, 0), alone);
    }
}
