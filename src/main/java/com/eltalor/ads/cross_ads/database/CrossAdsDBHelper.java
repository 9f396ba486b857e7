package com.eltalor.ads.cross_ads.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltalor.ads.cross_ads.button_dictionary.ButtonImageDictionaryItem;
import com.eltalor.ads.cross_ads.data.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Management of data about CrossPromotion ADS in SQL base
 */
public class CrossAdsDBHelper extends SQLiteOpenHelper {
    /**
     * Preference column: version of the ad links.
     */
    public static final String PREFERENCE_LINKS_VERSIONS = "links_version";
    /**
     * Preference column: number of ads already shown.
     */
    public static final String PREFERENCE_NUMBER_OF_SHOWN_ADS = "number_of_shown_ads";
    /**
     * Name of the database.
     */
    private static final String DATABASE_NAME = "cross_ads_database";

    /**
     * Table with preferences.
     */
    private static final String TABLE_PREFERENCE = "preference";
    /**
     * Table with ads.
     */
    private static final String TABLE_AD = "ad";

    /**
     * create table preference
     */
    private static final String TABLE_CREATE_PREFERENCE =
            "CREATE TABLE " + TABLE_PREFERENCE + " (" +
                    PREFERENCE_NUMBER_OF_SHOWN_ADS + " INTEGER, " +
                    PREFERENCE_LINKS_VERSIONS + " INTEGER" +
                    ")";
    /**
     * Ad column: id.
     */
    private static final String AD_ID = "id_ad";
    /**
     * Ad column: link.
     */
    private static final String AD_LINK = "link_ad";
    /**
     * Ad column: image.
     */
    private static final String AD_IMAGE = "image_ad";
    /**
     * Ad column: small image.
     */
    private static final String AD_SMALL_IMAGE = "small_image_ad";
    /**
     * Ad column: image link.
     */
    private static final String AD_LINK_IMAGE = "link_image_ad";
    /**
     * Ad column: small image link.
     */
    private static final String AD_LINK_SMALL_IMAGE = "link_small_image_ad";

    /**
     * create table ad
     */
    private static final String TABLE_CREATE_AD =
            "CREATE TABLE " + TABLE_AD + " (" +
                    AD_ID + " INTEGER PRIMARY KEY, " +
                    AD_LINK + " TEXT, " +
                    AD_IMAGE + " BLOB, " +
                    AD_SMALL_IMAGE + " BLOB, " +
                    AD_LINK_IMAGE + " TEXT, " +
                    AD_LINK_SMALL_IMAGE + " TEXT" +
                    ")";
    /**
     * Database, in which data is stored.
     */
    private final SQLiteDatabase database;

    /**
     * Constructor of CrossAdsDBHelper.
     *
     * @param context contex
     */
    public CrossAdsDBHelper(Context context) {
        // The version is 1. Raising it runs onUpgrade, which drops every ad and both counters.
        super(context, DATABASE_NAME, null, 1);
        // Opening the database here creates the tables on first run and does disk work on the
        // calling thread.
        database = this.getWritableDatabase();
        // -1 means the preference table has no row. One row of zeros is inserted so that
        // updatePreference and findPreferenceInt always have a row to work on.
        if (findPreferenceInt(PREFERENCE_NUMBER_OF_SHOWN_ADS) == -1) {
            insertPreference(0, 0);
        }
    }

    /**
     * Creating the tables preference and ad.
     *
     * @param db Database, in which data is stored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created together. onUpgrade relies on this to rebuild everything it
        // drops.
        db.execSQL(TABLE_CREATE_PREFERENCE);
        db.execSQL(TABLE_CREATE_AD);
    }

    /**
     * Dropping the tables preference and ad and creating them again.
     *
     * @param db         Database, in which data is stored.
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data. The constructor then inserts a fresh preference row of zeros.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFERENCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AD);
        onCreate(db);
    }

    /**
     * Insert a preference into a database.
     *
     * @param showAds  number shows the ads
     * @param version  version link
     */
    private void insertPreference(int showAds, int version) {
        ContentValues values = new ContentValues();
        values.put(PREFERENCE_NUMBER_OF_SHOWN_ADS, showAds);
        values.put(PREFERENCE_LINKS_VERSIONS, version);
        database.insert(TABLE_PREFERENCE, null, values);
    }

    /**
     * Edit preference to database.
     *
     * @param preference Type of preference
     * @param value      new value preference
     */
    public void updatePreference(String preference, int value) {
        ContentValues values = new ContentValues();
        values.put(preference, value);
        // With a null where clause every row is updated. The table is kept to a single row, so
        // this sets one value. preference must be one of the PREFERENCE_ constants.
        database.update(TABLE_PREFERENCE, values, null, null);
    }

