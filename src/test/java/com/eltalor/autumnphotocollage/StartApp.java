/*
 * Walks through the app's launch without asserting anything. It starts the local cross-ads host
 * and builds the activity that the package manager names as the launcher. It then grants its
 * permissions, waits for next and the ad download, and prints each screen it reaches. If next
 * leads to a cross-promotion ad instead of the start screen, the ad is closed and the screen that
 * follows is printed. The host is stopped in finally even when a step throws.
 */
package com.eltalor.autumnphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app in Robolectric, its host here, while stubs/cross-ads is served:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CrossAdsHost.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.eltalor.autumnphotocollage");
            // The launcher class is read from the launch intent, so the walk starts at whatever
            // entry activity the app declares.
            @SuppressWarnings("unchecked")
            Activity splash = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    launch.getComponent().getClassName()), launch).setup().get();
            print(splash);
            Screens.answerPermissions(splash, true);
            View next = splash.findViewById(R.id.btn_next);
            // The result is not checked: a timeout shows only in the printed line below.
            Screens.waitFor(() -> next.getVisibility() == View.VISIBLE && CrossInterstitialAd.isDownloadFinish);
            System.out.println("  next is " + (next.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + ", cross-promotion ads " + (CrossInterstitialAd.isDownloadFinish ? "downloaded" : "not downloaded"));
            // the cross-promotion ad's glows pulse without end: their frames come only as the clock is moved on
            ShadowChoreographer.setPaused(true);
            next.performClick();
            // Screens.next builds the activity from the splash's most recently started intent.
            Activity screen = Screens.next(splash);
            print(screen);
            if (!screen.getClass().getSimpleName().equals("ActivityStartNew")) {
                screen.findViewById(com.eltalor.ads.R.id.cross_ad_close).performClick();
                // Closing the ad makes the splash start the following screen, so that screen is
                // read from the splash again.
                print(Screens.next(splash));
            }
        } finally {
            CrossAdsHost.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
    }
}
