/*
 * Drives the collage screen end to end under Robolectric. The add-photo button must ask for any
 * image through ACTION_GET_CONTENT, and the test answers with a generated blue 100×100 PNG. It
 * then picks the third of four layouts and presses next. The sticker screen it starts must get a
 * saved PNG path in the app folder's Temp directory whose pixels show both the photo and the
 * layout's frame.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.eltalor.autumnphotocollage.activities.ActivityAddSticker;
import com.eltalor.autumnphotocollage.activities.ActivityCollageMain;
import com.eltalor.autumnphotocollage.utils.MyAwesomeWizardHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /** The test ends only when its screen's pictures have loaded. */
    @After
    public void letThePicturesLoad() throws InterruptedException {
        assertTrue(Screens.waitForPictures());
    }

    @Test
    public void aPickedPictureUnderTheChosenLayoutIsSavedForTheStickers() throws Exception {
        // Must run before the activity is built: it resets the ads library's static state and
        // leaves no ad ready, so any ad the screen shows ends at once.
        Screens.initAdsWithNoAdReady();
        Activity collage = Robolectric.buildActivity(ActivityCollageMain.class).setup().get();

        collage.findViewById(R.id.collage_btn_add_photo).performClick();
        // The click must have started an activity for result, and receiveResult below answers that
        // same intent so the screen's result handler sees it.
        IntentForResult pick = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A solid blue 100×100 PNG in the activity's cache directory, returned by its file Uri as
        // if a picker app had chosen it.
        File photo = Screens.picture(new File(collage.getCacheDir(), "photo.png"), 100, 100, Color.BLUE);
        shadowOf(collage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        GridView layouts = collage.findViewById(R.id.collage_grid_layouts);
        assertEquals(4, layouts.getAdapter().getCount());
        // Position 2 is zero-based, so this is the third of the four layouts.
        layouts.performItemClick(null, 2, 2);

        collage.findViewById(R.id.collage_btn_next).performClick();
        Intent stickers = shadowOf(collage).getNextStartedActivity();
        assertEquals(ActivityAddSticker.class.getName(), stickers.getComponent().getClassName());
        // The collage's path reaches the sticker screen only through this extra, and the file must
        // sit in the Temp subfolder of the app folder.
        File saved = new File(stickers.getStringExtra("saved_file_path_for_sticker"));
        assertEquals(new File(MyAwesomeWizardHelper.getApplicationFolder(collage), "Temp"), saved.getParentFile());
        // Decoded from the file on disk, so the pixel checks see what was actually written.
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // beside the layout's middle bar
        assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2 + 30, png.getHeight() / 2));
        // the frame of layout 3 (grid_overlays/3.png) lies over the photo
        assertEquals(Color.rgb(150, 30, 20), png.getPixel(2, 2));
    }
}
