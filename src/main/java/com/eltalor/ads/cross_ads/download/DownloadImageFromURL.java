/*
 * Second stage of an ad download: fetches the ad's full image in the background and sets the
 * bitmap on the ad. On the main thread it saves the ad with updateAd, or deletes it when nothing
 * was decoded. A failed download is reported and deletes the ad right away, returning null. When
 * the saved ad's ID equals CrossInterstitialAd.lastAdID, the shared isDownloadFinish flag is set
 * and each initialisation listener that is set is told initialisation has finished.
 */
package com.eltalor.ads.cross_ads.download;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.eltalor.ads.cross_ads.data.Ad;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadImageFromURL extends AsyncTask<Ad, String, Ad> {

    private static final String TAG = "CrossPromotion-Error";

    @Override

    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Ad doInBackground(Ad... ads) {
        try {
            URL url = new URL(ads[0].getImageLink());
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            ads[0].setImage(BitmapFactory.decodeStream(inputStream));
            inputStream.close();

        } catch (Exception e) {
            if (CrossInterstitialAd.initialisationAdsListener != null) {
                CrossInterstitialAd.initialisationAdsListener.onInitialisationError(TAG, "Image download error! Error message:" + e.getMessage());
            } else
                Log.e(TAG, "Image download error! Error message:" + e.getMessage());

            CrossInterstitialAd.crossAdsDBHelper.deleteAd(ads[0]);
            return null;
        }

        return ads[0];
    }

    @Override
    protected void onProgressUpdate(String... progress) {

    }

    @Override
    protected void onPostExecute(Ad ad) {
        // a failed download has already removed the ad
        if (ad == null) {
            return;
        }
        if (ad.getImage() != null) {
            CrossInterstitialAd.crossAdsDBHelper.updateAd(ad);
            // lastAdID holds the count of ads read from the links file; for a file with three ads
            // it is 3, so only ad 3 being saved triggers the finish, while other ads only update
            // or delete their own row.
            if (ad.getID() == CrossInterstitialAd.lastAdID) {
                CrossInterstitialAd.isDownloadFinish = true;
                if (CrossInterstitialAd.initialisationAdsListener != null) {
                    CrossInterstitialAd.initialisationAdsListener.onInitalisationFinish();
                }
                if (CrossInterstitialAd.initialisationAdsListenerForButtonImage != null) {
                    CrossInterstitialAd.initialisationAdsListenerForButtonImage.onInitalisationFinish();
                }
            }
        } else
            CrossInterstitialAd.crossAdsDBHelper.deleteAd(ad);

    }

}
