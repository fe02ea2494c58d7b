/*
 * Clips everything the view draws, background and picture alike, to a rounded rectangle the size
 * of the view. It overrides draw rather than onDraw so that the background falls inside the clip
 * as well.
 */
package com.milatec.shuangmuxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture and background are drawn with rounded corners.
 */
public class RadiusRectView extends ImageView {
    private final Path path = new Path();
    /**
     * Corner radius in pixels: 6 dp scaled by screen density, so 18 px at density 3.
     */
    private final float radius;

    public RadiusRectView(Context context) {
        this(context, null);
    }

    public RadiusRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // The path is rebuilt on each draw from the current size, so a resize needs no extra
        // handling.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        // Restoring to the saved count drops the clip before anything else draws on this canvas.
        canvas.restoreToCount(save);
    }
}
