/*
 * Robolectric tests of the cross-promotion ads, downloaded from a local host that serves stub
 * files and counts each request. They check that the download stores each ad's link and images,
 * and that the ad screen pages through every ad in a loop and ends only on close. They also check
 * that an ad lacking an image is left out, that an unchanged links file fetches no images again,
 * that unusable files fall back to a backup, and that the button cycles through the ads' images.
 * The download status and the database are static, so each test resets them first.
 */
package com.eltalor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.eltalor.ads.cross_ads.activity.CrossAdsActivity;
import com.eltalor.ads.cross_ads.adapter_pages.CrossInterstitialAdPage;
import com.eltalor.ads.cross_ads.button_dictionary.ButtonImage;
import com.eltalor.ads.cross_ads.data.Ad;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;
import com.eltalor.autumnphotocollage.CrossAdsHost;
import com.eltalor.autumnphotocollage.Screens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossAdsTest {

    /**
     * Store link prefix; the app name is appended to it.
     */
    private static final String APPS = "https://play.google.com/store/apps/details?id=com.eltalor.";
    // the apps that stubs/cross-ads/links.txt promotes, in its order
    private static final String[] APP_NAMES = {"autumnframes", "leafcollage", "fallwallpapers"};
    private Activity activity;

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
        Screens.resetAds();
        // Request counts start empty, so each test sees only its own downloads.
        CrossAdsHost.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Downloads the ads from this links file as the app does, until that many ads have all their images. */
    private List<Ad> download(String linksFile, int adCount) throws Exception {
        // Cleared first, or the wait could pass on the flag left by an earlier download.
        CrossInterstitialAd.isDownloadFinish = false;
        CrossInterstitialAd.init(activity, CrossAdsHost.ADDRESS + linksFile, null);
        assertTrue(Screens.waitFor(() -> {
            if (!CrossInterstitialAd.isDownloadFinish) return false;
            List<Ad> ads = CrossInterstitialAd.crossAdsDBHelper.findAllADS(null);
            // The finished flag alone is not enough, because images can still be arriving; the ad
            // count and every image are waited for too.
            return ads.size() == adCount && ads.stream().allMatch(ad -> ad.getImage() != null && ad.getSmallImage() != null);
        }));
        return CrossInterstitialAd.crossAdsDBHelper.findAllADS(null);
    }

    @Test
    public void theDownloadFillsTheDatabaseWithEveryAdAndItsImages() throws Exception {
        List<Ad> ads = download("links.txt", 3);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            assertEquals(APPS + APP_NAMES[i], ads.get(i).getLink());
            assertEquals(colours[i], ads.get(i).getSmallImage().getPixel(0, 0));
            // The large image's pixel is the colour with each channel's top bit cleared: red
            // 0xFFFF0000 becomes 0xFF7F0000.
            assertEquals(colours[i] & 0xFF7F7F7F, ads.get(i).getImage().getPixel(0, 0));
        }
    }

    @Test
    public void theAdShowsEveryAdInALoopingPagerThatTheArrowsAndIndicatorsMove() throws Exception {
        download("links.txt", 3);
        AdsRecorder recorder = new AdsRecorder();
        // the glows pulse without end: their frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        CrossInterstitialAd.showCrossAd(activity, recorder);
        FragmentActivity ad = (FragmentActivity) Screens.next(activity);
        // Runs the main looper for 100 ms so the pager's first page is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ViewPager pager = ad.findViewById(R.id.cross_interstitial_ad_pager);
        // Each ad is repeated 1000 times, so the pager appears to loop.
        assertEquals(3 * 1000, pager.getAdapter().getCount());
        int first = pager.getCurrentItem();
        // The first page is a multiple of 3, so it shows ad 0.
        assertEquals(0, first % 3);
        ad.findViewById(R.id.cross_ad_right).performClick();
        assertEquals(first + 1, pager.getCurrentItem());
        ad.findViewById(R.id.cross_ad_left).performClick();
        ad.findViewById(R.id.cross_ad_left).performClick();
        // From first + 1, two left clicks reach first - 1.
        assertEquals(first - 1, pager.getCurrentItem());

        ViewGroup indicator = ad.findViewById(R.id.cross_interstitial_ad_page_indicator);
        List<ViewGroup> indicators = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Only ViewGroup children count as indicators; any other children of the row are
            // skipped.
            if (indicator.getChildAt(i) instanceof ViewGroup) indicators.add((ViewGroup) indicator.getChildAt(i));
        }
        assertEquals(3, indicators.size());
        indicators.get(1).performClick();
        // Indicator 1 moves the pager to a page showing ad 1.
        assertEquals(1, pager.getCurrentItem() % 3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment page = ad.getSupportFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.cross_ad_instal_now).performClick();
        Intent install = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The page's position argument gives which ad it shows, and so which link the install
        // button must open.
        assertEquals(APPS + APP_NAMES[page.getArguments().getInt(CrossInterstitialAdPage.AD_POSITION_KEY)], install.getDataString());

        // The end event comes only when the ad is closed, which also finishes the screen.
        assertFalse(recorder.events.contains("end"));
        ad.findViewById(R.id.cross_ad_close).performClick();
        assertTrue(recorder.events.contains("end"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAdAskedForIsShownWhenAnAdBeforeItLacksItsImage() throws Exception {
        Ad first = download("links.txt", 3).get(0);
        first.setImage((Bitmap) null);
        // The first ad's large image is removed in the database.
        CrossInterstitialAd.crossAdsDBHelper.updateAd(first);
        ShadowChoreographer.setPaused(true);
        CrossInterstitialAd.showCrossAd(activity, 3L, new AdsRecorder());
        FragmentActivity ad = (FragmentActivity) Screens.next(activity);

        ViewPager pager = ad.findViewById(R.id.cross_interstitial_ad_pager);
        // Only the two ads that have both images are paged.
        assertEquals(2 * 1000, pager.getAdapter().getCount());
        // The page shown first holds the third ad, the one asked for by id 3.
        assertEquals(APPS + "fallwallpapers", CrossAdsActivity.adapter.ads.get(pager.getCurrentItem() % 2).getLink());
        ad.findViewById(R.id.cross_ad_close).performClick();
    }

    @Test
    public void theLinksVersionDecidesWhetherTheAdsAreDownloadedAgain() throws Exception {
        String links = new String(Files.readAllBytes(Paths.get("stubs/cross-ads/links.txt")));
        download("links.txt", 3);

        CrossAdsHost.requests.clear();
        // The same text under another name: no image is fetched again, so image_1.png has no
        // request.
        CrossAdsHost.serve("same.txt", links);
        download("same.txt", 3);
        assertNull(CrossAdsHost.requests.get("image_1.png"));

        // The first 1 in the file becomes 2 and the third app is renamed; image_1.png is then
        // fetched again exactly once, and the third ad gets the new link.
        CrossAdsHost.serve("new.txt", links.replaceFirst("1", "2").replace("fallwallpapers", "wintercollage"));
        List<Ad> ads = download("new.txt", 3);
        assertEquals(1, (int) CrossAdsHost.requests.get("image_1.png"));
        assertEquals(APPS + "wintercollage", ads.get(2).getLink());
    }

    @Test
    public void anUnreachableLinksFileFallsBackToTheBackupAndABrokenImageDropsItsAd() throws Exception {
        // missing.txt is not served, so the ads come from the backup, two of them.
        List<Ad> ads = download("missing.txt", 2);
        assertEquals(APPS + "leafcollage", ads.get(1).getLink());

        String links = new String(Files.readAllBytes(Paths.get("stubs/cross-ads/links.txt")));
        // image_1.png is swapped for a file the host does not serve, so that ad is dropped and the
        // other two keep their order.
        CrossAdsHost.serve("broken.txt", links.replaceFirst("1", "2").replace("image_1.png", "nothing.png"));
        ads = download("broken.txt", 2);
        assertEquals(APPS + "leafcollage", ads.get(0).getLink());
        assertEquals(APPS + "fallwallpapers", ads.get(1).getLink());
    }

    @Test
    public void aLinksFileWithNoAdFallsBackToTheBackup() throws Exception {
        CrossAdsHost.serve("empty.txt", "1\n");
        List<Ad> ads = download("empty.txt", 2);
        assertEquals(APPS + "autumnframes", ads.get(0).getLink());
    }

    @Test
    public void theButtonShowsTheAdsButtonImagesInTurnAndOpensTheAdShown() throws Exception {
        // made while the download still runs: they get the images when the download ends
        ButtonImage button = new ButtonImage(activity);
        ButtonImage otherButton = new ButtonImage(activity);
        activity.setContentView(button);
        download("links.txt", 3);
        assertEquals(Color.RED, ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(0, 0));
        // Both buttons show the first ad's small image once the download ends.
        assertEquals(Color.RED, ((BitmapDrawable) otherButton.getDrawable()).getBitmap().getPixel(0, 0));

        // After 4 s of looper time, the button has moved on to the second ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(0, 0));
        button.performClick();
        // Clicking opens the ad screen for the ad shown, id 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getLongExtra("ads_id_key", -1));

        // a button whose context is no activity starts the ad in a task of its own
        CrossInterstitialAd.showCrossAd(activity.getApplication(), 2L);
        Intent fromApplication = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Only the new-task bit is checked, since other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApplication.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aButtonMadeBeforeTheFinishLeavesOutAnAdWhoseImagesAreStillDownloading() throws Exception {
        Ad first = download("links.txt", 3).get(0);
        first.setImage((Bitmap) null);
        first.setSmallImage((Bitmap) null);
        CrossInterstitialAd.crossAdsDBHelper.updateAd(first);
        // The first ad has lost both images, and the flag is reset so the button below is made
        // before the finish.
        CrossInterstitialAd.isDownloadFinish = false;
        ButtonImage button = new ButtonImage(activity);
        // the links are unchanged: the finish comes at once, while the first ad's images are downloaded again
        download("links.txt", 3);
        // The button starts at green, the second ad, since the first ad lacked its images when the
        // finish came.
        assertEquals(Color.GREEN, ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
