/*
 * Runs the collage editor: a full-screen square holds the photos, with a frame image laid over
 * them. The grid lists every file in the grid_overlays asset folder. A tap goes through the
 * grid-change ad and, once that ad ends, shows the frame at that position. Add photo opens a
 * content picker, and the chosen image is decoded and handed to the photo view, which was given
 * the frame view at start. Next renders the square, photos and frame together, into a PNG in the
 * app's temp folder and opens the sticker screen with the file's path.
 */
package com.eltalor.autumnphotocollage.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.manager.AdsManager;
import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.adapters.AdapterLayoutGrid;
import com.eltalor.autumnphotocollage.custom_elements.GridViewItem;
import com.eltalor.autumnphotocollage.custom_elements.PhotoSortrView;
import com.eltalor.autumnphotocollage.custom_elements.SquareFrameLayout;
import com.eltalor.autumnphotocollage.utils.AppConstant;
import com.eltalor.autumnphotocollage.utils.MyAwesomeWizardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ActivityCollageMain extends Activity {

    /**
     * Request code that onActivityResult checks to know a result comes from the image picker.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final String GRID_OVERLAYS_FOLDER = "grid_overlays";

    SquareFrameLayout squareFrameLayout;
    PhotoSortrView photoSortrView;
    ImageView overlay;
    GridView gridLayouts;
    ImageButton btn_add_photo;
    ImageButton btn_next;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Both window calls come before setContentView, because requesting a window feature after
        // the content is set makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_collage_main);

        squareFrameLayout = findViewById(R.id.collage_square_frame_layout);
        photoSortrView = findViewById(R.id.collage_photo_sortr_view);
        overlay = findViewById(R.id.collage_overlay);
        gridLayouts = findViewById(R.id.collage_grid_layouts);
        btn_add_photo = findViewById(R.id.collage_btn_add_photo);
        btn_next = findViewById(R.id.collage_btn_next);

        // The photo view gets the frame view first, and the first frame, asset 1.png, is then
        // shown so the editor opens with a frame.
        photoSortrView.setOverlay(overlay);
        showOverlay(0);

        ArrayList<GridViewItem> items = new ArrayList<>();
        try {
            // If the folder cannot be listed, the error is only printed and the grid gets an empty
            // list.
            for (String overlayFile : getAssets().list(GRID_OVERLAYS_FOLDER)) {
                // Each item holds the asset path as listed, e.g. grid_overlays/3.png. Since
                // showOverlay opens file position + 1, the files are expected to be numbered from
                // 1 in the order list returns them.
                items.add(new GridViewItem(GRID_OVERLAYS_FOLDER + File.separator + overlayFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        gridLayouts.setAdapter(new AdapterLayoutGrid(this, items));

        gridLayouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The frame is changed only when the ad reports its end; the start and error
                // callbacks do nothing here.
                AdsManager.showAdsOnChangeGrid(new InterstitialAdsListener() {
                    @Override
                    public void onAdsStart() {
                    }

                    @Override
                    public void onAdsEnd() {
                        showOverlay(position);
                    }

                    @Override
                    public void onAdsError(String errorType, String errorDetails) {
                    }
                }, ActivityCollageMain.this);
            }
        });

        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever image the user picks comes back to onActivityResult under
                // PICK_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done before the capture so that a selected picture's outline is not drawn into
                // the saved image.
                photoSortrView.deselectAllImages();
                File tempFolder = new File(MyAwesomeWizardHelper.getApplicationFolder(ActivityCollageMain.this), AppConstant.TEMP_FOLDER_NAME);
                tempFolder.mkdirs();
                // A millisecond timestamp gives each save its own file name, so earlier collages
                // are not overwritten.
                File collageFile = new File(tempFolder, "collage_" + System.currentTimeMillis() + ".png");
                // Sized from the square's current laid-out width and height; draw then paints its
                // children, photos and frame, into the bitmap.
                Bitmap collage = Bitmap.createBitmap(squareFrameLayout.getWidth(), squareFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
                squareFrameLayout.draw(new Canvas(collage));
                try (FileOutputStream outputStream = new FileOutputStream(collageFile)) {
                    // PNG is lossless, so the encoder ignores the quality value 90.
                    collage.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                } catch (IOException e) {
                    Log.e("ActivityCollageMain", "Collage not saved: " + e.getMessage());
                    // When the write fails, the screen stays and the sticker screen is not opened.
                    return;
                }
                Intent intent = new Intent(ActivityCollageMain.this, ActivityAddSticker.class);
                intent.putExtra("saved_file_path_for_sticker", collageFile.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    // shows the frame of the layout at this position of the grid (its file is named position + 1)
    private void showOverlay(int position) {
        // A missing or unreadable frame file only prints its error and leaves the frame shown
        // before; the stream is closed either way.
        try (InputStream overlayStream = getAssets().open(GRID_OVERLAYS_FOLDER + File.separator + (position + 1) + ".png")) {
            overlay.setImageBitmap(BitmapFactory.decodeStream(overlayStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a URI is ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream pictureStream = getContentResolver().openInputStream(data.getData())) {
                photoSortrView.loadImages(this, BitmapFactory.decodeStream(pictureStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
