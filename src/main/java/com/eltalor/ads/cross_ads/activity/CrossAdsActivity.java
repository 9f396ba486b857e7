/*
 * Shows a fullscreen pager of cross-promotion ads loaded from the database helper held statically
 * on CrossInterstitialAd, keeping only ads that have both a small and a large image. It picks the
 * first ad either by the id passed in the intent or by a rotating counter stored as a preference,
 * and keeps that index in the static numAddShow until the screen is left. The adapter is published
 * in a static field so each page fragment can look up its ad. The pager is looped, and the page
 * indicator, the arrows and the pager stay in step through currentPosition. The close button, the
 * back key and each failure path finish the activity, reset numAddShow and call onAdsEnd on the
 * listener when one is set.
 */
package com.eltalor.ads.cross_ads.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.eltalor.ads.R;
import com.eltalor.ads.cross_ads.adapter_pages.CrossInterstitialAdPageAdapter;
import com.eltalor.ads.cross_ads.data.Ad;
import com.eltalor.ads.cross_ads.database.CrossAdsDBHelper;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;
import com.eltalor.ads.cross_ads.page_inicator.PageIndicator;
import com.eltalor.ads.cross_ads.page_inicator.PageIndicatorListener;

import java.util.ArrayList;
import java.util.List;

public class CrossAdsActivity extends FragmentActivity {

    /**
     * CrossInterstitialAdPage reads its ad from this field's ads list, so it must be assigned
     * before the pager creates any page; each onCreate that reaches the pager replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    public static CrossInterstitialAdPageAdapter adapter;
    private static final String TAG = "CrossPromotion-Error";
    /**
     * Index into the filtered ad list of the ad shown first; -1 means it is not chosen yet. Being
     * static, it outlives the activity, so a recreated activity reuses the same start ad until an
     * exit path resets it.
     */
    private static int numAddShow = -1;
    public static final String ADS_ID_KEY = "ads_id_key";
    /**
     * The pager holds this many copies of the ad list.
     */
    public static final int LOOPS_COUNT = 1000;

