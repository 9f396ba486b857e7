/*
 * Keeps shared in-memory state for the whole app process: bitmaps and file paths for the selected,
 * edited, finished and gallery pictures, plus flags, a file, a gallery position and a splash
 * counter. As the Application subclass, one instance lives as long as the process, so any
 * component can read what another stored through plain getters and setters. Nothing is saved to
 * disk, so all of it resets when the process ends.
 */
package com.eltalor.autumnphotocollage.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class Global extends Application {

    private Bitmap selected_picture;
    /**
     * Paths start as empty strings, so their getters return an empty string rather than null until
     * a path is set; edited_picture_path below has no initializer and starts null.
     */
    private String selected_picture_path="";

    private Bitmap edited_picture;
    private String edited_picture_path;

    private File file;
    private int splashCount=0;

    private Bitmap finished_picture;
    private String finished_picture_path="";

    private Bitmap gallery_picture;
    private String gallery_picture_path="";

    /**
     * Boxed Boolean: the setter accepts null, and the getter then returns null, which throws if
     * unboxed into a boolean.
     */
    private Boolean isFrameselectButton =false;

    private Boolean isSelectedPictureEdited =false;

    /**
     * Package-private with setters but no getters, so only code in this package can read them.
     */
    boolean gallery_state;
    boolean from_finish_activity;

    /**
     * Starts at -1, outside any valid list index, until a position is set.
     */
    private int galleryPicturePathPosition=-1;

    /**
     * Set in onCreate, so it is null if read before the application is created.
     */
    Context m_context;

    public void setFrom_finish_activity(boolean from_finish_activity) {
        this.from_finish_activity = from_finish_activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept rather than an activity context, since it lasts as long
        // as this object.
        m_context = getApplicationContext();

    }

    public Boolean getIsSelectedPictureEdited() {
        return isSelectedPictureEdited;
    }
    public void setIsSelectedPictureEdited(Boolean isSelectedPictureEdited) {
        this.isSelectedPictureEdited = isSelectedPictureEdited;
    }
    public String getEditedPicturePath() {
        return edited_picture_path;
    }
    public void setEditedPicturePath(String edited_picture_path) {
        this.edited_picture_path = edited_picture_path;
    }
    public Bitmap getEditedPicture() {
        return edited_picture;
    }
    public void setEditedPicture(Bitmap edited_picture) {
        this.edited_picture = edited_picture;
    }
    public String getFinishedPicturePath() {
        return finished_picture_path;
    }
    public void setFinishedPicturePath(String finished_picture_path) {
        this.finished_picture_path = finished_picture_path;
    }
    public Bitmap getFinishedPicture() {
        return finished_picture;
    }
    public void setFinishedPicture(Bitmap finished_picture) {
        this.finished_picture = finished_picture;
    }
    public Boolean getIsFrameselectButton() {
        return isFrameselectButton;
    }
    public void setIsFrameselectButton(Boolean isFrameselectButton) {
        this.isFrameselectButton = isFrameselectButton;
    }
    public Bitmap getGalleryPicture() {
        return gallery_picture;
    }
    public void setGalleryPicture(Bitmap gallery_picture) {
        this.gallery_picture = gallery_picture;
    }
    public String getGalleryPicturePath() {
        return gallery_picture_path;
    }
    public int getGalleryPicturePathPosition() {return galleryPicturePathPosition;}
    public void setGalleryPicturePathPosition(int galleryPicturePathPosition) {this.galleryPicturePathPosition = galleryPicturePathPosition;}
    public void setGalleryPicturePath(String gallery_picture_path) {
        this.gallery_picture_path = gallery_picture_path;
    }
    public void setGallery_state(boolean gallery_state) {
        this.gallery_state = gallery_state;
    }
    public Bitmap getSelectedPicture() {
        return selected_picture;
    }
    public void setSelectedPicture(Bitmap selected_picture) {
        this.selected_picture = selected_picture;
    }
    public String getSelectedPicturePath() {
        return selected_picture_path;
    }
    public void setSelectedPicturePath(String selected_picture_path) {
        this.selected_picture_path = selected_picture_path;
    }


    public File getFile() {
        return file;
    }
    public void setFile(File file) {
        this.file = file;
    }
    public int getSplashCount() {
        return splashCount;
    }
    public void setSplashCount(int splashCount) {
        this.splashCount = splashCount;
    }
}
