package com.eltalor.autumnphotocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;
import com.eltalor.ads.manager.AdsManager;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What a user and Android do between the app's screens: answer the permission request, wait, go on to
 * the screen that a screen started.
 */
public class Screens {

    /**
     * These extras carry the names and results of a permission request. The answer has to use the
     * same keys for onRequestPermissionsResult to read it.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * One thread runs the tasks strictly in the order they were submitted.
     */
    private static final ExecutorService inTurn = Executors.newSingleThreadExecutor();
    /** The AsyncTasks started and not yet run to their end: their results are on the main thread's queue then. */
    private static final AtomicInteger tasksRunning = new AtomicInteger();

    /** Answers the permission request that the activity made, as a user tapping Allow or Deny would. */
    public static void answerPermissions(Activity activity, boolean allow) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(NAMES);
        // New int arrays hold 0, which is PERMISSION_GRANTED, so on allow the results stay as they
        // are.
        int[] results = new int[names.length];
        if (allow) {
            // The grant makes later checkSelfPermission calls agree with the answer.
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            // On deny, every requested permission reads as denied.
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    /**
     * Forgets the cross-promotion state and the entrance ad that an earlier test left in the ads library's static fields, and
     * runs the test's AsyncTasks one at a time in the order they are started, counted, so that the downloads
     * end in the order they began and waitFor can see them all end.
     */
    public static void resetAds() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The task is counted when it is submitted, not when it starts, so a task still queued
            // keeps waitFor waiting.
            tasksRunning.incrementAndGet();
            inTurn.execute(() -> {
                try {
                    task.run();
                } finally {
                    // The count goes down even when a task throws, so a failed download cannot
                    // hold waitFor for its full ten seconds.
                    tasksRunning.decrementAndGet();
                }
            });
        });
        CrossInterstitialAd.isDownloadFinish = false;
        CrossInterstitialAd.crossAdsDBHelper = null;
        CrossInterstitialAd.initialisationAdsListener = null;
        CrossInterstitialAd.initialisationAdsListenerForButtonImage = null;
        CrossInterstitialAd.interstitialAdsListener = null;
        CrossInterstitialAd.lastAdID = -1;
        // This field is private, so it is cleared by reflection.
        ReflectionHelpers.setStaticField(AdsManager.class, "adMobInterstitial_1", null);
    }

    /**
     * Initialises the ads as the splash screen does, with no file host to reach, and waits for the
     * cross-promotion download to give up: no ad of any kind is ready then, and an ad ends at once.
     */
    public static void initAdsWithNoAdReady() throws InterruptedException {
        resetAds();
        // A bare activity gives the ads library a context, so no app screen is started here.
        AdsManager.InitialisationAds(Robolectric.buildActivity(Activity.class).setup().get(), "", null);
        waitFor(() -> CrossInterstitialAd.isDownloadFinish);
        // Cleared so that a later wait on isDownloadFinish sees a download started after this one.
        CrossInterstitialAd.isDownloadFinish = false;
    }

    /**
     * Runs the main thread until the condition holds, no AsyncTask that resetAds counts is left running and
     * nothing is left for the main thread to run now, for ten seconds at most, so that no download of one
     * test ends in the next.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // 200 rounds of 50 ms make the ten seconds at most.
        for (int i = 0; i < 200; i++) {
            // Running the main thread first delivers what finished tasks posted before the
            // condition is checked.
            mainLooper.idle();
            if (tasksRunning.get() == 0 && mainLooper.isIdle() && condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Waits as waitFor does, moving the clock on as well, until Picasso has handed every picture that it was asked
     * for to its view, so that no picture of one test lands in the next.
     */
    public static boolean waitForPictures() throws InterruptedException {
        // targetToAction is Picasso's private map of requests not yet delivered, keyed by target.
        // When it is empty, every picture has reached its view or been cancelled.
        Map<?, ?> loading = ReflectionHelpers.getField(Picasso.with(RuntimeEnvironment.getApplication()), "targetToAction");
        return waitFor(() -> {
            // Moving the clock on runs work that Picasso posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return loading.isEmpty();
        });
    }

    /** A finger tapping the view at this point. */
    public static void tap(View view, float x, float y) {
        // The up event comes 50 ms after the down event, well short of a long press, so the view
        // sees a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Writes a picture of one colour, as a camera or the app would have left it. */
    public static File picture(File file, int width, int height, int color) throws IOException {
        // Creates the parent folders, so names such as "Temp/collage_1.png" can be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality, so the exact colour can be compared pixel
            // by pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent gives the new screen the extras it was started with.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
