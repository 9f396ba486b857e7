/*
 * Runs the home screen. Its buttons open the collage editor, the gallery, a privacy-policy dialog,
 * an external more-apps link, and a rating dialog that sends low ratings to e-mail and higher ones
 * to a rate link. Back does not close the screen directly: it asks AdsManager for the exit
 * interstitial, and when that ends the prebuilt exit confirmation appears, whose Yes button
 * finishes the activity. isNeedToShowAds ignores further back presses while an ad is in progress
 * and is set again when an ad ends or an IronSource interstitial closes. IronSource is initialised
 * here, its listener is registered, and the activity's resume and pause are passed on to it.
 */
package com.eltalor.autumnphotocollage.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.manager.AdsManager;
import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.utils.Global;

public class ActivityStartNew extends Activity {


    /**
     * Set to this activity in onCreate and used as the context for both dialogs.
     */
    Context m_context;
    Global m_global;

    private ImageButton btn_collage;
    private ImageButton btn_info;
    private ImageButton btn_more_apps;
    private ImageButton btn_rate;
    private ImageButton btn_gallery;

    /**
     * Kept as a builder, not a dialog: each show() creates a new AlertDialog, so the same builder
     * can show the confirmation more than once.
     */
    AlertDialog.Builder exit_yes_no_dialog;
    /**
     * Holds the last licence dialog opened by the info button.
     */
    AlertDialog mLicenceDialog;

    /**
     * True while a back press may start the exit ad. It is cleared when the ad is requested and
     * set again when an ad ends.
     */
    boolean isNeedToShowAds = true;
    boolean isNeedToShowExitDialog = true;

    /*
    loadIronSourceEntranceInterstitials()
    launched in onCreate();
    */

