/*
 * Draws a rounded rectangle of the stored size and corner radius centred on a given point; the
 * constructor takes height before width.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** The rounded-rectangle hole a spotlight cuts around its target, centred on the target. */
public final class RoundedRectShape {
    public final float height;
    public final float width;
    public final float radius;

    public RoundedRectShape(float height, float width, float radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }

    void draw(Canvas canvas, float centerX, float centerY, Paint paint) {
        // Half of each size goes either way from the centre, e.g. centre (100,50), width 40,
        // height 20 gives left 80, top 40, right 120, bottom 60.
        RectF rect = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
