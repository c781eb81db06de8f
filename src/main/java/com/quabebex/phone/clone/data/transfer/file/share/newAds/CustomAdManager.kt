package com.quabebex.phone.clone.data.transfer.file.share.newAds

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CustomAdManager @Inject constructor() {

    companion object {

      /**
       * Null means no ad holds the display slot. Only tryAcquireAdDisplay fills it, and only a
       * release of the same type clears it.
       */
      @Volatile
      private var currentlyDisplayingAdType: AdType? = null

        // Minimum time after an Interstitial dismissal before showing an ad on resume
        const val MinimumResumeDelay = 30000L

        // Guards all ad display state
        private val adLock = Any()

        // Track when App Open ads are blocked
        @Volatile
        private var isAppOpenBlocked: Boolean = false

        // Variables for timing tracking
        private var lastInterstitialDismissalTime: Long = 0
        private var lastAppOpenShownTime: Long = 0

        /**
         * Check if any ad is currently being displayed (thread-safe)
         */
        fun isAnyAdCurrentlyDisplaying(): Boolean {
            synchronized(adLock) {
                return currentlyDisplayingAdType != null
            }
        }

        /**
         * Try to acquire the lock to show an ad (thread-safe)
         * @param adType The type of ad trying to show
         * @return true if lock acquired, false if another ad is already showing
         */
        fun tryAcquireAdDisplay(adType: AdType): Boolean {
            synchronized(adLock) {
                // The check and the set share one lock, so two ads can never both see the slot
                // free.
                return if (currentlyDisplayingAdType == null) {
                    currentlyDisplayingAdType = adType
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Release the ad display lock
         * @param adType The type of ad being dismissed
         */
        fun releaseAdDisplay(adType: AdType) {
            synchronized(adLock) {
                // A release from a type that doesn't hold the slot is ignored, so a stray
                // dismissal can't free another ad's slot.
                if (currentlyDisplayingAdType == adType) {
                    currentlyDisplayingAdType = null
                    // Record dismissal time for Interstitial ads
                    if (adType == AdType.INTER) {
                        lastInterstitialDismissalTime = System.currentTimeMillis()
                    }
                    // Record shown time for App Open ads
                    if (adType == AdType.A_OPEN) {
                        lastAppOpenShownTime = System.currentTimeMillis()
                    }
                }
            }
        }

        /**
         * Block App Open ads
         */
        fun blockAppOpenAds() {
            synchronized(adLock) {
                isAppOpenBlocked = true
            }
        }



        /**
         * Check if App Open ads are blocked
         */
        fun isAppOpenBlocked(): Boolean {
            synchronized(adLock) {
                return isAppOpenBlocked
            }
        }

        /**
         * Check if we should show ad after resume
         * Returns true if:
         * - No ad is currently displaying
         * - App Open is not blocked
         * - Minimum resume delay has passed since last Interstitial
         */
        fun shouldShowAfterResume(): Boolean {
            synchronized(adLock) {
                // Don't show if any ad is displaying
                if (isAnyAdCurrentlyDisplaying()) {
                    return false
                }

                // Don't show if App Open is blocked
                if (isAppOpenBlocked()) {
                    return false
                }

                // Check if minimum delay has passed since Interstitial dismissal
                val currentTime = System.currentTimeMillis()
                // Example: a dismissal at 100000 with now at 125000 gives 25000, which is under
                // 30000, so the answer is false. With no dismissal yet the stored time is 0, so
                // the check passes.
                val timeSinceInter = currentTime - lastInterstitialDismissalTime

                return timeSinceInter >= MinimumResumeDelay
            }
        }
    }
}
