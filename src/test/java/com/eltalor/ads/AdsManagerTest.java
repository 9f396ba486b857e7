/*
 * Robolectric tests of AdsManager. Its store-link helpers are checked through the intents the
 * activity records, and its test panel is checked through what the ad reports back, one event per
 * button click.
 */
package com.eltalor.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eltalor.ads.manager.AdsManager;
import com.eltalor.ads.test.TestLayout;
import com.eltalor.autumnphotocollage.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private static final String DETAILS = "https://play.google.com/store/apps/details?id=com.eltalor.autumnphotocollage";

    /**
     * Started intents are read back from this activity's shadow, oldest first.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theStoreLinksOpenGooglePlay() {
        AdsManager.openMoreApps(activity);
        assertEquals("https://play.google.com/store/apps/developer?id=Eltalor", shadowOf(activity).getNextStartedActivity().getDataString());
        AdsManager.openRate(activity);
        assertEquals(DETAILS, shadowOf(activity).getNextStartedActivity().getDataString());
        AdsManager.openShare(activity);
        // The share intent is wrapped in a chooser, so the send intent travels in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Autumn Photo Collage: " + DETAILS, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * At xhdpi a dp is 2 px, so text sized in the wrong unit would not match the dimension's
     * pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theTestPanelHandsPageAndPositionToTheAdsAndReportsWhatIsMissing() {
        // Ad state is reset first so that state left by other tests does not carry over.
        Screens.resetAds();
        AdsRecorder recorder = new AdsRecorder();
        TestLayout panel = new TestLayout(activity);
        panel.initializationView(recorder, activity);
        // The panel's children by index: page field 0, position field 1, run button 2.
        EditText page = (EditText) panel.getChildAt(0);
        EditText position = (EditText) panel.getChildAt(1);
        // its text has the size that the dimension gives, on a screen of any density
        assertEquals(activity.getResources().getDimension(R.dimen.textSize), page.getTextSize(), 0.01f);

        // page 1, position 5: the cross-promotion ad, not downloaded yet, so it ends at once
        page.setText("1");
        position.setText("5");
        panel.getChildAt(2).performClick();
        // An empty position reports the parameter error instead of running an ad.
        position.setText("");
        panel.getChildAt(2).performClick();
        // Position 7 lies beyond the ads of page 1.
        position.setText("7");
        panel.getChildAt(2).performClick();

        assertEquals("end", recorder.events.get(0));
        assertEquals("AdsManager-Test: Parameters page and position mast be enter add greater then 0!", recorder.events.get(1));
        assertEquals("AdsManager-TestAds: This page do not have ads on position: 7, try with other position less then this!", recorder.events.get(2));
    }
}
