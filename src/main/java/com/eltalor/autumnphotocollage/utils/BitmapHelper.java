package com.eltalor.autumnphotocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BitmapHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Decodes the file, sampled down by powers of two as long as it stays at least as large as the size given.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A 4000x3000 file for 1000x1000: 2 gives 2000x1500, while 4 would give 1000x750, too
        // short, so the sample size stays 2.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // For an unreadable file the size reads -1, so the loop stops at once and null is
        // returned.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap to fit inside the size given, its proportions kept.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // 400x200 into 100x100 gives a scale of 0.25 and a 100x50 result; smaller bitmaps are
        // scaled up.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side stays at 1 pixel or more, since a bitmap cannot be empty.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap createNewBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the overlay into the centre of the base bitmap, which must be mutable, and returns the base.
     */
    public static Bitmap overlayIntoCentre(Bitmap base, Bitmap overlay) {
        Canvas canvas = new Canvas(base);
        // An overlay 60 wide on a base 100 wide is drawn from 20; a larger overlay gets negative
        // offsets and is cut at the base's edges.
        canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f,
                (base.getHeight() - overlay.getHeight()) / 2f, null);
        return base;
    }
}
