/*
 * Central static entry point for the app's interstitial ads and store links. InitialisationAds
 * must run first: it initializes AdMob and IronSource, starts an IronSource interstitial load and
 * the cross-promotion download, and creates and loads three AdMob interstitials held in static
 * fields. Each placement method tries its own AdMob interstitial, then a ready IronSource
 * interstitial, then reports an error and falls back to the cross-promotion ad; showAdsExit skips
 * AdMob. Before a live ad shows, its network gets a listener that forwards the close to the
 * caller's onAdsEnd, and for IronSource and AdMob slots 2 and 3 that listener also requests the
 * next ad. The open methods build Google Play or Amazon links depending on a boolean resource.
 */
package com.eltalor.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.eltalor.ads.InitialisationAdsListener;
import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.R;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

public class AdsManager {

    // instance
    private static Context context;
    /**
     * Slot 1 serves the entrance placement, slot 2 leaving the gallery page and slot 3 changing
     * the grid. They stay null until InitialisationAds runs, which is why the show methods check
     * for null.
     */
    private static InterstitialAd adMobInterstitial_1;
    private static InterstitialAd adMobInterstitial_2;
    private static InterstitialAd adMobInterstitial_3;
    private static AdRequest adMobRequestInterstitial_1;
    private static AdRequest adMobRequestInterstitial_2;
    private static AdRequest adMobRequestInterstitial_3;

    // ads strings
    private static final String INTERSTITIAL_ENTRANCE = "entrance";
    private static final String INTERSTITIAL_EXIT = "exit";
    private static final String INTERSTITIAL_CHANGE_FRAMES = "change-frames";
    private static final String INTERSTITIAL_LEAVING_GALLERY_PAGE = "leaving-gallery-page";


    private static String ironSourceAppKey;

    // open store pages
    public static void openMoreApps(Context context) {
        // A null context is ignored without any callback. The isForGooglePlay resource chooses
        // between the Google Play developer page and an Amazon listing that uses this app's
        // package with showAll=1.
        if (context != null) {
            String link = "";

            if (context.getResources().getBoolean(R.bool.isForGooglePlay)) {

                String name = context.getResources().getString(R.string.channel_name);
                // Spaces become '+' so the name survives as a URL query value; for example, "Two
                // Words" becomes id=Two+Words.
                name = name.replace(' ', '+');
                link = "https://play.google.com/store/apps/developer?id=" + name;
            } else {
                link = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getApplicationContext().getPackageName() + "&showAll=1";
            }
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(browse);
        }
    }

    /**
     * Opens this app's own store page, identified by the application package name, on Google Play
     * or Amazon according to the same boolean resource.
     */
    public static void openRate(Context context) {
        if (context != null) {
            String link = "";
            if (context.getResources().getBoolean(R.bool.isForGooglePlay)) {
                link = ("https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());

            } else {
                link = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getApplicationContext().getPackageName();
            }
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(browse);
        }
    }

    public static void openShare(Context context) {
        if (context != null) {
            String appName = context.getResources().getString(R.string.app_name);
            String link = "";
            if (context.getResources().getBoolean(R.bool.isForGooglePlay)) {
                link = ("https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());

            } else {
                link = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getApplicationContext().getPackageName();
            }
            // The shared text is the app name, a colon and the store link. It goes through a
            // system chooser titled with the app name, so the user picks the target app.
            Intent browse = new Intent(Intent.ACTION_SEND);
            browse.setType("text/plain");
            browse.putExtra(Intent.EXTRA_SUBJECT, "Share");
            browse.putExtra(Intent.EXTRA_TEXT, appName + ": " + link);
            context.startActivity(Intent.createChooser(browse, appName));

        }
    }

    public static void InitialisationAds(Activity activity, String crossAdsLink, InitialisationAdsListener initialisationAdsListener) {
        // Every show method depends on the objects created here. The loads are asynchronous, so
        // isLoaded and isInterstitialReady stay false until each load completes, and the show
        // methods fall through to the next source meanwhile.
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_app_id));

        // ironsource
        activity.getResources().getBoolean(R.bool.isForGooglePlay);

        ironSourceAppKey = activity.getResources().getString(R.string.IronSource_app_key);

        IronSource.init(activity, activity.getResources().getString(R.string.IronSource_app_key));

        // This requests the first IronSource interstitial. Later ones are requested from the
        // IronSource listener after each close.
        IronSource.loadInterstitial();


        // The caller's listener is handed on here, and showCrossAd later reports unfinished
        // downloads to it.
        CrossInterstitialAd.init(activity, crossAdsLink, initialisationAdsListener);
        adMobInterstitial_1 = new InterstitialAd(activity);
        adMobInterstitial_1.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_1));
        // Each slot gets its own fresh request object before loading.
        adMobRequestInterstitial_1 = new AdRequest.Builder().build();
        adMobInterstitial_1.loadAd(adMobRequestInterstitial_1);

        adMobInterstitial_2 = new InterstitialAd(activity);
        adMobInterstitial_2.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_2));

        adMobRequestInterstitial_2 = new AdRequest.Builder().build();
        adMobInterstitial_2.loadAd(adMobRequestInterstitial_2);

        adMobInterstitial_3 = new InterstitialAd(activity);
        adMobInterstitial_3.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_3));

        adMobRequestInterstitial_3 = new AdRequest.Builder().build();
        adMobInterstitial_3.loadAd(adMobRequestInterstitial_3);
    }

