package com.quabebex.phone.clone.data.transfer.file.share.newAds;

/**
 * Holds the one InterstitialClosedListener that a screen sets, and passes it the outcome of the
 * interstitial that AdMobInterstitialNew shows.
 */
public class InterstitialClosedListenerImplementer {

    private static InterstitialClosedListener master;

    public static void setOnInterstitialClosedMaster(InterstitialClosedListener listener) {
        master = listener;
    }

    public static void onInterstitialClosedCalled() {
        if (master != null) master.onInterstitialClosed();
    }

    public static void onInterstitialFailedToShowCalled() {
        if (master != null) master.onInterstitialFailedToShow();
    }
}
