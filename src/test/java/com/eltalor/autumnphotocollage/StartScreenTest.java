/*
 * Robolectric tests of the start screen. Each test builds the activity fresh and presses its
 * buttons through a helper that clicks a view and returns the next intent the activity started,
 * then checks where that intent leads or which dialog appeared. The tests cover the navigation
 * buttons and the licences dialog, the rating popup whose buttons switch with the star count, and
 * what the back key leads to.
 */
package com.eltalor.autumnphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import com.eltalor.autumnphotocollage.activities.ActivityCollageMain;
import com.eltalor.autumnphotocollage.activities.ActivityGallery;
import com.eltalor.autumnphotocollage.activities.ActivityStartNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private Activity start;

    @Before
    public void setUp() throws Exception {
        // Runs before buildActivity, so whatever ad state it sets is already in place when the
        // screen is created.
        Screens.initAdsWithNoAdReady();
        // setup() drives the activity through create, start, resume and visible, so its buttons
        // exist and take clicks when a test begins.
        start = Robolectric.buildActivity(ActivityStartNew.class).setup().get();
    }

    /**
     * The shadow keeps started intents in a queue, and getNextStartedActivity removes the head.
     * Each call therefore consumes one intent, and it gives null if the click started nothing.
     */
    private Intent click(int button) {
        start.findViewById(button).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void theButtonsOpenTheirScreensLinksAndLicences() {
        // The default of false makes the assertion fail when the gallery is opened without the
        // extra.
        Intent gallery = click(R.id.start_btn_gallery);
        assertEquals(ActivityGallery.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("gallery_from_start_flag", false));
        assertEquals(ActivityCollageMain.class.getName(), click(R.id.start_btn_collage).getComponent().getClassName());
        // This button opens a view intent on a web link rather than a screen of the app, so only
        // its action and data are checked.
        Intent moreApps = click(R.id.start_btn_more_apps);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Eltalor", moreApps.getDataString());

        // The info button starts no intent; its result is the latest alert dialog, whose title is
        // read through the dialog's shadow.
        click(R.id.start_btn_info);
        assertEquals("Licenses", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theRateDialogOffersRatingForFourStarsAndContactBelow() {
        click(R.id.start_btn_rate);
        // ShadowDialog returns the latest dialog of any kind, and the popup's views are then found
        // by id inside it.
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar bar = rate.findViewById(R.id.rate_popup_rating_bar);
        View rateButton = rate.findViewById(R.id.rate_popup_btn_rate);
        View contactButton = rate.findViewById(R.id.rate_popup_btn_contact);
        // The rate button shows before any rating is set. Setting 3 stars hides it and shows
        // contact, and 4 stars swaps them back, so the switch lies between 3 and 4.
        assertEquals(View.VISIBLE, rateButton.getVisibility());
        bar.setRating(3);
        assertEquals(View.GONE, rateButton.getVisibility());
        assertEquals(View.VISIBLE, contactButton.getVisibility());
        bar.setRating(4);
        assertEquals(View.VISIBLE, rateButton.getVisibility());
        assertEquals(View.GONE, contactButton.getVisibility());

        // Rating leads to the app's store page and also dismisses the popup.
        rateButton.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.eltalor.autumnphotocollage",
                shadowOf(start).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        // A second popup is opened for the contact path; the first was dismissed, so the latest
        // dialog is the new one.
        click(R.id.start_btn_rate);
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_popup_rating_bar)).setRating(1);
        rate.findViewById(R.id.rate_popup_btn_contact).performClick();
        // The contact button starts a chooser. The mail intent it wraps sits under EXTRA_INTENT,
        // and that is where action, address and subject are checked.
        Intent chooser = shadowOf(start).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@eltalor.example", mail.getDataString());
        assertEquals("Autumn Photo Collage Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(rate.isShowing());
    }

    @Test
    public void backShowsTheExitAdThenTheExitDialogWhoseYesFinishes() {
        // onBackPressed is called directly rather than through a dispatched key event.
        start.onBackPressed();
        // The first alert that back raises is answered with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click queued on the main looper before the checks read the latest
        // dialog and the finishing state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure you want to exit application?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(start.isFinishing());
    }
}
