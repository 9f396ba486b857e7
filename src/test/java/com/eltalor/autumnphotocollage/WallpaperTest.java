/*
 * Robolectric tests of the wallpaper screen, run with WallpaperShadow standing in for the
 * platform's WallpaperManager. The shadow keeps the bitmap the screen sets in a static field that
 * the tests can check. Each test writes a 400 by 300 red picture and opens the screen on its path.
 * Done must set a wallpaper that is red at its centre and then finish, while back must simply
 * finish.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.eltalor.autumnphotocollage.activities.ActivityWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class WallpaperTest {

    private Activity wallpaperScreen() throws Exception {
        // Any crop of an all-red picture is red, so a red pixel at the centre shows that the
        // picture itself reached the wallpaper.
        File picture = Screens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Collage.png"), 400, 300, Color.RED);
        return Robolectric.buildActivity(ActivityWallpaper.class, new Intent()
                .putExtra("wallpaper_image_path", picture.getPath())).setup().get();
    }

    @Test
    public void doneSetsTheCroppedPictureAsTheWallpaper() throws Exception {
        Activity screen = wallpaperScreen();
        screen.findViewById(R.id.wallpaper_btn_done).performClick();
        // This field holds the bitmap from the latest setBitmap call that the shadow received.
        Bitmap wallpaper = WallpaperShadow.wallpaper;
        assertEquals(Color.RED, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
        assertEquals("Your new wallpaper has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFinishes() throws Exception {
        Activity screen = wallpaperScreen();
        screen.findViewById(R.id.wallpaper_btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