    /**
     * Find preference from database.
     *
     * @param preference Type of preference
     * @return If the search operation is successful, the return value of the preference requested. Otherwise, the value is -1.
     */
    public int findPreferenceInt(String preference) {
        int result = -1;
        Cursor cursor = null;
        try {
            // The whole table is read and only the first row is used.
            cursor = this.database.query(TABLE_PREFERENCE, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // For a name that is not a column, getColumnIndex returns -1 and the read throws.
                result = cursor.getInt(cursor.getColumnIndex(preference));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // -1 also means "no row". A stored value of -1 cannot be told apart from that.
        return result;
    }

    /**
     * Insert a ads into a database.
     *
     * @param ad Ads what will be added to database.
     */
    public void insertAd(Ad ad) {
        ContentValues values = new ContentValues();
        // The ad's current ID is written as the key. id_ad is an INTEGER PRIMARY KEY, so it is the
        // SQLite row id. If that key already exists the insert fails, returns -1, and the ad's ID
        // becomes -1.
        values.put(AD_ID, ad.getID());
        values.put(AD_LINK, ad.getLink());
        values.put(AD_IMAGE, ad.getImageForDB());
        values.put(AD_SMALL_IMAGE, ad.getSmallImageForDB());
        values.put(AD_LINK_IMAGE, ad.getImageLink());
        values.put(AD_LINK_SMALL_IMAGE, ad.getSmallImageLink());
        //update ID
        ad.setID(this.database.insert(TABLE_AD, null, values));
    }

    /**
     * Edit add to database.
     *
     * @param ad Ads what will be change in database.
     */
    public void updateAd(Ad ad) {
        ContentValues values = new ContentValues();
        values.put(AD_ID, ad.getID());
        values.put(AD_LINK, ad.getLink());
        values.put(AD_IMAGE, ad.getImageForDB());
        values.put(AD_SMALL_IMAGE, ad.getSmallImageForDB());
        values.put(AD_LINK_IMAGE, ad.getImageLink());
        values.put(AD_LINK_SMALL_IMAGE, ad.getSmallImageLink());
        // The ID is a long, so it can be put into the where clause without quoting.
        String where = "" + AD_ID + "=" + ad.getID();
        this.database.update(TABLE_AD, values, where, null);
    }

    /**
     * Delete add to database.
     *
     * @param ad Ads what will be be removed from the database.
     */
    public void deleteAd(Ad ad) {
        // An ID with no matching row deletes nothing.
        String where = "" + AD_ID + "=" + ad.getID();
        this.database.delete(TABLE_AD, where, null);
    }

    /**
     * Find all ADS from database.
     *
     * @param where Where argument
     * @return List of the ads found; empty if there are none.
     */
    public List<Ad> findAllADS(String where) {
        List<Ad> ads = null;
        Cursor cursor = null;
        try {
            ads = new ArrayList<>();
            // where is passed as given, and null selects every row. Every row's images are decoded
            // into Bitmaps, so memory use grows with the number of ads.
            cursor = this.database.query(TABLE_AD, null, where, null, null, null, null);
            if (cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so moveToNext visits every row
                // starting with the first.
                while (cursor.moveToNext()) {
                    Ad ad = new Ad();
                    ad.setID(cursor.getLong(cursor.getColumnIndex(AD_ID)));
                    ad.setLink(cursor.getString(cursor.getColumnIndex(AD_LINK)));
                    ad.setImage(cursor.getBlob(cursor.getColumnIndex(AD_IMAGE)));
                    ad.setSmallImage(cursor.getBlob(cursor.getColumnIndex(AD_SMALL_IMAGE)));
                    ad.setImageLink(cursor.getString(cursor.getColumnIndex(AD_LINK_IMAGE)));
                    ad.setSmallImageLink(cursor.getString(cursor.getColumnIndex(AD_LINK_SMALL_IMAGE)));
                    ads.add(ad);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // The list is never null. It is empty when no row matches.
        return ads;
    }

    /**
     * Find the button images of all ADS from database.
     *
     * @param where Where argument
     * @return List of the button images found; empty if there are none.
     */
    public List<ButtonImageDictionaryItem> findAllButtonImageForADS(String where) {
        List<ButtonImageDictionaryItem> ads = null;
        Cursor cursor = null;
        try {
            ads = new ArrayList<>();
            cursor = this.database.query(TABLE_AD, null, where, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ButtonImageDictionaryItem ad = new ButtonImageDictionaryItem();
                    ad.setAdID(cursor.getLong(cursor.getColumnIndex(AD_ID)));
                    // Only the small image column is read as the button image, and it may be null.
                    ad.setButtonImage(cursor.getBlob(cursor.getColumnIndex(AD_SMALL_IMAGE)));
                    ads.add(ad);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ads;
    }
}
