/*
 * Keeps static state for the cross-promotion interstitial and opens it on demand. init stores the
 * initialisation listener, creates the ads database helper and starts an asynchronous download of
 * the ad links, with a backup link list read from string resources. Each showCrossAd overload
 * first stores or clears the shared interstitial listener. It then opens CrossAdsActivity only
 * when isDownloadFinish is true. Otherwise it ends the ad at once through that listener and
 * reports the unfinished download to the initialisation listener, or logs it when none is set.
 */
package com.eltalor.ads.cross_ads.initialisation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltalor.ads.InitialisationAdsListener;
import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.R;
import com.eltalor.ads.cross_ads.activity.CrossAdsActivity;
import com.eltalor.ads.cross_ads.database.CrossAdsDBHelper;
import com.eltalor.ads.cross_ads.download.DownloadLinksFromURL;

public class CrossInterstitialAd {

    /**
     * Used both as the error tag passed to onInitialisationError and as the log tag.
     */
    private static final String TAG = "CrossPromotion-Error";

    public static long lastAdID = -1;
    public static InitialisationAdsListener initialisationAdsListenerForButtonImage;
    public static InitialisationAdsListener initialisationAdsListener;
    public static InterstitialAdsListener interstitialAdsListener;
    public static CrossAdsDBHelper crossAdsDBHelper;
    /**
     * This is the gate every showCrossAd overload checks and the value isAdReady returns. It
     * starts false, so until it becomes true each show call takes the failure branch.
     */
    public static boolean isDownloadFinish = false;

    public static void init(Activity activity, String dropboxLinks, InitialisationAdsListener initialisationAdsListener) {
        String dropboxBackUpLinks = activity.getResources().getString(R.string.cross_promotion_ads_back_up_links_dropbox);
        // The listener is stored before the download starts, so later showCrossAd failures can
        // report to it. The download runs asynchronously, so init returns before any ad is ready.
        CrossInterstitialAd.initialisationAdsListener = initialisationAdsListener;
        // init ads db
        crossAdsDBHelper = new CrossAdsDBHelper(activity);
        // get ads
        new DownloadLinksFromURL(dropboxLinks, dropboxBackUpLinks).execute();
    }

    public static void showCrossAd(Activity activity, long adID, InterstitialAdsListener interstitialAdsListener) {
        CrossInterstitialAd.interstitialAdsListener = interstitialAdsListener;
        if (isDownloadFinish) {
            Intent intent = new Intent(activity, CrossAdsActivity.class);
            // The ad id travels as a long extra under CrossAdsActivity.ADS_ID_KEY.
            intent.putExtra(CrossAdsActivity.ADS_ID_KEY, adID);
            activity.startActivity(intent);

        } else {
            // Calling onAdsEnd lets the caller carry on as if an ad had closed, even though
            // nothing was shown.
            if (interstitialAdsListener != null) interstitialAdsListener.onAdsEnd();
            if (initialisationAdsListener != null)
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            else Log.d(TAG, "Download is NOT finish!");
        }
    }

    public static void showCrossAd(Activity activity, int adID, InterstitialAdsListener interstitialAdsListener) {
        CrossInterstitialAd.interstitialAdsListener = interstitialAdsListener;
        if (isDownloadFinish) {
            Intent intent = new Intent(activity, CrossAdsActivity.class);
            // The int id is widened to long, so this overload stores the same extra type as the
            // long one; for example, 7 becomes 7L.
            intent.putExtra(CrossAdsActivity.ADS_ID_KEY, (long) adID);
            activity.startActivity(intent);

        } else {
            if (interstitialAdsListener != null) interstitialAdsListener.onAdsEnd();
            if (initialisationAdsListener != null)
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            else Log.d(TAG, "Download is NOT finish!");
        }
    }

    public static void showCrossAd(Context context, long adID) {
        // This overload takes no listener, so it clears the shared one instead of keeping one
        // stored by an earlier call.
        interstitialAdsListener = null;
        if (isDownloadFinish) {
            Intent intent = new Intent(context, CrossAdsActivity.class);
            intent.putExtra(CrossAdsActivity.ADS_ID_KEY, adID);
            // a context that is no activity has no task to start the ad in
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            if (interstitialAdsListener != null) interstitialAdsListener.onAdsEnd();
            if (initialisationAdsListener != null)
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            else Log.d(TAG, "Download is NOT finish!");
        }
    }


    public static void showCrossAd(Activity activity, InterstitialAdsListener interstitialAdsListener) {
        CrossInterstitialAd.interstitialAdsListener = interstitialAdsListener;
        if (isDownloadFinish) {
            Intent intent = new Intent(activity, CrossAdsActivity.class);
            // Unlike the other overloads, no ad id extra is put on the intent.
            activity.startActivity(intent);

        } else {
            if (interstitialAdsListener != null) interstitialAdsListener.onAdsEnd();
            if (initialisationAdsListener != null)
                initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            else Log.d(TAG, "Download is NOT finish!");
        }
    }

    public static boolean isAdReady() {
        // This reports the same flag the show methods check, so a caller can test it first and
        // avoid the failure callbacks.
        return isDownloadFinish;//get download status
    }



}
