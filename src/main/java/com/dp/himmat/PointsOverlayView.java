/*
 * Overlay view that draws a filled yellow circle of radius 10 pixels at each point passed to
 * setPoints, on top of its own normal drawing.
 */
package com.dp.himmat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {
    PointF[] points;
    private Paint paint;

    public PointsOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointsOverlayView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The array reference is kept, not copied, and invalidate schedules a redraw; passing null
     * removes all circles.
     */
    public void setPoints(PointF[] points) {
        this.points = points;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Circles are drawn after super.draw, so they appear above the view's content, using this
        // view's own pixel coordinates.
        super.draw(canvas);
        if (points != null) {
            for (PointF point : points)
                canvas.drawCircle(point.x, point.y, 10.f, paint);
        }
    }
}
