package com.eltalor.autumnphotocollage.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.eltalor.autumnphotocollage.touch.MultiTouchController.PositionAndScale;

/**
 * A picture (a photo or a sticker) that the fingers move, scale and turn.
 */
public class ImageEntity extends MultiTouchEntity {

    // smaller than this a picture could no longer be taken with the fingers
    private static final float MIN_SCALE = 0.1f;

    private final Drawable drawable;
    private final Paint selectionPaint = new Paint();

    public ImageEntity(Drawable drawable) {
        this.drawable = drawable;
        selectionPaint.setColor(Color.WHITE);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4);
    }

    /**
     * Centres the picture at the point given, the middle of the view, shrunk to fit the view when it is larger.
     */
    @Override
    public void load(Context context, float startMidX, float startMidY) {
        centerX = startMidX;
        centerY = startMidY;
        // Fit is the scale at which the picture fills the view, twice the centre each way: centre
        // (500, 400) and picture 2000x1000 give min(1000/2000, 800/1000) = 0.5.
        float fit = Math.min(2 * startMidX / drawable.getIntrinsicWidth(), 2 * startMidY / drawable.getIntrinsicHeight());
        // Pictures are only shrunk; no intrinsic size (-1) or an empty view gives a fit of 0 or
        // less and keeps scale 1.
        scaleX = scaleY = fit > 0 && fit < 1 ? fit : 1;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is moved, turned, then scaled, so the picture is scaled and mirrored about
        // its own centre before it is turned.
        int halfWidth = drawable.getIntrinsicWidth() / 2, halfHeight = drawable.getIntrinsicHeight() / 2;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(flipped ? -scaleX : scaleX, scaleY);
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        drawable.draw(canvas);
        // The selection frame is drawn under the same transform, so it turns and scales with the
        // picture.
        if (selected) {
            canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, selectionPaint);
        }
        canvas.restore();
    }

    public boolean containsPoint(float x, float y) {
        // the point in the picture's own, unturned coordinates
        double dx = x - centerX, dy = y - centerY;
        // The point is turned back by the picture's angle: at 90°, a point 80 below the centre
        // maps to (80, 0), inside a 200x100 picture.
        double localX = dx * Math.cos(-angle) - dy * Math.sin(-angle);
        double localY = dx * Math.sin(-angle) + dy * Math.cos(-angle);
        // A flip mirrors the picture within the same box, so it needs no check.
        return Math.abs(localX) <= drawable.getIntrinsicWidth() * scaleX / 2
                && Math.abs(localY) <= drawable.getIntrinsicHeight() * scaleY / 2;
    }

    /**
     * Applies a move; a scale too small to take the picture again is refused.
     */
    public boolean setPos(PositionAndScale newImgPosAndScale) {
        // With updateScaleXY the sides scale apart; otherwise both take the one scale.
        float newScaleX = newImgPosAndScale.isUpdateScaleXY() ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale();
        float newScaleY = newImgPosAndScale.isUpdateScaleXY() ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale();
        // A refused move leaves the picture as it was.
        if (newScaleX < MIN_SCALE || newScaleY < MIN_SCALE) {
            return false;
        }
        centerX = newImgPosAndScale.getXOff();
        centerY = newImgPosAndScale.getYOff();
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newImgPosAndScale.getAngle();
        return true;
    }
}
