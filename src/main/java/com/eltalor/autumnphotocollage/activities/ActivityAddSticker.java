/*
 * Shows a collage image read from a file path passed in the intent, lets the user tap stickers
 * listed from the assets' sticker folder onto a PhotoSortrView over it, and saves the framed
 * result as a PNG. Saving runs StoreImage. It shows a blocking progress dialog, renders
 * squareFrameLayout to a bitmap on a background thread and writes it to a folder named after the
 * app on external storage. It then picks the next screen from the isShare and isWallpaper flags
 * and deletes the source file. Leaving through cancel or back asks for confirmation and also
 * deletes that file. Once a banner ad loads, the collage area moves above it.
 */
package com.eltalor.autumnphotocollage.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.adapters.AdapterHorizontalItem;
import com.eltalor.autumnphotocollage.custom_elements.PhotoSortrView;
import com.eltalor.autumnphotocollage.custom_elements.SquareFrameLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityAddSticker extends Activity implements AdapterView.OnItemClickListener {

    private ImageButton btn_cancel, btn_save, btn_remove_sticker;
    private ImageView ivCollage;
    private PhotoSortrView pStickerView;
    private HorizontalListView hListSticker;
    private String[] strArrayAssetSticker;
    Context m_context;
    SquareFrameLayout squareFrameLayout;
    /**
     * StoreImage reads these flags to choose its dialog text and the screen opened after saving;
     * the save button clears isShare before each run.
     */
    private boolean isShare = false, isWallpaper = false, isSaveOrShareClicked = false;
    /**
     * Source image path from the intent; removeTempImage deletes it and treats the empty string as
     * nothing to delete.
     */
    String path = "";
    RelativeLayout collage_wrapper;
    AdView admob_banner;
    // Picasso keeps only a weak reference to a Target: held here so that the sticker isn't collected before it loads
    private Target stickerTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickers);
        m_context = ActivityAddSticker.this;


        // find all buttons and imageviews
        btn_cancel = findViewById(R.id.stickers_btn_cancel);
        btn_save = findViewById(R.id.stickers_btn_save);
        btn_remove_sticker = findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
        ivCollage = findViewById(R.id.ivFrame);
        pStickerView = findViewById(R.id.photoSorterStickerView);
        squareFrameLayout = findViewById(R.id.stickers_square_frame_layout);

        //get path of single image
        path = getIntent().getStringExtra("saved_file_path_for_sticker");
        //show collage
        Picasso.with(ActivityAddSticker.this).load("file://" + path).fit().noFade()
                .skipMemoryCache().placeholder(R.drawable.loading).into(ivCollage);

        //fill sticker adapter
        hListSticker = findViewById(R.id.hlvCustomList);
        hListSticker.setOnItemClickListener(this);
        // The adapter is built from this same array, so a clicked list position indexes it
        // directly in onItemClick.
        strArrayAssetSticker = loadImagesFromAssets("sticker");
        hListSticker.setAdapter(new AdapterHorizontalItem(ActivityAddSticker.this, strArrayAssetSticker));


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createYesNoDialog().show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                // Called before the task starts, so the later render sees the sticker view after
                // deselection.
                pStickerView.deselectAllImages();
                new StoreImage().execute();
            }
        });

        btn_remove_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pStickerView.unloadImages();
            }
        });

        collage_wrapper = findViewById(R.id.stickers_collage_wrapper);
        admob_banner = findViewById(R.id.stickers_adView_banner);

        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner.loadAd(adRequest);
        admob_banner.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                admob_banner.setVisibility(View.VISIBLE);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collage_wrapper
                        .getLayoutParams();
                // Until an ad loads, the wrapper stays aligned to the parent bottom; once one
                // loads it is anchored above the banner so the banner does not cover it.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.stickers_adView_banner);
                collage_wrapper
                        .setLayoutParams(layoutParams);
                super.onAdLoaded();
            }

        });
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Any exception from the delete is printed and swallowed, so leaving or finishing a save never
     * fails here.
     */
    private void removeTempImage() {
        try {
            if (!path.equals(""))
                new java.io.File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        createYesNoDialog().show();
    }

    /**
     * Callers show the returned builder. It is not cancelable, so only Yes or No closes it; Yes
     * deletes the source file and finishes without saving.
     */
    private AlertDialog.Builder createYesNoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to go back? All of your unsaved changes will be lost.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeTempImage();
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return builder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (pStickerView!=null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            Picasso.with(m_context).load("file:///android_asset/" + strArrayAssetSticker[position]).placeholder(R.drawable.loading).into(stickerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pStickerView.loadImages(m_context, bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d("TAG", "FAILED");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d("TAG", "Prepare Load");
                }
            });
        }

    }

    // to fetch assets
    private String[] loadImagesFromAssets(String filename) {
        // Slots keep the listing's order and length. For example, a listing of "a.png" and
        // "notes.txt" gives "sticker/a.png" and null. Any exception is printed and the method
        // returns null.
        try {
            String[] files = getResources().getAssets().list(filename);
            String[] paths = new String[files.length];
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].contains(".png") || files[i].contains(".jpg")) {
                        paths[i] = filename + File.separator + files[i];
                    }
                    Log.d("", files[i]);
                }
            }
            return paths;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // renders a view into a bitmap
    public Bitmap getBitmapFromView(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw IllegalArgumentException, which the save task's
        // catch handles.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // saves the sticker view to external storage
    class StoreImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        /**
         * Set before writing and reset to null on failure; onPostExecute uses null to stop before
         * routing or deleting anything.
         */
        String fileSavedPath;

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // not written: the screen and its source image stay, so that no work is lost
            if (fileSavedPath == null) return;

            if (isShare) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileSavedPath));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I have shared this using " + getString(R.string.app_name)
                        + " app, download it at http://play.google.com/store/apps/details?id="
                        + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else if (isWallpaper) {
                Intent wallpaperIntent = new Intent(ActivityAddSticker.this, ActivityWallpaper.class);
                wallpaperIntent.putExtra("wallpaper_image_path", fileSavedPath);
                startActivity(wallpaperIntent);
                // Reset here, so the wallpaper route applies to one save only.
                isWallpaper = false;
                Toast.makeText(ActivityAddSticker.this, "Your image is saved. You can now set it as wallpaper.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(ActivityAddSticker.this, ActivityGallery.class);
                startActivity(intent);
            }
            // The source file is deleted only after a successful write; this activity is not
            // finished, so the user returns to it from the opened screen.
            removeTempImage();

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The Holo dialog theme exists only from Honeycomb; older versions use the default
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(
                        ActivityAddSticker.this,
                        android.R.style.Theme_Holo_Dialog));
            } else {
                pDialog = new ProgressDialog(ActivityAddSticker.this);
            }

            // Because isShare is tested first, the wallpaper text shows only when isShare and
            // isWallpaper are both true; with isShare false the save text shows whatever
            // isWallpaper holds.
            if (!isShare) {
                isSaveOrShareClicked = true;
                pDialog.setTitle("Saving Image");
                pDialog.setMessage("Please wait, while image is saving");
            } else if (isWallpaper) {
                pDialog.setTitle("Wallpaper");
                pDialog.setMessage("Please wait, preparing image for wallpaper");
            } else {
                isSaveOrShareClicked = true;
                pDialog.setTitle("Share Image");
                pDialog.setMessage("Please wait, preparing image for share");
            }
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String fullPath = Environment.getExternalStorageDirectory().toString();
            java.io.File dir = new java.io.File(fullPath + java.io.File.separator + getResources().getString(R.string.app_name));
            // mkdirs does nothing when the folder already exists, so repeated saves reuse it.
            dir.mkdirs();

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd_HH_mm_ss");
            Date date = new Date();
            // The timestamp goes down to seconds; a save finishing at 14:05:09 ends its name in
            // "_14_05_09.png", and a second save in that same second replaces the first through
            // the delete below.
            String fileName = "Collage_" + dateFormat.format(date) + ".png";
            java.io.File outFile = new java.io.File(dir, fileName);

            fileSavedPath = outFile.getAbsolutePath();

            if (outFile.exists()) {
                outFile.delete();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(outFile);
                // PNG is lossless, so Android ignores the quality value of 90.
                getBitmapFromView(squareFrameLayout)
                        .compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
                outputStream.close();

                // Scanning registers the new file with the media store so gallery apps can list it
                // without waiting for a rescan.
                MediaScannerConnection.scanFile(ActivityAddSticker.this,
                        new String[]{fileSavedPath}, new String[]{"image/png"}, null);

            } catch (Exception e) {
                e.printStackTrace();
                fileSavedPath = null;
                // The toast must be shown on the UI thread, so it is posted there from this
                // background thread together with closing the progress dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityAddSticker.this, "Some thing wrong happen", Toast.LENGTH_SHORT)
                                .show();
                        pDialog.dismiss();
                    }
                });
            }

            return null;
        }
    }
}
