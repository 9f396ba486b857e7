/*
 * Shows the full-screen splash: it asks for storage and phone-state permissions, creates an app
 * folder on external storage, and on first launch schedules a reminder alarm. Ad initialisation
 * through AdsManager waits until every permission is granted. A background thread reveals the
 * wrapper layout and a spinning loader after three seconds, then three seconds later swaps the
 * loader for the next button, posting each view change back to the UI thread. Tapping next asks
 * AdsManager to show the entrance interstitial, and the end of that ad opens ActivityStartNew and
 * closes the splash. Closing an IronSource interstitial leads to the same screen.
 */
package com.eltalor.autumnphotocollage.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldupport.permission.MultiPermissionListener;
import com.aldupport.permission.Permisso;
import com.aldupport.permission.PermissoToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.eltalor.ads.InitialisationAdsListener;
import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.manager.AdsManager;
import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.receivers.AlarmReceiver;
import com.eltalor.autumnphotocollage.utils.Global;

import java.io.File;
import java.util.Calendar;

public class ActivitySplash extends Activity {

    /**
     * Cleared by the first touch-down that reaches onTouchEvent.
     */
    protected boolean _isActive = true;
    protected int splash_time = 3000;
    Context m_context;

    Global m_global;

    InterstitialAd mInterstitialAdEntrance;

    LinearLayout ll_wrapper;
    ImageView loading;
    ImageButton btn_next;

    AdRequest adRequest1;

    /**
     * Set to true once an IronSource interstitial has closed and the splash has already started
     * ActivityStartNew and called finish.
     */
    boolean isEntranceAdClosed;

    /**
     * Holds the IronSource key read in onCreate; IronSource.init reads the string resource again
     * instead of this field.
     */
    String ironSourceAppKey;

    /*
    loadIronSourceEntranceInterstitials()
    launched in onCreate();
    */

