/*
 * Holds the state that subclasses draw with and that touch moves change; load places the object
 * once, and draw paints it with the current values.
 */
package com.eltalor.autumnphotocollage.touch;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An object on a multi-touch canvas: where its centre is, how it is scaled, turned and flipped.
 */
public abstract class MultiTouchEntity {

    protected float centerX, centerY;
    /**
     * Starts at 1, natural size, until load or a move changes it.
     */
    protected float scaleX = 1, scaleY = 1;
    // in radians
    protected float angle;
    /**
     * ImageEntity mirrors its horizontal scale while this is set.
     */
    protected boolean flipped;
    /**
     * ImageEntity outlines itself in white while this is set.
     */
    protected boolean selected;

    public abstract void load(Context context, float startMidX, float startMidY);

    public abstract void draw(Canvas canvas);

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
