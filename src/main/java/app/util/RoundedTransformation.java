/*
 * Implements a Picasso transformation that redraws a bitmap into a new one of the same size,
 * keeping only an inset rectangle with rounded corners so the margin and corner cut-outs become
 * transparent. key combines radius, inset and both flags, so Picasso caches each variant
 * separately.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    public final String cacheKey;
    public final int inset;
    public final int radius;
    /**
     * Applies to both top corners at once; changing a flag after construction also changes key.
     */
    public boolean roundTop = true;
    public boolean roundBottom = true;

    public RoundedTransformation(int radius, int inset) {
        this.radius = radius;
        this.inset = inset;
        cacheKey = "rounded_" + radius + "_" + inset;
    }

    /**
     * Starts on the right edge below the top-right corner and walks around with relative moves; a
     * rounded corner is a quadratic curve with its control point at the corner. Radii are capped
     * at half the side: with width 100, height 60 and radius 40, rx is 40 and ry 30, the straight
     * top and bottom are 20 long, and the straight sides are 0.
     */
    public static Path roundedRectPath(float left, float top, float right, float bottom, float xRadius, float yRadius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft) {

        Path path = new Path();

        if (xRadius < 0.0f)
            xRadius = 0.0f;
        if (yRadius < 0.0f)
            yRadius = 0.0f;


        float width = right - left;
        float height = bottom - top;
        float rx = Math.abs(xRadius);
        if (xRadius > width / 2.0f) {
            rx = width / 2.0f;
        }
        float ry = Math.abs(yRadius);
        if (yRadius > height / 2.0f) {
            ry = height / 2.0f;
        }

        float sideLength = height - (2.0f * ry);
        float edgeLength = width - (2.0f * rx);


        path.moveTo(right, top + ry);
        if (roundTopRight) {
            path.rQuadTo(0.0f, -ry, -rx, -ry);
        } else {
            path.rLineTo(0.0f, -ry);
            path.rLineTo(-rx, 0.0f);
        }
        path.rLineTo(-edgeLength, 0.0f);
        if (roundTopLeft) {
            path.rQuadTo(-rx, 0.0f, -rx, ry);
        } else {
            path.rLineTo(-rx, 0.0f);
            path.rLineTo(0.0f, ry);
        }
        path.rLineTo(0.0f, sideLength);
        if (roundBottomLeft) {
            path.rQuadTo(0.0f, ry, rx, ry);
        } else {
            path.rLineTo(0.0f, ry);
            path.rLineTo(rx, 0.0f);
        }
        path.rLineTo(edgeLength, 0.0f);
        if (roundBottomRight) {
            path.rQuadTo(rx, 0.0f, rx, -ry);
        } else {
            path.rLineTo(rx, 0.0f);
            path.rLineTo(0.0f, -ry);
        }
        path.rLineTo(0.0f, -sideLength);
        path.close();
        return path;

    }

    @Override
    public String key() {
        return cacheKey + "_" + roundTop + "_" + roundBottom;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // A new ARGB_8888 bitmap starts transparent, so everything outside the drawn shape stays
        // clear.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        if (roundTop && roundBottom) {

            // These are the right and bottom coordinates, not sizes: a 200-wide bitmap with inset
            // 10 is drawn from 10 to 190.
            int width = (bitmap.getWidth() - this.inset);

            int height = (bitmap.getHeight() - this.inset);


            canvas.drawRoundRect(new RectF(inset, inset, width, height), radius, radius, paint);



        } else {

            float width = (bitmap.getWidth() - this.inset);
            float height = (bitmap.getHeight() - this.inset);


            Path roundedRectPath = roundedRectPath(inset, inset, width, height, radius, radius, roundTop, roundTop, roundBottom, roundBottom);

            canvas.drawPath(roundedRectPath, paint);
        }

        if (bitmap != newBitmap) {
            // Picasso expects a transformation to recycle its input when it returns a different
            // bitmap.
            bitmap.recycle();
        }
        return newBitmap;
    }
}
