/*
 * Clips its children to a rounded rectangle the size of the view, rebuilding the path on every
 * draw so that size changes are followed.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.LinearLayout;

/**
 * A LinearLayout that clips what it draws to rounded corners.
 */
public class RoundClippingLinearLayout extends LinearLayout {

    private static final float CORNER_RADIUS_DP = 10;
    private final Path clipPath = new Path();

    public RoundClippingLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 10 dp in pixels, e.g. 20 px at density 2.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        clipPath.reset();
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // Only the children are clipped; the layout's own background is drawn before dispatchDraw.
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