// for test
    public static void testAds(int page, int position, InterstitialAdsListener interstitialAdsListener, Activity activity) {

        // page selects the AdMob slot, with pages 1 to 3 showing slots 1 to 3 at position 1, and
        // position 5 on any of pages 1 to 4 goes to the cross ad. On pages 1 to 3, positions 2, 3,
        // 4, 10 and 31 do nothing; on page 4, positions 1, 10 and 11 do nothing. Any other
        // position reports onAdsError, and a page outside 1 to 4 does nothing at all.
        switch (page) {
            case 1:
                switch (position) {
                    case 1:
                        // Unlike the placement methods, this attaches the listener before checking
                        // isLoaded, so it is attached even when the test then reports not ready.
                        setAdListenerAdMobInterstitial_1(interstitialAdsListener);
                        if (adMobInterstitial_1.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_1.show();
                        } else
                            interstitialAdsListener.onAdsError("AdsManager-TestAdMob1", "Ads not ready!");
                        break;

                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 10:
                    case 31:
                        break;
                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");

                }
                break;

            case 2:
                switch (position) {
                    case 1:
                        setAdListenerAdMobInterstitial_2(interstitialAdsListener, activity);
                        if (adMobInterstitial_2.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_2.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;

                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 31:
                    case 2:
                    case 3:
                    case 4:
                    case 10:
                        break;

                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");
                }
                break;
            case 3:
                switch (position) {
                    case 1:
                        setAdListenerAdMobInterstitial_3(interstitialAdsListener, activity);
                        if (adMobInterstitial_3.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_3.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;

                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;

                    case 31:
                    case 2:
                    case 3:
                    case 4:
                    case 10:
                        break;
                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");
                }
                break;
            case 4:
                switch (position) {
                    case 1:
                        break;

                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;

                    case 10:
                    case 11:
                        break;

                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                }
                break;
        }
    }

    public static void showAdsEntrance(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        // The order of fallbacks is AdMob slot 1, then IronSource, then the cross ad. onAdsStart
        // fires only on the two live paths. On the fallback the caller gets onAdsError first, then
        // whatever showCrossAd reports, which includes onAdsEnd while the download is unfinished.
        if (adMobInterstitial_1 != null && adMobInterstitial_1.isLoaded()) {
            // The slot object is shared between calls, so its listener is replaced before show;
            // that way the close reaches this caller and not an earlier one.
            setAdListenerAdMobInterstitial_1(interstitialAdsListener);
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_1.show();
        } else {
            if (IronSource.isInterstitialReady()) {
                // IronSource keeps a single static interstitial listener, so it is replaced on
                // every show with one bound to the current caller.
                setAdListenerIronsource(interstitialAdsListener);
                interstitialAdsListener.onAdsStart();
                IronSource.showInterstitial();
            } else {
                interstitialAdsListener.onAdsError("AdsManagers-Page 1", "No live ads is available, showing cross ad!");
                CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
            }
        }
    }


    public static void showAdsLeavingGalleryPage(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        // This is the same cascade as the entrance placement, but it uses AdMob slot 2, whose
        // listener reloads it after each close.
        if (adMobInterstitial_2 != null && adMobInterstitial_2.isLoaded()) {
            setAdListenerAdMobInterstitial_2(interstitialAdsListener, activity);
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_2.show();
        } else {
            if (IronSource.isInterstitialReady()) {
                setAdListenerIronsource(interstitialAdsListener);
                interstitialAdsListener.onAdsStart();
                IronSource.showInterstitial();
            } else {
                interstitialAdsListener.onAdsError("AdsManager-Page 3", "No live ads is available, showing cross ad!");
                CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
            }
        }
    }

    public static void showAdsOnChangeGrid(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        // This is the same cascade again, using AdMob slot 3, which is also reloaded after each
        // close.
        if (adMobInterstitial_3 != null && adMobInterstitial_3.isLoaded()) {
            setAdListenerAdMobInterstitial_3(interstitialAdsListener, activity);
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_3.show();
        } else {
            if (IronSource.isInterstitialReady()) {
                setAdListenerIronsource(interstitialAdsListener);
                interstitialAdsListener.onAdsStart();
                IronSource.showInterstitial();
            } else {
                interstitialAdsListener.onAdsError("AdsManager-Page 3", "No live ads is available, showing cross ad!");
                CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
            }
        }
    }

    public static void showAdsExit(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        // The exit placement has no AdMob slot, so it tries IronSource and then the cross ad.
        if (IronSource.isInterstitialReady()) {
            setAdListenerIronsource(interstitialAdsListener);
            interstitialAdsListener.onAdsStart();
            IronSource.showInterstitial();
        } else {
            interstitialAdsListener.onAdsError("AdsManager-Page Exit", "No live ads is available, showing cross ad!");
            CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
        }

    }

    private static void setAdListenerIronsource(InterstitialAdsListener interstitialAdsListener) {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                // Closing ends the caller's ad and requests the next IronSource interstitial, so
                // isInterstitialReady can become true again for a later placement.
                interstitialAdsListener.onAdsEnd();
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // A failed show still calls onAdsEnd before reporting the error message, so the
                // caller's flow continues in both cases.
                interstitialAdsListener.onAdsEnd();
                interstitialAdsListener.onAdsError("AdsManager-IronSource", ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    private static void setAdListenerAdMobInterstitial_1(InterstitialAdsListener interstitialAdsListener) {
        // Slot 1's listener only forwards the close to the caller.
        adMobInterstitial_1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
            }
        });
    }

    private static void setAdListenerAdMobInterstitial_2(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        adMobInterstitial_2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
                // The field is re-created with slot 2's unit id if it has been cleared. A new
                // request is then loaded so the next showAdsLeavingGalleryPage can find the ad
                // ready.
                if (adMobInterstitial_2 == null) {
                    adMobInterstitial_2 = new InterstitialAd(activity);
                    adMobInterstitial_2.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_2));
                }
                adMobRequestInterstitial_2 = new AdRequest.Builder().build();
                adMobInterstitial_2.loadAd(adMobRequestInterstitial_2);
            }
        });
    }

    private static void setAdListenerAdMobInterstitial_3(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        adMobInterstitial_3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
                // This mirrors slot 2: it re-creates the interstitial if needed and loads a new
                // request, so showAdsOnChangeGrid has an ad ready next time.
                if (adMobInterstitial_3 == null) {
                    adMobInterstitial_3 = new InterstitialAd(activity);
                    adMobInterstitial_3.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_3));
                }
                adMobRequestInterstitial_3 = new AdRequest.Builder().build();
                adMobInterstitial_3.loadAd(adMobRequestInterstitial_3);
            }
        });
    }

}
