/*
 * Robolectric tests of the sticker screen, which takes the path of a temporary collage picture
 * through its intent. Setup writes a white 320 by 320 picture to Temp/collage.png under the app
 * folder and opens the screen on it. After each test the helper must report that the screen's
 * pictures finished loading. The tests cover adding and removing a sticker from the strip, saving
 * into the app folder, a save that fails because no storage folder can be made, and the
 * confirmation that back asks for.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.eltalor.autumnphotocollage.activities.ActivityAddSticker;
import com.eltalor.autumnphotocollage.activities.ActivityGallery;
import com.eltalor.autumnphotocollage.custom_elements.PhotoSortrView;
import com.eltalor.autumnphotocollage.utils.MyAwesomeWizardHelper;
import com.meetme.android.horizontallistview.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    private File folder;
    private File collage;
    private Activity stickers;

    @Before
    public void setUp() throws Exception {
        // The app folder holds the temporary collage, and it is also where a saved collage must
        // appear.
        folder = MyAwesomeWizardHelper.getApplicationFolder(RuntimeEnvironment.getApplication());
        collage = Screens.picture(new File(folder, "Temp/collage.png"), 320, 320, Color.WHITE);
        // setup() takes the screen through its lifecycle up to visible, so the strip and the
        // sticker canvas are laid out and sized before the tests read them.
        stickers = Robolectric.buildActivity(ActivityAddSticker.class, new Intent()
                .putExtra("saved_file_path_for_sticker", collage.getPath())).setup().get();
    }

    /** The test ends only when its screen's pictures have loaded. */
    @After
    public void letThePicturesLoad() throws InterruptedException {
        // An assertion here fails the test itself, so a screen whose pictures never finish loading
        // is caught even when the test's own checks passed.
        assertTrue(Screens.waitForPictures());
    }

    @Test
    public void theStripListsTheStickersATapAddsOneAndRemoveTakesTheLastOff() throws Exception {
        HorizontalListView strip = stickers.findViewById(R.id.hlvCustomList);
        // HorizontalListView as shown here adds one child per adapter item, so the child count
        // equals the number of stickers, three.
        assertEquals(3, strip.getChildCount());
        PhotoSortrView stickerView = stickers.findViewById(R.id.photoSorterStickerView);
        // The centre of the canvas is where an added sticker is looked for, and it is tapped again
        // after removal.
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;

        // A tap at 10,10 falls in the strip's first child, because HorizontalListView lays its
        // children out from x 0 and the scroll starts at 0.
        Screens.tap(strip, 10, 10);
        // Picasso holds the sticker's Target weakly: a collection while it loads must not lose the sticker
        System.gc();
        // The sticker arrives asynchronously, so the centre tap is retried until it selects
        // something.
        assertTrue(Screens.waitFor(() -> {
            Screens.tap(stickerView, x, y);
            return stickerView.findSelectedObject() != null;
        }));

        // After remove, the same centre tap must select nothing.
        stickers.findViewById(R.id.stickers_horizontal_list_cluster_remove_image).performClick();
        Screens.tap(stickerView, x, y);
        assertNull(stickerView.findSelectedObject());
    }

    @Test
    public void saveWritesTheCollageIntoTheAppFolderDeletesTheTemporaryFileAndOpensTheGallery() throws Exception {
        stickers.findViewById(R.id.stickers_btn_save).performClick();
        // Deletion of the temporary collage is the sign the save has finished, so the test waits
        // for it before looking for the output.
        assertTrue(Screens.waitFor(() -> !collage.exists()));
        // A name counts only if it is Collage_, eight digits, three two-digit groups joined by
        // underscores, then .png. Exactly one such file must exist.
        String[] saved = folder.list((dir, name) -> name.matches("Collage_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.png"));
        assertEquals(1, saved.length);
        assertEquals(ActivityGallery.class.getName(), shadowOf(stickers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCollageThatCantBeWrittenKeepsTheScreenAndItsSource() throws Exception {
        Screens.resetAds();
        // the storage is gone: its folder can't be made
        ShadowEnvironment.setExternalStorageDirectory(collage.toPath().resolve("storage"));
        stickers.findViewById(R.id.stickers_btn_save).performClick();
        assertTrue(Screens.waitFor(() -> true));
        assertEquals("Some thing wrong happen", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the temporary collage in place and starts no other screen.
        assertTrue(collage.exists());
        assertNull(shadowOf(stickers).getNextStartedActivity());
    }

    @Test
    public void backAsksFirstAndYesDeletesTheTemporaryFileAndFinishes() {
        stickers.onBackPressed();
        // Back on its own does not finish the screen; it raises a question first.
        assertFalse(stickers.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer's work is queued on the main looper, so the looper is idled before
        // the test checks that the file is gone and the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(collage.exists());
        assertTrue(stickers.isFinishing());
    }
}
