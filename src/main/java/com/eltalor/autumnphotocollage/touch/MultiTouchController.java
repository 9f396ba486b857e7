/*
 * Each event is read into currentPoint, which is the first finger or the centre of two. On the
 * first finger down, the canvas picks an object, and its position is recorded together with the
 * fingers' centre, spread and angle. Every later move builds the new position from that record
 * plus how far the fingers changed, so changes never add up step by step; the canvas then applies
 * it. When fingers are added or lifted the record is taken again, and the last finger up clears
 * the selection.
 */
package com.eltalor.autumnphotocollage.touch;

import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Turns the fingers on a canvas into moves of its objects: one finger drags the object under it,
 * two fingers scale it by their spread and turn it by their angle, where the canvas allows that.
 */
public class MultiTouchController<T> {

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo currentPoint = new PointInfo();
    private final PositionAndScale startPosAndScale = new PositionAndScale();
    /**
     * Refilled on each move and handed to the canvas, so a canvas should read its values rather
     * than keep this object.
     */
    private final PositionAndScale newPosAndScale = new PositionAndScale();
    /**
     * Null when no object lay under the first finger; moves are then ignored.
     */
    private T selectedObject;
    /**
     * Optional frame view, raised above the objects after each accepted move.
     */
    private ImageView my_overlay;

    // the fingers' centre, spread and angle when the gesture (or its last change of fingers) began
    private float startX, startY, startSpan, startSpanX, startSpanY, startAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public void setMy_overlay(ImageView my_overlay) {
        this.my_overlay = my_overlay;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean released = action == MotionEvent.ACTION_POINTER_UP;
        // On pointer up the lifting finger is still in the event, so its index is left out; -1
        // leaves no finger out.
        currentPoint.set(event, released ? event.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selectedObject = objectCanvas.getDraggableObjectAtPoint(currentPoint);
                objectCanvas.selectObject(selectedObject, currentPoint);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchored because the centre jumps when the finger count changes. One finger
                // at (100,100) joined by one at (200,100) moves the centre to (150,100), which
                // would otherwise shift the object by 50 px.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedObject != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedObject = null;
                objectCanvas.selectObject(null, currentPoint);
                break;
        }
        // Always consumed, since Android only sends the rest of a gesture to a view that took its
        // down event.
        return true;
    }

    private void anchor() {
        if (selectedObject == null) return;
        objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
        startX = currentPoint.x;
        startY = currentPoint.y;
        // At least 1 so that move never divides by zero, e.g. with one finger, where the spans are
        // 0.
        startSpan = Math.max(1f, currentPoint.getSpan());
        // Absolute values, since a span's sign depends on which finger comes first.
        startSpanX = Math.max(1f, Math.abs(currentPoint.spanX));
        startSpanY = Math.max(1f, Math.abs(currentPoint.spanY));
        startAngle = currentPoint.getAngle();
    }

    private void move() {
        PositionAndScale start = startPosAndScale;
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        if (currentPoint.multiTouch) {
            // Start spread 100 and now 150: the scale grows by 1.5.
            if (start.updateScale) scale *= currentPoint.getSpan() / startSpan;
            if (start.updateScaleXY) {
                // Start horizontal spread 80 and now 40: scaleX halves.
                scaleX *= Math.max(1f, Math.abs(currentPoint.spanX)) / startSpanX;
                scaleY *= Math.max(1f, Math.abs(currentPoint.spanY)) / startSpanY;
            }
            if (start.updateAngle) angle += currentPoint.getAngle() - startAngle;
        }
        // The centre moves as far as the fingers did: start 300, fingers moved from 100 to 160,
        // new centre 360.
        newPosAndScale.set(start.xOff + currentPoint.x - startX, start.yOff + currentPoint.y - startY,
                start.updateScale, scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        // The canvas may refuse the move, e.g. below a minimum scale; only an accepted move raises
        // the frame.
        if (objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currentPoint) && my_overlay != null) {
            // the frame lies over the canvas: keep it on top of the moved object
            my_overlay.bringToFront();
            my_overlay.invalidate();
        }
    }

    /**
     * The canvas whose objects the fingers move.
     */
    public interface MultiTouchObjectCanvas<T> {

        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /**
         * Its result decides whether the frame is raised.
         */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * Where the fingers are: the first finger, or the centre of the first two.
     */
    public static class PointInfo {
        private float x, y, spanX, spanY;
        private boolean multiTouch;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * Distance between the two fingers, 0 with one finger: spans of 30 and 40 give 50.
         */
        float getSpan() {
            return (float) Math.hypot(spanX, spanY);
        }

        /**
         * Angle in radians of the line from the first finger to the second; 0 with one finger.
         */
        float getAngle() {
            return (float) Math.atan2(spanY, spanX);
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            spanX = other.spanX;
            spanY = other.spanY;
            multiTouch = other.multiTouch;
        }

        // reads the first two fingers of the event, leaving out the one that is lifting
        void set(MotionEvent event, int lifting) {
            int first = -1, second = -1;
            for (int i = 0; i < event.getPointerCount() && second == -1; i++) {
                if (i == lifting) continue;
                if (first == -1) first = i;
                else second = i;
            }
            multiTouch = second != -1;
            // A pointer-up event still holds a finger that stays, so first is always found.
            x = event.getX(first);
            y = event.getY(first);
            spanX = spanY = 0;
            if (multiTouch) {
                spanX = event.getX(second) - x;
                spanY = event.getY(second) - y;
                x += spanX / 2;
                y += spanY / 2;
            }
        }
    }

    /**
     * An object's centre, scale and angle (in radians), and which of them a gesture may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        /**
         * When a flag is off, move keeps that start value unchanged.
         */
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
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

        public boolean isUpdateScaleXY() {
            return updateScaleXY;
        }
    }
}