    /**
     * Raw pager position, not the ad index; the arrows step from it, and the indicator listener
     * reduces it modulo the ad count.
     */
    private int currentPosition;

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_ads);
        try {
            if (CrossInterstitialAd.crossAdsDBHelper != null) {
                // -1 means no particular ad was asked for, so the rotating counter is used
                // instead.
                long id = getIntent().getLongExtra(ADS_ID_KEY, -1);
                final List<Ad> ads = CrossInterstitialAd.crossAdsDBHelper.findAllADS(null);
                if (ads.size() != 0) {
                    final List<Ad> ad = new ArrayList<>();
                    final PageIndicator pageIndicator = findViewById(R.id.cross_interstitial_ad_page_indicator);
                    // Ads missing either image are dropped, so indexes below refer to this
                    // filtered list.
                    for (int i = 0; i < ads.size(); i++) {
                        Ad currentAd = ads.get(i);

                        if (currentAd.getSmallImage() != null && currentAd.getImage() != null) {
                            ad.add(currentAd);
                        }
                    }

                    // Every ad lacked an image: the stored counter is reset to -1 as well.
                    // finish() does not stop this method, so the return is needed to skip the
                    // pager setup.
                    if (ad.size() == 0) {
                        finish();
                        numAddShow = -1;
                        if (CrossInterstitialAd.interstitialAdsListener != null) {
                            CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
                            CrossInterstitialAd.interstitialAdsListener.onAdsError(TAG, "No Ads is database!");
                        }
                        CrossInterstitialAd.crossAdsDBHelper.updatePreference(CrossAdsDBHelper.PREFERENCE_NUMBER_OF_SHOWN_ADS, -1);
                        return;
                    }

                    // the pager shows only the ads that have their images: the index is counted among them
                    if (numAddShow == -1) {
                        // If no filtered ad has this id, numAddShow stays -1; with 3 ads the start
                        // position becomes -1 + 3 * 500 = 1499, which is ad 2, the last one.
                        if (id != -1) {
                            final int size = ad.size();
                            for (int i = 0; i < size; i++) {
                                if (ad.get(i).getID() == id) {
                                    numAddShow = i;
                                    break;
                                }
                            }
                        } else {
                            // Rotates through the ads: with a stored value of 7 and 3 ads it
                            // stores 8 and shows ad 7 % 3 = 1. A stored -1 gives -1 % 3 = -1 in
                            // Java, which again lands on the last ad, as in the case above.
                            numAddShow = CrossInterstitialAd.crossAdsDBHelper.findPreferenceInt(CrossAdsDBHelper.PREFERENCE_NUMBER_OF_SHOWN_ADS);
                            CrossInterstitialAd.crossAdsDBHelper.updatePreference(CrossAdsDBHelper.PREFERENCE_NUMBER_OF_SHOWN_ADS, numAddShow + 1);
                            numAddShow = numAddShow % ad.size();
                        }
                    }

                    // The indicator is sized to the real ad count, not the looped page count.
                    pageIndicator.init(this, ad.size());
                    final ViewPager viewPager = findViewById(R.id.cross_interstitial_ad_pager);
                    // Assigned to the static field before setAdapter, because setting the adapter
                    // lets the pager create pages that read this field.
                    adapter = new CrossInterstitialAdPageAdapter(getSupportFragmentManager(), ad);
                    final int adsSize = ad.size();
                    viewPager.setAdapter(adapter);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            currentPosition = position;
                            // Maps the looped position to an ad index: with 3 ads, position 1501
                            // marks page 1.
                            pageIndicator.setPage(position % adsSize);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    pageIndicator.setOnPageIndicatorListener(new PageIndicatorListener() {
                        @Override
                        public void onPageSet(int page) {
                            // Nothing happens when the chosen page is already the ad shown.
                            // Otherwise the pager scrolls to that ad's copy in the middle of the
                            // loop: page 2 with 3 ads goes to 2 + 3000 / 2 = 1502.
                            if (page != currentPosition % adsSize) {
                                viewPager.setCurrentItem((page + (adsSize * LOOPS_COUNT) / 2));
                            }
                        }
                    });

                    // Start in the middle of the looped pages so the user can scroll both ways
                    viewPager.setCurrentItem(currentPosition = (numAddShow + adsSize * (LOOPS_COUNT / 2)), false);
                    // Two separate animation instances are loaded so each glow view runs its own
                    // copy with its own restart listener.
                    final Animation scaleAnimLeft = AnimationUtils.loadAnimation(this, R.anim.cross_ads_manager_scale_anim);
                    final Animation scaleAnimRight = AnimationUtils.loadAnimation(this, R.anim.cross_ads_manager_scale_anim);

                    findViewById(R.id.cross_ad_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Steps one raw position without a smooth scroll, so the move wraps to
                            // the neighbouring ad in the loop; onPageSelected then updates
                            // currentPosition.
                            viewPager.setCurrentItem(currentPosition - 1, false);
                        }
                    });
                    findViewById(R.id.cross_ad_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewPager.setCurrentItem(currentPosition + 1, false);
                        }
                    });
                    final ImageView leftGlow = findViewById(R.id.cross_ad_left_glow);
                    leftGlow.startAnimation(scaleAnimLeft);
                    final ImageView rightGlow = findViewById(R.id.cross_ad_right_glow);
                    rightGlow.startAnimation(scaleAnimRight);

                    scaleAnimLeft.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restarts the glow 2 ms after it ends, so the pulse repeats for as
                            // long as the activity lives.
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    leftGlow.startAnimation(scaleAnimLeft);
                                }
                            },2);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

                    scaleAnimRight.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    rightGlow.startAnimation(scaleAnimRight);
                                }
                            },2);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                } else {
                    // The database returned no ads at all: same teardown as when no ad has images,
                    // including resetting the stored counter.
                    finish();
                    numAddShow = -1;
                    if (CrossInterstitialAd.interstitialAdsListener != null) {
                        CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
                        CrossInterstitialAd.interstitialAdsListener.onAdsError(TAG, "No Ads is database!");
                    }
                    CrossInterstitialAd.crossAdsDBHelper.updatePreference(CrossAdsDBHelper.PREFERENCE_NUMBER_OF_SHOWN_ADS, -1);
                }
            } else {
                // Without a database helper there is nothing to read or reset, so only the
                // listener is told.
                finish();
                numAddShow = -1;
                if (CrossInterstitialAd.interstitialAdsListener != null) {
                    CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
                    CrossInterstitialAd.interstitialAdsListener.onAdsError(TAG, "Ad database is null!");
                }
            }

            // Closing ends the ad without an error; resetting numAddShow makes the next launch
            // choose its start ad again.
            findViewById(R.id.cross_ad_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    numAddShow = -1;
                    if (CrossInterstitialAd.interstitialAdsListener != null) {
                        CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during setup ends the activity and passes the exception message to the
            // listener.
            finish();
            numAddShow = -1;
            if (CrossInterstitialAd.interstitialAdsListener != null) {
                CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
                CrossInterstitialAd.interstitialAdsListener.onAdsError(TAG, "Ad have exception: " + e.getMessage());
            }
        }
    }

    /**
     * Leaving with the back key is treated like the close button: the start index is reset and
     * onAdsEnd is reported.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        numAddShow = -1;
        if (CrossInterstitialAd.interstitialAdsListener != null) {
            CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
        }
    }
}
