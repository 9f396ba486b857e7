/*
 * Robolectric tests of PhotoSortrView's touch handling, run on a bare activity whose content is
 * the view at 300 by 300. A helper builds MotionEvents from finger positions and dispatches them
 * to the view, so drags, pinches and turns arrive as raw events. The tests then read the selected
 * picture's centre, scale, angle and flip state, and check that flip and remove act only on a
 * selected picture.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.eltalor.autumnphotocollage.custom_elements.PhotoSortrView;
import com.eltalor.autumnphotocollage.touch.MultiTouchEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {

    private Activity activity;
    private PhotoSortrView view;

    @Before
    public void setUp() {
        // A plain Activity is enough, because the view is made in code and given a fixed size.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PhotoSortrView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        // Idling the main looper lets the queued layout pass run, so the view has its size before
        // pictures are loaded.
        ShadowLooper.idleMainLooper();
    }

    /** Fingers on the view: x and y of each, the first finger first. */
    private void touch(int action, float... xy) {
        // Two numbers per finger; the integer division drops an odd trailing number.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the order of the arguments, so the first finger keeps id 0 across events
            // and the view can track each finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After action, count, properties and coords come the arguments in order: meta state 0,
        // button state 0, x and y precision 1 and 1, then device, edge flags, source and flags all
        // 0. Both times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aDragMovesThePictureUnderTheFingerAndTwoFingersScaleAndTurnIt() {
        // The drag moves the finger 30 right and 20 down; the picture's centre must then sit at
        // 180,170, where the finger lifted.
        view.loadImages(activity, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 180, 170);
        touch(MotionEvent.ACTION_UP, 180, 170);
        MultiTouchEntity picture = view.findSelectedObject();
        assertEquals(180, picture.getCenterX(), 0.01);
        assertEquals(170, picture.getCenterY(), 0.01);

        // The pointer index goes into the action's index bits, and 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT marks the second finger for POINTER_DOWN and POINTER_UP.
        int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, 160, 170);
        touch(MotionEvent.ACTION_POINTER_DOWN | secondFinger, 160, 170, 200, 170);
        // twice as far apart, turned a quarter
        touch(MotionEvent.ACTION_MOVE, 180, 130, 180, 210);
        // The fingers start 40 apart along x (160 and 200) and move to 80 apart along y (130 to
        // 210). The span doubles, giving scale 2, and the line between the fingers turns from
        // level to upright, pi/2. The midpoint stays 180,170, so the centre does not move.
        assertEquals(2, picture.getScaleX(), 0.01);
        assertEquals(Math.PI / 2, picture.getAngle(), 0.01);
        assertEquals(180, picture.getCenterX(), 0.01);
        // pinched too small to take again: refused
        touch(MotionEvent.ACTION_MOVE, 180, 169, 180, 171);
        // A span of 2 where 40 gave scale 1 would mean scale 0.05; the view refuses it and the
        // scale stays 2.
        assertEquals(2, picture.getScaleX(), 0.01);
        // The second finger and then the first are lifted, which ends the gesture.
        touch(MotionEvent.ACTION_POINTER_UP | secondFinger, 180, 169, 180, 171);
        touch(MotionEvent.ACTION_UP, 180, 169);
    }

    @Test
    public void flipAndRemoveActOnTheSelectedPictureAndAskForOneOtherwise() {
        // larger than the view: shrunk to fit it
        view.loadImages(activity, Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        // A tap at the centre selects the picture so that findSelectedObject returns it.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);
        MultiTouchEntity picture = view.findSelectedObject();
        // The 600 by 600 picture in the 300 by 300 view comes in at 300 ÷ 600 = 0.5.
        assertEquals(0.5, picture.getScaleX(), 0.01);

        view.flipSelectedImage();
        assertTrue(picture.isFlipped());
        view.removeSelectedImage();
        // After removal, a touch where the picture was selects nothing.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        assertNull(view.findSelectedObject());

        view.deselectAllImages();
        // With nothing selected, flip shows a toast instead. The looper is idled so the toast is
        // posted before it is read.
        view.flipSelectedImage();
        ShadowLooper.idleMainLooper();
        assertEquals("First you must select one sticker.", ShadowToast.getTextOfLatestToast());
    }
}
