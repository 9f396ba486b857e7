/*
 * Shows every file in the app's folder as a grid. Tapping one records its path and position in the
 * shared Global application object, then opens the wallpaper screen. Leaving, by the back button
 * or the system back key, goes through the leaving-gallery ad. When that ad ends the gallery
 * closes, and unless it was opened from the start screen, it first brings that screen forward.
 */
package com.eltalor.autumnphotocollage.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.manager.AdsManager;
import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.adapters.AdapterGallery;
import com.eltalor.autumnphotocollage.utils.Global;
import com.eltalor.autumnphotocollage.utils.MyAwesomeWizardHelper;

import java.util.ArrayList;

public class ActivityGallery extends Activity {

    Global m_global;
    GridView gridGallery;
    ImageButton btn_back;
    ArrayList<String> picturePaths;
    /**
     * Read from the launch intent's extra; false when the extra is absent.
     */
    boolean isFromStart;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gallery);
        // The cast requires the app's Application class to be Global.
        m_global = (Global) getApplication();
        isFromStart = getIntent().getBooleanExtra("gallery_from_start_flag", false);

        gridGallery = findViewById(R.id.gallery_grid);
        btn_back = findViewById(R.id.gallery_btn_back);

        // Read once here, so files saved while this screen exists appear only when the screen is
        // made again.
        picturePaths = MyAwesomeWizardHelper.getAllFilesInFolder(MyAwesomeWizardHelper.getApplicationFolder(this));
        gridGallery.setAdapter(new AdapterGallery(picturePaths, this));

        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter shows.
                m_global.setGalleryPicturePath(picturePaths.get(position));
                m_global.setGalleryPicturePathPosition(position);
                Intent intent = new Intent(ActivityGallery.this, ActivityWallpaper.class);
                intent.putExtra("wallpaper_image_path", picturePaths.get(position));
                startActivity(intent);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that the button and the back key both pass
                // through the ad.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: the screen closes only in onAdsEnd, and onAdsError
        // does nothing.
        AdsManager.showAdsLeavingGalleryPage(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {
            }

            @Override
            public void onAdsEnd() {
                if (!isFromStart) {
                    // after a save: back to the start screen, closing the editing screens behind it
                    Intent intent = new Intent(ActivityGallery.this, ActivityStartNew.class);
                    // With SINGLE_TOP, a start screen already in the stack receives this intent
                    // instead of a new copy being made.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onAdsError(String errorType, String errorDetails) {
            }
        }, this);
    }
}
