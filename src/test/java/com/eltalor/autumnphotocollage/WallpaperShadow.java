package com.eltalor.autumnphotocollage;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the wallpaper that the app sets. Robolectric 4.18.1's own shadow of WallpaperManager can't be
 * loaded on SDK 35 (it names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks).
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    /**
     * Static, so the test can read the last bitmap set. Each call to setBitmap replaces it.
     */
    static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }
}