    private void loadIronSourceEntranceInterstitials() {

        // Only two callbacks act here: load failures are logged and closing moves on to the start
        // screen. The rest are empty.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // A load failure is only logged, with its message and code; no retry is made here.
                Log.d("IronSource", error.getErrorMessage() + "  " + error.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Goes to the same start screen that the next button reaches through AdsManager.
                Intent intent = new Intent(ActivitySplash.this, ActivityStartNew.class);

                startActivity(intent);
                finish();
                // finish only schedules teardown, so this assignment still runs after it.
                isEntranceAdClosed = true;
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    /*
    checkPermission()
    This method launched in onCreate() and
    check necessary permissions (write and read external storage, read phone state)
    start method splashActivityPermissionGranted() only if permission granted
    If needed can request permission
    */

    public void checkPermission() {

        // Asks for the three permissions as one batch. Only onAllGranted moves on, so ad
        // initialisation waits until every one is granted.
        Permisso.with(this).forPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        ).onListener(new MultiPermissionListener() {
            @Override
            public void onAllGranted(String[] permissions) {
                splashActivityPermissionGranted();
            }

            @Override
            public void onOneDenied(String permission, boolean isPermanentlyDenied) {
                // A denial that can still be asked again shows an explanation. Continue restarts
                // the whole check, so this dialog can come back until all permissions are granted
                // or the user cancels.
                if (!isPermanentlyDenied) {
                    Permisso.showPermissionExplainDialog("Grant permission so that application can run normally."
                            , new PermissoToken() {
                                @Override
                                public void continueRequestPermission() {
                                    checkPermission();
                                }

                                @Override
                                public void cancelRequestPermission() {
                                    // Cancelling the explanation opens the settings screen rather
                                    // than ending the activity.
                                    Permisso.sendUserToSettings();
                                }
                            });
                } else Permisso.sendUserToSettings();
            }

            @Override
            public void onNeedToExplain(String permission, PermissoToken permissionToken) {
                // Builds a readable name from the permission constant. For example,
                // "android.permission.READ_PHONE_STATE" becomes "READ PHONE STATE". The token from
                // the library lets the dialog resume or cancel the request.
                Permisso.showPermissionExplainDialog("Grant permission: "
                        + permission.replace("android.permission.", "").replaceAll("_", " ")
                        + " so that application can run normally", permissionToken);
            }
        }).check();
    }

    /*
    splashActivityPermissionGranted()
    This method launched in checkPermission() and
    using in case permission is granted and initiates ads
    */

    private void splashActivityPermissionGranted() {

        // Ads initialisation
        AdsManager.InitialisationAds(
                this,
                getResources().getString(R.string.cross_promotion_ads_links_dropbox),
                new InitialisationAdsListener() {
                    // Both callbacks are empty, so the splash flow neither waits for nor reacts to
                    // the result of initialisation.
                    @Override
                    public void onInitalisationFinish() {

                    }

                    @Override
                    public void onInitialisationError(String error, String errorDetails) {

                    }
                }
        );
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The window feature must be requested before setContentView, or the framework throws. The
        // flags hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // The check returns at once and its result arrives through the listener, so the steps
        // below do not wait for it.
        checkPermission();

        ironSourceAppKey = getResources().getString(R.string.IronSource_app_key);

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        // Starts loading an IronSource interstitial right after init; its listener is attached on
        // the next call.
        IronSource.loadInterstitial();

        loadIronSourceEntranceInterstitials();

        m_global = (Global) getApplication();

        // The folder is named after the app, at the root of external storage. mkdirs also creates
        // any missing parents and runs only when the folder is absent.
        File mydir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        //define notification alarm
        SharedPreferences myprefs = getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        // The default of true makes the very first launch schedule the alarm. The flag is then
        // stored as false with apply, which writes asynchronously, and later launches skip this
        // block.
        if (myprefs.getBoolean("first_time_pref", true)) {
            startNotificationAlarm();
            SharedPreferences.Editor editor = myprefs.edit();
            editor.putBoolean("first_time_pref", false);
            editor.apply();
        }

        ll_wrapper = findViewById(R.id.splash_ll_rotation_wrapper);
        loading = findViewById(R.id.loading_splash);

        btn_next = findViewById(R.id.btn_next);

        // Navigation waits for AdsManager to report the end of the entrance ad; only onAdsEnd
        // starts ActivityStartNew.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AdsManager.showAdsEntrance(new InterstitialAdsListener() {
                    @Override
                    public void onAdsStart() {

                    }

                    @Override
                    public void onAdsEnd() {
                        Intent intent = new Intent(ActivitySplash.this, ActivityStartNew.class);

                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdsError(String errorType, String errorDetails) {

                    }
                }, ActivitySplash.this);


            }
        });

        // The animation is loaded once, and its duration is forced to 5000 ms whatever the
        // resource sets.
        final Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        rotateAnimation.setDuration(5000);
        // Off the UI thread it waits 3 s, then reveals the wrapper and starts the loader. After 3
        // s more it hides the loader and shows next, so next appears about 6 s after onCreate.
        // Views are touched only through post.
        Thread splashThread = new Thread() {
            public void run() {
                try {
                    // An interrupted sleep is swallowed and the sequence just continues early.
                    sleep(3000);
                } catch (Exception e) {

                }
                // View.post keeps the step for when the view is attached: a splash left early has no handler
                ll_wrapper.post(new Runnable() {
                    public void run() {
                        ll_wrapper.setVisibility(View.VISIBLE);
                    }
                });
                loading.post(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(rotateAnimation);

                    }
                });
                try {
                    sleep(3000);
                } catch (Exception e) {

                }
                loading.post(new Runnable() {
                    public void run() {
                        // clearAnimation comes before GONE so the hidden view stops rotating.
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                    }
                });
                btn_next.post(new Runnable() {
                    public void run() {
                        btn_next.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        splashThread.start();

    }

    /**
     * Schedules a one-shot wake-up broadcast to AlarmReceiver three days ahead at 19:30 local
     * time. Only hour and minute are set, so seconds and milliseconds carry over from now. Called
     * at 10:05:42 on day D, it fires at 19:30:42 on day D+3. Called at 21:00, it still counts from
     * that day's 19:30, so it fires a little under three days later.
     */
    public void startNotificationAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 and no flags; the intent and the code together identify this
        // PendingIntent to the system.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        SharedPreferences myprefs = getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myprefs.edit();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 30);

        // The saved next_alarm_time uses the same formula as the alarm below, so the two must be
        // changed together.
        editor.putLong("next_alarm_time", calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 3);
        editor.apply();


        // setExact exists only from KitKat on, where plain set may be deferred by the system;
        // older releases fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 3, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 3, pendingIntent);

        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN clears the flag. Returning true consumes every touch event that reaches
        // the activity.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _isActive = false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
