/*
 * Builds one page of the ad pager: it takes the ad index from its arguments, looks the ad up in
 * the static CrossAdsActivity.adapter, shows the ad's image and lets two views open the ad's link.
 * It therefore depends on the activity having set that adapter before the pager creates the page.
 * The install button gets a looping scale pulse, and the first page made after a new adapter first
 * plays an entry animation. When the ad or its image is null, the page is returned unbound and the
 * listener gets onAdsEnd and an error.
 */
package com.eltalor.ads.cross_ads.adapter_pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.eltalor.ads.R;
import com.eltalor.ads.cross_ads.activity.CrossAdsActivity;
import com.eltalor.ads.cross_ads.data.Ad;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

public class CrossInterstitialAdPage extends Fragment {
    public static final String AD_POSITION_KEY = "ad_position_key";
    private static final String TAG = "CrossPromotion-Error";

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.interstitial_ad_page, container, false);
        // The adapter has already reduced the pager position modulo the ad count, so this index is
        // always in range; the arguments are set by the adapter's getItem.
        final Ad ad = CrossAdsActivity.adapter.ads.get(getArguments().getInt(AD_POSITION_KEY));

        final ImageView image = layout.findViewById(R.id.cross_interstitial_ad);
        if (ad != null) {
            if (ad.getImage() != null) {
                image.setImageBitmap(ad.getImage());

                final ImageView instal_now = layout.findViewById(R.id.cross_ad_instal_now);
                instal_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the link with ACTION_VIEW; any failure, such as no app able to
                            // handle it, is logged and ignored.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
                        } catch (Exception ignore) {Log.e(TAG, "Can't open link!");}
                    }
                });
                layout.findViewById(R.id.cross_ad_instal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
                        } catch (Exception ignore) {
                            Log.d(TAG, "Can't open link!");
                        }
                    }
                });
                // The entry animation runs once and hands over to scaleAnim when it ends;
                // scaleAnim then restarts itself 2 ms after each end.
                final Animation startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.cross_ads_manager_transform_anim);
                final Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.cross_ads_manager_scale_anim);
                scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().postDelayed(new Runnable(){@Override public void run() {instal_now.startAnimation(scaleAnim);}},2);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                startAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().postDelayed(new Runnable(){@Override public void run() {instal_now.startAnimation(scaleAnim);}},2);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                // isFirst is static and set to true by the adapter's constructor, so only the
                // first page created for a new adapter plays the entry animation, 10 ms later.
                if (CrossInterstitialAdPageAdapter.isFirst) {
                    CrossInterstitialAdPageAdapter.isFirst = false;
                    new Handler().postDelayed(new Runnable(){@Override public void run() {instal_now.startAnimation(startAnim);}}, 10);
                } else {
                    instal_now.startAnimation(scaleAnim);
                }
                instal_now.startAnimation(scaleAnim);
            } else if (CrossInterstitialAd.interstitialAdsListener != null) {
                CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
                CrossInterstitialAd.interstitialAdsListener.onAdsError(TAG, "Image is null! Ad id:" + ad.getID());
            }
        } else if (CrossInterstitialAd.interstitialAdsListener != null) {
            CrossInterstitialAd.interstitialAdsListener.onAdsEnd();
            CrossInterstitialAd.interstitialAdsListener.onAdsError(TAG, "Ad is null");
        }
        return layout;
    }
}
