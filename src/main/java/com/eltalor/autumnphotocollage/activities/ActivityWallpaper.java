/*
 * Lets the user crop an image and set it as the system wallpaper. The image path comes in the
 * wallpaper_image_path extra. It is turned into a file URI, loaded and resized to the screen size
 * through BitmapHelper, and shown in a crop view with a free aspect ratio. Done takes the cropped
 * area, resizes it to the screen again, hands it to WallpaperManager, then shows a toast and
 * finishes; Back just finishes.
 */
package com.eltalor.autumnphotocollage.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.utils.BitmapHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ActivityWallpaper extends Activity {

    /**
     * Set at the end of onCreate. applyWallpaper reads this field, while the Done handler gets its
     * own instance.
     */
    WallpaperManager wallpaperManager;

    ImageButton btn_back;
    ImageButton btn_done;

    CropImageView crop_image_view;

    int screenWidth;
    int screenHeight;

    String path;
    URL fileUrl;
    Uri uri;

    Bitmap bitmapToCrop;


    String bitmapPath;

    Bitmap screenBitmap;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_wallpaper);

        Intent intent = getIntent();

        // Used as-is to build the file URL below.
        path = intent.getStringExtra("wallpaper_image_path");

        crop_image_view = findViewById(R.id.wallpaper_CropImageView);

        btn_back = findViewById(R.id.wallpaper_btn_back);
        btn_done = findViewById(R.id.wallpaper_btn_done);

        screenWidth = BitmapHelper.getScreenWidth(ActivityWallpaper.this);
        screenHeight = BitmapHelper.getScreenHeight(ActivityWallpaper.this);

        try {
            fileUrl = new URL("file://" + path);
            uri = Uri.parse(fileUrl.toString());
            screenBitmap = BitmapHelper.loadBitmap(uri.getPath(), screenWidth, screenHeight);
            screenBitmap = BitmapHelper.resizeBitmap(screenBitmap, screenWidth, screenHeight);
        } catch (MalformedURLException e) {
            // If the URL cannot be formed, only the stack trace is printed; screenBitmap stays
            // null, and null is what the crop view receives.
            e.printStackTrace();
        }

        crop_image_view.setImageBitmap(screenBitmap);

        crop_image_view.setGuidelines(1);

        // A free aspect ratio lets the crop box take any shape; the resize on Done then scales it
        // to the screen size.
        crop_image_view.setFixedAspectRatio(false);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                try {
                    // The cropped region is resized to the current screen width and height before
                    // being set.
                    wallpaperManager.setBitmap(BitmapHelper.resizeBitmap(crop_image_view.getCroppedImage(), BitmapHelper.getScreenWidth(ActivityWallpaper.this), BitmapHelper.getScreenHeight(ActivityWallpaper.this)));
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure it returns early, so no toast is shown and the screen stays open.
                    return;
                }

                Toast.makeText(ActivityWallpaper.this, "Your new wallpaper has been set", Toast.LENGTH_SHORT).show();

                finish();

            }
        });

        wallpaperManager = WallpaperManager.getInstance(this);
    }


    /**
     * When both desired minimum dimensions are positive, builds a bitmap of that size and overlays
     * the image into its centre; otherwise it sets the image unchanged. The toast goes through
     * runOnUiThread, so this method may be called from a background thread.
     */
    private void applyWallpaper(Bitmap bitmap) {
        try {
            // Both minimums must be above 0. A value of 0 or less sends the bitmap straight to
            // setBitmap.
            if (wallpaperManager.getDesiredMinimumWidth() > 0 &&
                    wallpaperManager.getDesiredMinimumHeight() > 0) {
                Bitmap newBitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                        wallpaperManager.getDesiredMinimumHeight());
                newBitmap = BitmapHelper.overlayIntoCentre(newBitmap, bitmap);
                wallpaperManager.setBitmap(newBitmap);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On IOException it returns before the toast.
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityWallpaper.this, "Your new wallpaper has been set.", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
