/*
 * Receives the outcome of ad set-up: finished, or an error with its details.
 */
package com.eltalor.ads;

public interface InitialisationAdsListener {

    void onInitalisationFinish();

    void onInitialisationError(String error, String errorDetails);
}
