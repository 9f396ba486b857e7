/*
 * Callbacks an ad sends back to its screen: start, end, or an error.
 */
package com.eltalor.ads;

public interface InterstitialAdsListener {

    void onAdsStart();

    void onAdsEnd();

    void onAdsError(String errorType, String errorDetails);
}
