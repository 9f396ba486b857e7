/*
 * Custom view that lays a stack of draggable, scalable and rotatable image stickers over a
 * view-sized off-screen bitmap. The images list is the z-order: onDraw paints the bitmap, then
 * each sticker from index 0 up, so the last entry sits on top. Touch events go to a
 * MultiTouchController built with this view as its canvas, and the hit-test, selection and
 * position methods implement the MultiTouchObjectCanvas interface for it. selectedObject marks the
 * one highlighted sticker that flip and remove act on, while mUIMode decides whether gestures
 * rotate and whether they scale each axis separately.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltalor.autumnphotocollage.touch.ImageEntity;
import com.eltalor.autumnphotocollage.touch.MultiTouchController;
import com.eltalor.autumnphotocollage.touch.MultiTouchController.MultiTouchObjectCanvas;
import com.eltalor.autumnphotocollage.touch.MultiTouchController.PointInfo;
import com.eltalor.autumnphotocollage.touch.MultiTouchController.PositionAndScale;
import com.eltalor.autumnphotocollage.touch.MultiTouchEntity;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas<MultiTouchEntity> {

    /**
     * Bit flags tested in getPositionAndScale; mUIMode holds a combination of them, with 0 meaning
     * neither.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

    private static final float SCREEN_MARGIN = 100;
    /**
     * Every entry must be an ImageEntity because the hit-test and setPositionAndScale cast to it;
     * loadImages only ever adds ImageEntity.
     */
    private ArrayList<MultiTouchEntity> images = new ArrayList();
    /**
     * Sticker currently highlighted, or null; compared to list entries with equals.
     */
    private MultiTouchEntity selectedObject;
    private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController(this);
    /**
     * Latest touch point handed in through selectObject and setPositionAndScale.
     */
    private PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private boolean mShowDebugInfo = true;
    /**
     * Starts as rotation with uniform scaling; trackballClicked cycles it.
     */
    private int mUIMode = UI_MODE_ROTATE;

    private Canvas drawCanvas;
    /**
     * Sized to the view in onSizeChanged and drawn first in onDraw; drawCanvas writes into it.
     */
    private Bitmap canvasBitmap;
    private Paint canvasPaint, colorPaint;
    private Paint drawPaint;
    private int paintColor = Color.TRANSPARENT;
    Rect rectf = new Rect();
    GestureDetector gestureDetector;
    RoundClippingLinearLayout rcLL;
    ImageView overlay;

    /**
     * Setup run by the three-argument constructor: a solid black fill paint, a transparent
     * background and a new RoundClippingLinearLayout.
     */
    private void init(Context context) {
        colorPaint = new Paint();
        colorPaint.setColor(Color.BLACK);
        colorPaint.setStyle(Paint.Style.FILL);
        setBackgroundColor(Color.TRANSPARENT);
        getLocalVisibleRect(rectf);
        rcLL = new RoundClippingLinearLayout(context);
    }

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Adds setupDrawing after init, so views inflated from XML and those built from just a Context
     * get drawPaint and canvasPaint.
     */
    public PhotoSortrView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
        setupDrawing();
    }

    /**
     * Wraps the bitmap as a sticker, appends it on top of the stack and loads it with half the
     * view's size; getWidth()/2 is integer division, so a width of 1081 gives 540.0, and before
     * layout both values are 0.
     */
    public void loadImages(Context context, Bitmap bitmap) {
        Resources res = context.getResources();

        Drawable stickerImage = new BitmapDrawable(res, bitmap);
        ImageEntity imageEntity = new ImageEntity(stickerImage);
        images.add(imageEntity);
        float w = getWidth() / 2;
        float h = getHeight() / 2;
        images.get(images.size() - 1).load(context, w, h);
        invalidate();
    }

    /**
     * Drops the last entry, the top of the stack; on an empty list it only redraws.
     */
    public void unloadImages() {
        if (images.size() > 0)
            images.remove(images.size() - 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = images.size();
        super.onDraw(canvas);
        // The backing bitmap goes under the stickers, which then draw in list order so later
        // entries cover earlier ones.
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);

        for (int pointer = 0; pointer < count; pointer++) {
            images.get(pointer).draw(canvas);
        }
    }

    public void trackballClicked() {
        // Cycles 1, 2, 0, 1: rotation with uniform scale, then separate X and Y scaling without
        // rotation, then uniform scale only; the value 3 never comes up.
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    public void setOverlay(ImageView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay is handed to the controller again on every event, so one set after touches
        // began still takes effect.
        if (overlay != null) {
            multiTouchController.setMy_overlay(overlay);
        }
        requestLayout();
        return multiTouchController.onTouchEvent(event);
    }

    /**
     * Scans from the top of the stack down, so where stickers overlap the one drawn last wins; a
     * hit clears the old selection and marks the new sticker, while a miss clears any selection,
     * redraws and returns null.
     */
    public MultiTouchEntity getDraggableObjectAtPoint(PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();
        for (int pointer = images.size() - 1; pointer >= 0; pointer--) {
            ImageEntity selectedImage = (ImageEntity) images.get(pointer);
            if (selectedImage.containsPoint(x, y)) {

                MultiTouchEntity keep = findSelectedObject();
                if (keep != null) {
                    keep.setSelected(false);
                    selectedObject = null;
                }
                selectedObject = selectedImage;
                selectedImage.setSelected(true);
                return selectedImage;
            }
        }

        MultiTouchEntity keep = findSelectedObject();
        if (keep != null) {
            keep.setSelected(false);
            selectedObject = null;
            invalidate();
        }
        return null;
    }

    /**
     * Returns the list entry equal to selectedObject, or null when no entry matches.
     */
    public MultiTouchEntity findSelectedObject() {
        for (MultiTouchEntity obj : images) {
            if (obj.equals(selectedObject))
                return obj;
        }
        return null;
    }

    /**
     * Clears the selected flag on each matching entry, then forgets the selection even when
     * nothing matched.
     */
    public void deselectAllImages() {
        if (selectedObject != null) {
            for (MultiTouchEntity obj : images) {
                if (obj.equals(selectedObject)) {
                    obj.setSelected(false);
                    invalidate();
                }
            }
        }
        selectedObject = null;
    }

    public void removeAllImages() {
        images.removeAll(images);
        invalidate();
    }

    /**
     * Removes the first entry equal to the selection; with nothing selected it only shows a toast.
     */
    public void removeSelectedImage() {
        if (selectedObject != null) {
            for (MultiTouchEntity obj : images) {
                if (obj.equals(selectedObject)) {
                    images.remove(obj);
                    selectedObject = null;
                    invalidate();
                    // the list was modified, so iteration must stop here
                    break;
                }
            }
        } else Toast.makeText(getContext(), "First you must select one sticker.", Toast.LENGTH_LONG).show();
    }

    /**
     * Toggles the flipped state of each entry equal to the selection and redraws; with nothing
     * selected it shows a toast instead.
     */
    public void flipSelectedImage() {
        if (selectedObject != null) {
            for (MultiTouchEntity obj : images) {
                if (obj.equals(selectedObject)) {
                    if (obj.isFlipped()) {
                        obj.setFlipped(false);
                    } else {
                        obj.setFlipped(true);
                    }
                    invalidate();
                }
            }
        } else Toast.makeText(getContext(), "First you must select one sticker.", Toast.LENGTH_LONG).show();
    }

    /**
     * Removing and re-adding moves the sticker to the end of the list, which puts it on top in
     * onDraw and first in the hit-test; a null object only records the point and redraws.
     */
    public void selectObject(MultiTouchEntity obj, PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (obj != null) {
            drawPaint.setColor(Color.TRANSPARENT);

            images.remove(obj);
            images.add(obj);
        }
        invalidate();
    }

    /**
     * In mode 1, scaleX 1.2 and scaleY 0.8 are reported as one uniform scale of 1.0 with rotation
     * on; in mode 2 the two scales are reported separately and rotation is off.
     */
    public void getPositionAndScale(MultiTouchEntity obj, PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (obj.getScaleX() + obj.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                obj.getScaleX(), obj.getScaleY(),
                (mUIMode & UI_MODE_ROTATE) != 0,
                obj.getAngle()
        );
    }

    public boolean setPositionAndScale(MultiTouchEntity obj,
                                       PositionAndScale newObjPosAndScale,
                                       PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        ImageEntity image = (ImageEntity) obj;
        // The sticker decides whether to accept the new position and scale; the view redraws only
        // when it did and returns that same answer.
        boolean ok = image.setPos(newObjPosAndScale);
        if (ok) invalidate();
        return ok;
    }

    public boolean pointInObjectGrabArea(PointInfo touchPoint, MultiTouchEntity obj) {
        // Returns false for every point and sticker, so no sticker reports a grab area.
        return false;
    }

    // setup drawing
    private void setupDrawing() {
        // Round, anti-aliased 10-pixel stroke in paintColor, which starts transparent; canvasPaint
        // is dithered for drawing the backing bitmap.
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes keep the previous bitmap; any real size change replaces it with a new blank
        // bitmap of that size, so earlier painting is lost.
        if (w > 0 && h > 0) {
            super.onSizeChanged(w, h, oldw, oldh);
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    public void setColor(String newColor) {
        //set color
        invalidate();
        // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        paintColor = Color.parseColor(newColor);

        drawPaint.setColor(paintColor);
    }

    /**
     * CLEAR mode sets every pixel of the backing bitmap to fully transparent, leaving only the
     * stickers visible.
     */
    public void clearCanvas() {
        //start new drawing
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Changes drawPaint only; paintColor keeps the last color set through setColor.
     */
    public void setTransparentColor() {
        drawPaint.setColor(Color.TRANSPARENT);
    }
}
