/*
 * Checks the gallery screen against collages written into the app folder before each test: two
 * dated PNGs at its top level and one under Temp. The grid must list only the two top-level files,
 * newest first. A tap must open the wallpaper screen with that file's path and record the path and
 * position in the Global application object. What back does depends on the gallery_from_start_flag
 * extra that gallery() sets. When opened from the start it only finishes, and after a save it
 * returns to the start screen with CLEAR_TOP.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.eltalor.autumnphotocollage.activities.ActivityGallery;
import com.eltalor.autumnphotocollage.activities.ActivityStartNew;
import com.eltalor.autumnphotocollage.activities.ActivityWallpaper;
import com.eltalor.autumnphotocollage.utils.Global;
import com.eltalor.autumnphotocollage.utils.MyAwesomeWizardHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private File older, newer;

    @Before
    public void setUp() throws Exception {
        Screens.initAdsWithNoAdReady();
        File folder = MyAwesomeWizardHelper.getApplicationFolder(RuntimeEnvironment.getApplication());
        // The two names differ by one day in their embedded date, the second being the newer one
        // that must come first.
        older = Screens.picture(new File(folder, "Collage_20261001_10_00_00.png"), 10, 10, Color.RED);
        newer = Screens.picture(new File(folder, "Collage_20261002_10_00_00.png"), 10, 10, Color.GREEN);
        // The count of 2 asserted below shows that the grid skips this file under Temp.
        Screens.picture(new File(folder, "Temp/collage_1.png"), 10, 10, Color.BLUE);
    }

    /** The test ends only when its screen's pictures have loaded. */
    @After
    public void letThePicturesLoad() throws InterruptedException {
        assertTrue(Screens.waitForPictures());
    }

    /**
     * Runs the gallery through create, start and resume with the flag that decides what back does.
     */
    private Activity gallery(boolean fromStart) {
        return Robolectric.buildActivity(ActivityGallery.class, new Intent()
                .putExtra("gallery_from_start_flag", fromStart)).setup().get();
    }

    @Test
    public void theSavedCollagesShowNewestFirstAndATapOpensTheWallpaperScreen() {
        Activity gallery = gallery(true);
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
        assertEquals(older.getPath(), grid.getAdapter().getItem(1));

        // Position 1 is the older collage, so the path sent must be the older file's and not the
        // first item's.
        grid.performItemClick(null, 1, 1);
        Intent wallpaper = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityWallpaper.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals(older.getPath(), wallpaper.getStringExtra("wallpaper_image_path"));
        // Besides the intent, the selection is held on the Global application object as both the
        // path and its zero-based position.
        Global global = (Global) gallery.getApplication();
        assertEquals(older.getPath(), global.getGalleryPicturePath());
        assertEquals(1, global.getGalleryPicturePathPosition());
    }

    @Test
    public void backFinishesWhenOpenedFromTheStartAndReturnsToTheStartAfterASave() {
        Activity fromStart = gallery(true);
        fromStart.findViewById(R.id.gallery_btn_back).performClick();
        assertTrue(fromStart.isFinishing());
        // Opened from the start, back only finishes and starts no other screen.
        assertNull(shadowOf(fromStart).getNextStartedActivity());

        // false means the gallery was reached after a save, and here the system back key is used
        // instead of the button.
        Activity afterSave = gallery(false);
        afterSave.onBackPressed();
        Intent start = shadowOf(afterSave).getNextStartedActivity();
        assertEquals(ActivityStartNew.class.getName(), start.getComponent().getClassName());
        // Masks the flags so that only CLEAR_TOP is checked, whatever other flags are also set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(afterSave.isFinishing());
    }
}
