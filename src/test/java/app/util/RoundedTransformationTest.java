/*
 * Checks the shape of RoundedTransformation's output under Robolectric by recording the path it
 * fills instead of pixels. ShapeCanvas turns drawRoundRect into drawPath, and drawPath stores a
 * copy in the static shape, so the last filled path is kept whichever call transform makes. drawn
 * then tests single pixels against that path. The keys of differently configured transformations
 * are compared at the end.
 */
package app.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Robolectric's portable canvas keeps no pixels: ShapeCanvas keeps the filled shape instead. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoundedTransformationTest.ShapeCanvas.class)
public class RoundedTransformationTest {
    static Path shape;

    @Implements(Canvas.class)
    public static class ShapeCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            Path path = new Path();
            // Rebuilding the rounded rect as a Path lets both draw calls end in the same recording
            // code.
            path.addRoundRect(rect, rx, ry, Path.Direction.CW);
            drawPath(path, paint);
        }

        @Implementation
        protected void drawPath(Path path, Paint paint) {
            // The fill paint must carry a BitmapShader, so the shape is painted with the source
            // image rather than a flat color.
            assertTrue(paint.getShader() instanceof BitmapShader);
            shape = new Path(path);
        }
    }

    static boolean drawn(int x, int y) {
        Path pixel = new Path();
        pixel.addRect(x, y, x + 1, y + 1, Path.Direction.CW);
        // A 1 × 1 rect at (x, y) intersected with the shape is empty exactly when that pixel lies
        // outside the shape.
        pixel.op(shape, Path.Op.INTERSECT);
        return !pixel.isEmpty();
    }

    @Test
    public void cornersOutsideRoundedRectAreClearAndSourceRecycled() {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new RoundedTransformation(20, 4).transform(source);
        // transform recycles the bitmap it was given.
        assertTrue(source.isRecycled());
        assertTrue(drawn(50, 50) && drawn(4, 50) && drawn(50, 95));
        // With (20, 4), pixels at x = 2 or y = 97 fall outside while x = 4 and y = 95 are drawn,
        // and (4, 4) and (95, 95) fall in the cut-away corners.
        assertTrue(!drawn(4, 4) && !drawn(95, 95) && !drawn(2, 50) && !drawn(50, 97));

        RoundedTransformation squareTop = new RoundedTransformation(20, 4);
        // With roundTop false, the top corners stay square while the bottom corners stay rounded,
        // as the next two asserts check.
        squareTop.roundTop = false;
        squareTop.transform(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertTrue(drawn(4, 4) && drawn(95, 4) && drawn(50, 50));
        assertTrue(!drawn(4, 95) && !drawn(95, 95) && !drawn(2, 50));
        // shape is static, so it is cleared before the test ends.
        shape = null;
        assertNotEquals(new RoundedTransformation(20, 4).key(), squareTop.key());
        // Joined with no separator, (12, 0) and (1, 20) would both read 120, so this pair checks
        // that the key keeps the two numbers apart.
        assertNotEquals(new RoundedTransformation(12, 0).key(), new RoundedTransformation(1, 20).key());
    }
}
