/*
 * Holds app-wide values: two mutable static fields that any code can change at run time, plus
 * fixed strings for file names and bundle tags.
 */
package com.eltalor.autumnphotocollage.utils;

public class AppConstant {

    public static boolean FROM_GALLERY = false;
    /**
     * Not final and never assigned here, so it stays null until set elsewhere.
     */
    public static String PHOTO_FOLDER_NAME;
    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";
    public static final String TEMP_CAMERA_PICTURE_NAME = "temp.jpg";
    public static final String TEMP_FOLDER_NAME = "Temp";

    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY= "ActivityGallery";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE= "selected_image";
    public static final String GALLERY_BUNDLE_ACTIVITY_TAG_MAIN= "main";
    public static final String GALLERY_BUNDLE_ACTIVITY_TAG_FINISHED = "finished";

}
