package com.quabebex.phone.clone.data.transfer.file.share.newAds;

/**
 * Receives the outcome of a shown interstitial.
 */
public interface InterstitialClosedListener {

    public void onInterstitialClosed();    // will be called on interstitial ad dismissed

    /**
     * Called when the ad could not be displayed.
     */
    public void onInterstitialFailedToShow();
}
