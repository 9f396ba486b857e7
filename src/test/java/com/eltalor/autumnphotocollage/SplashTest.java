/*
 * Exercises the splash screen against the cross-ads HTTP host, which the class starts once and
 * stops after all its tests. The ads library's static state is reset before each test. The tests
 * cover the granted-permission path, a splash torn down while its thread still runs, the
 * reminder's notification, and the denied-permission dialogs that end at the app's settings page.
 * After each test the code waits for every splash thread to end and for the main looper to run
 * what those threads posted.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.eltalor.ads.cross_ads.activity.CrossAdsActivity;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;
import com.eltalor.autumnphotocollage.activities.ActivitySplash;
import com.eltalor.autumnphotocollage.activities.ActivityStartNew;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void serveCrossAds() throws Exception {
        CrossAdsHost.start();
    }

    @AfterClass
    public static void stopServing() {
        CrossAdsHost.stop();
    }

    @Before
    public void setUp() {
        // Keeps ad state left by any earlier test from leaking in, and routes AsyncTasks through
        // Screens' counted single-thread executor so waitFor can see them end.
        Screens.resetAds();
    }

    /**
     * A splash's own thread shows next six seconds after the splash starts: each test ends only when the thread
     * of every splash that it started has ended, and the screen has run what that thread posted.
     */
    @After
    public void letTheSplashesEnd() throws InterruptedException {
        // join has no timeout, so a splash thread that never ends would hang the run.
        for (Thread thread : splashThreads()) thread.join();
        // Runs what the joined threads posted to the main looper before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The threads of the splashes started that are still alive. */
    private static List<Thread> splashThreads() {
        // getAllStackTraces lists only live threads, and a thread counts as a splash thread when
        // its class is nested in ActivitySplash.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getEnclosingClass() == ActivitySplash.class).collect(Collectors.toList());
    }

    @Test
    public void withPermissionsGrantedTheSplashPreparesTheAppAndNextLeadsToTheStartScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Grants every permission the splash requested and returns the result to it, after which
        // the app folder must exist.
        Screens.answerPermissions(splash, true);

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Autumn Photo Collage").isDirectory());
        AlarmManager alarmManager = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar reminder = Calendar.getInstance();
        reminder.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, reminder.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, reminder.get(Calendar.MINUTE));
        // Moving back three days must land on today's day of the year, so the reminder is set
        // three days ahead, for example a trigger on day 103 when today is day 100.
        reminder.add(Calendar.DAY_OF_YEAR, -3);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), reminder.get(Calendar.DAY_OF_YEAR));
        // the reminder is set on the first run only
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // getNextScheduledAlarm removed the first alarm above, so a null here shows that the
        // second splash scheduled nothing.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        View next = splash.findViewById(R.id.btn_next);
        // Waits up to ten seconds for the next button to show and for the cross-ads download from
        // the local host to finish.
        assertTrue(Screens.waitFor(() -> next.getVisibility() == View.VISIBLE && CrossInterstitialAd.isDownloadFinish));
        // Paused so that animation frames come only when the clock is moved on, and idling the
        // looper cannot loop through the ad's repeating animations.
        ShadowChoreographer.setPaused(true);
        next.performClick();
        // With the download done, next opens the cross-promotion ad screen first.
        Activity crossAd = Screens.next(splash);
        assertTrue(crossAd instanceof CrossAdsActivity);
        crossAd.findViewById(com.eltalor.ads.R.id.cross_ad_close).performClick();
        // Closing the ad makes the splash itself start the start screen and finish.
        assertEquals(ActivityStartNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashLeftBeforeItsThreadEndsDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Takes the splash through its whole lifecycle to destroy at once, so its thread outlives
        // the activity.
        Robolectric.buildActivity(ActivitySplash.class).setup().pause().stop().destroy();
        // Exceptions on the live splash threads are collected here instead of only printed, and a
        // thread that has already ended is not listed.
        for (Thread thread : splashThreads()) thread.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Called directly so the threads end inside this test, where any crash can still be
        // asserted, and the @After call then finds nothing left.
        letTheSplashesEnd();
        assertEquals(List.of(), crashes);
    }

    @Test
    public void theReminderOpensTheApp() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        AlarmManager alarmManager = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
        // peek leaves the alarm scheduled, and firing it runs its broadcast without moving the
        // clock.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notificationManager = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes the reminder is the only notification posted.
        Notification reminder = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Autumn Photo Collage", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ActivitySplash.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionIsExplainedOrLeadsToTheSettings() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // With the rationale flag set to true, the denial must bring up the general explanation
        // dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Screens.answerPermissions(splash, false);
        assertEquals("Grant permission so that application can run normally.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // asked again, Android wants the reason shown first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted, so the next dialog becomes the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grant permission: WRITE EXTERNAL STORAGE so that application can run normally",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // denied for good: only the settings can grant it
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Denied again with no rationale wanted, the splash must open this package's details page
        // in the settings.
        Screens.answerPermissions(splash, false);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.eltalor.autumnphotocollage", settings.getDataString());

        // with no ads initialised, next still leads to the start screen
        View next = splash.findViewById(R.id.btn_next);
        // Only the button is awaited here, because no ads were initialised and so no download
        // runs.
        assertTrue(Screens.waitFor(() -> next.getVisibility() == View.VISIBLE));
        next.performClick();
        assertEquals(ActivityStartNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