    private void loadIronSourceEntranceInterstitials() {

        // Only load failures and closing do anything here; the other callbacks are empty.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.d("IronSource", error.getErrorMessage() + "  " + error.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Closing an IronSource interstitial takes the same path as the end of the
                // AdsManager exit ad: it re-arms back presses and asks to confirm exit.
                isNeedToShowAds = true;
                exit_yes_no_dialog.show();
                // The builder is replaced after its show() call, so the next confirmation comes
                // from a fresh builder with the same message and buttons.
                initializeExitDialog(m_context);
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
    initializeExitDialog(Context context)
    builds the exit confirmation dialog
    */

    public void initializeExitDialog(Context context) {


        // setCancelable(false) means the dialog closes only through Yes or No, not through back or
        // a touch outside.
        exit_yes_no_dialog = new AlertDialog.Builder(context);
        exit_yes_no_dialog
                .setMessage("Are you sure you want to exit application?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Yes dismisses the dialog and then finishes the home screen; this is the
                        // only place in this class that finishes it.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No only cancels the dialog. isNeedToShowAds was already set back to true
                        // before the dialog was shown, so the next back press starts the ad flow
                        // again.
                        dialog.cancel();

                    }
                });// Creating Dialog Box

    }

    /*
    method onCreate() state main View and lunch most of operation from other methods
     */

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);


        // As on the splash, the title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start_new);
        // m_context must be set before initializeExitDialog and the IronSource close callback use
        // it.
        m_context = this;
        m_global = (Global) getApplication();


        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        // Interstitial loading starts right after init; the listener is attached on the next call.
        IronSource.loadInterstitial();

        loadIronSourceEntranceInterstitials();

        btn_collage = findViewById(R.id.start_btn_collage);

        btn_info = findViewById(R.id.start_btn_info);
        btn_more_apps = findViewById(R.id.start_btn_more_apps);
        btn_rate = findViewById(R.id.start_btn_rate);
        btn_gallery = findViewById(R.id.start_btn_gallery);

        // Builds the exit dialog up front so both the AdsManager path and the IronSource close
        // callback find a builder ready.
        initializeExitDialog(m_context);

        //all buttons clicking events

        btn_collage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {



                // The home screen is not finished here, so back from the collage editor returns to
                // it.
                Intent intent = new Intent(ActivityStartNew.this, ActivityCollageMain.class);
                startActivity(intent);
            }
        });

        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                displayLicensesAlertDialog();
            }
        });

        btn_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_apps_link)));
                startActivity(browserIntent);
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The dialog is built anew on each tap. The transparent window background lets the
                // layout's own background show instead of the default frame.
                final Dialog rate_dialog = new Dialog(ActivityStartNew.this);
                rate_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rate_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rate_dialog.setContentView(R.layout.popup_dialog_rate);

                final RatingBar bar = rate_dialog.findViewById(R.id.rate_popup_rating_bar);
                // Sets an initial progress. The button state below is set to the high-rating
                // branch separately from this value.
                bar.setProgress(4);

                final ImageButton rate_btn_contact = rate_dialog.findViewById(R.id.rate_popup_btn_contact);
                final ImageButton rate_btn_rate = rate_dialog.findViewById(R.id.rate_popup_btn_rate);
                ImageButton rate_btn_cancel = rate_dialog.findViewById(R.id.rate_popup_btn_cancel);


                // The progress drawable must be a LayerDrawable with at least three layers, or the
                // cast or getDrawable fails. Layer 2 is tinted white, and layers 0 and 1 dark
                // grey.
                LayerDrawable stars = (LayerDrawable) bar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.rgb(0xff, 0xff, 0xff), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.rgb(0x60, 0x60, 0x60), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.rgb(0x60, 0x60, 0x60), PorterDuff.Mode.SRC_ATOP);


                // Starts with the rate button shown and the contact button hidden, matching the
                // branch for ratings of 4 or more.
                rate_btn_contact.setVisibility(View.GONE);
                rate_btn_rate.setVisibility(View.VISIBLE);

                bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The threshold is 4: a rating of 3.5 shows contact and hides rate, and
                        // 4.0 does the reverse. fromUser is not checked, so changes made in code
                        // switch the buttons too.
                        if (rating < 4) {
                            rate_btn_contact.setVisibility(View.VISIBLE);
                            rate_btn_rate.setVisibility(View.GONE);
                        } else {
                            rate_btn_contact.setVisibility(View.GONE);
                            rate_btn_rate.setVisibility(View.VISIBLE);
                        }
                    }
                });

                rate_btn_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        String to = getResources().getString(R.string.contact_mail_adress);
                        String subject = getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.contact_mail_subject);
                        String chooserTitle = getResources().getString(R.string.contact_mail_chooser_title);
                        // The mailto URI carries the address. The subject is the app name, a
                        // space, then the subject string, and the chooser lets the user pick a
                        // mail app.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                        ActivityStartNew.this.startActivity(Intent.createChooser(emailIntent, chooserTitle));
                        // Dismissed after starting the chooser, so the rating dialog is gone when
                        // the user comes back.
                        rate_dialog.dismiss();
                    }
                });

                rate_btn_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_link)));
                        startActivity(browserIntent);
                        rate_dialog.dismiss();
                    }
                });

                rate_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        rate_dialog.dismiss();
                    }
                });

                rate_dialog.show();
            }
        });

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStartNew.this, ActivityGallery.class);
                // The extra tells ActivityGallery that it was opened from the home screen.
                intent.putExtra("gallery_from_start_flag", true);
                startActivity(intent);

            }
        });

    }
    /*
    displayLicensesAlertDialog()
    this method calls on click to button "info"
     */

    private void displayLicensesAlertDialog() {

        // The link is written as HTML, and the &nbsp entities pad its text. Without
        // LinkMovementMethod the link would show but could not be tapped.
        TextView tv = new TextView(this);
        tv.setText(Html.fromHtml("<a href='https://privacy.example/policy'>" +
                " &nbsp &nbsp " +
                "Privacy Policy" +
                " &nbsp &nbsp" +
                "</a>"));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // A null listener on OK just dismisses the dialog.
        mLicenceDialog = new AlertDialog.Builder(m_context)
                .setTitle(getString(R.string.action_licenses))
                .setView(tv)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // IronSource receives the activity's resume and pause so it follows the activity
        // lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone never closes the activity; a press
        // while the flag is false does nothing.
        if (isNeedToShowAds) {
            // Clearing the flag before the request keeps repeated presses from asking for a second
            // ad.
            isNeedToShowAds = false;
            AdsManager.showAdsExit(new InterstitialAdsListener() {
                @Override
                public void onAdsStart() {
                }

                @Override
                public void onAdsEnd() {
                    // Re-arms back presses before showing the confirmation, so pressing No leaves
                    // the flow ready to run again.
                    isNeedToShowAds = true;
                    exit_yes_no_dialog.show();
                }

                @Override
                public void onAdsError(String errorType, String errorDetails) {
                }
            }, this);
        }
    }

}
