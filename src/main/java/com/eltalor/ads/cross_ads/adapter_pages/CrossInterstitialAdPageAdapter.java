/*
 * Supplies the ad pager's pages: the page count is the ad count times
 * CrossAdsActivity.LOOPS_COUNT, and each raw position is reduced to an ad index for a new
 * CrossInterstitialAdPage. The constructor sets the static isFirst flag so the next page created
 * plays its entry animation.
 */
package com.eltalor.ads.cross_ads.adapter_pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eltalor.ads.cross_ads.activity.CrossAdsActivity;
import com.eltalor.ads.cross_ads.data.Ad;

import java.util.List;

public class CrossInterstitialAdPageAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    public List<Ad> ads;
    public static boolean isFirst;

    public CrossInterstitialAdPageAdapter(FragmentManager fm, List<Ad> ads) {
        super(fm);
        mNumOfTabs = ads.size();
        this.ads = ads;
        isFirst = true;
    }

    @Override
    public Fragment getItem(final int position) {
        try {
            Bundle bundle = new Bundle();
            // With 3 ads, position 1501 becomes (1501 + 3) % 3 = 1. An empty list would divide by
            // zero, and the catch would then return null.
            bundle.putInt(CrossInterstitialAdPage.AD_POSITION_KEY, (position + ads.size()) % ads.size());
            CrossInterstitialAdPage crossInterstitialAdPage = new CrossInterstitialAdPage();
            crossInterstitialAdPage.setArguments(bundle);
            return crossInterstitialAdPage;
        } catch (Exception e){
            return null;
        }
    }

    // The ads are repeated many times so the pager appears to scroll endlessly
    @Override
    public int getCount() {
        // With 3 ads the pager holds 3 * 1000 = 3000 pages.
        return mNumOfTabs*CrossAdsActivity.LOOPS_COUNT;
    }
}
