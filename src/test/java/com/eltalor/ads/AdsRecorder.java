package com.eltalor.ads;

import java.util.ArrayList;
import java.util.List;

/** Writes down what an ad tells the screen that showed it. */
public class AdsRecorder implements InterstitialAdsListener {

    /**
     * Kept in the order they came; an error is stored as "type: details" so a test compares one
     * string.
     */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onAdsStart() {
        events.add("start");
    }

    @Override
    public void onAdsEnd() {
        events.add("end");
    }

    @Override
    public void onAdsError(String errorType, String errorDetails) {
        events.add(errorType + ": " + errorDetails);
    }
}
