/*
 * Loads and shows one AdMob interstitial at a time, keeping all state in static fields shared by
 * every caller. loadInterstitialAd shows a progress dialog that can't be cancelled, starts a
 * 5-second timeout and sends a load request unless one is pending or an ad is already cached. Each
 * path dismisses the dialog and reports a success flag and a numeric code to the listener.
 * showInterstitial then displays the cached ad and passes its dismissal or show failure on to
 * InterstitialClosedListenerImplementer. Callers load first and show after a true status.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.example.wifimanger.newAds.AdLoadStatusListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobInterstitialNew {
    /**
     * Last ad that loaded; set to null on a failed load but kept after showing, where only
     * isAlreadyLoaded guards reuse.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * True from a successful load until showInterstitial runs.
     */
    public static boolean isAlreadyLoaded;
    /**
     * True from a load call until its load callback, or until a shown ad closes or fails to show.
     */
    public static boolean isRequested;
    static Context mContext;
    static AdLoadStatusListener madLoadStatusListener;
    static String interstitial_id;
    static String logTag = "inter_";
    Context context;
    /**
     * Built with no arguments, so it is bound to the Looper of the thread that first initializes
     * this class; the timeout runs there.
     */
    static Handler handler = new Handler();
    static Runnable myRunnable = null;
    private static AlertDialog alertDialog;
    private static ProgressDialog progressDialog;
    /**
     * Lets a late load callback know the timeout already sent a false status, so it doesn't report
     * a second one.
     */
    private static boolean timedOut;

    public static void loadInterstitialAd(Activity your_activity_context, String your_interstitial_id, AdLoadStatusListener adLoadStatusListener) {

        // These are static, so a second call overwrites context, id and listener, and the
        // callbacks of an earlier request report to the newest listener.
        mContext = your_activity_context;
        interstitial_id = your_interstitial_id;

        // Shown before any branch is chosen; every branch below dismisses it.
        showAdDialog(your_activity_context);

        madLoadStatusListener = adLoadStatusListener;

        if (!isRequested)   // multiple request handling...
        {

            // Set before the asynchronous load so that a repeat call during loading takes the
            // code-5 branch.
            isRequested = true;

            if (!isAlreadyLoaded) {

                // give up waiting after 5 seconds and report a failed load
                timedOut = false;
                myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        timedOut = true;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Code 0 means timed out. isRequested stays true, so calls made before the
                        // load callback arrives still get code 5.
                        madLoadStatusListener.AdLoadedStatus(false, 0);

                    }
                };
                handler.postDelayed(myRunnable, 5000);
            }
            if (!isAlreadyLoaded) {

                Log.d(logTag, "Interstitial Load Request Sent.");

                AdRequest adRequest = new AdRequest.Builder().build();

                // Returns at once; one of the two callbacks below fires later and clears
                // isRequested.
                InterstitialAd.load(mContext, your_interstitial_id, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d(logTag, "Insterstitial Loaded.");
                        isAlreadyLoaded = true;
                        isRequested = false;

                        // Skipped after a timeout, which has already reported false. The dialog
                        // can be gone without one (a later call replaces and dismisses it).
                        if (!timedOut) {
                            madLoadStatusListener.AdLoadedStatus(true, 1);
                        }

                        // Example: the load returns at 2 s, so the runnable is removed before its
                        // 5 s mark and only code 1 is reported.
                        handler.removeCallbacks(myRunnable);

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(logTag, "Interstitial Failed to Load." + loadAdError.getMessage());
                        mInterstitialAd = null;
                        isAlreadyLoaded = false;
                        isRequested = false;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        handler.removeCallbacks(myRunnable);

                        // Skipped after a timeout, which has already reported false.
                        if (!timedOut) {
                            // Code 3 means the load failed; the error message goes only to the
                            // log.
                            madLoadStatusListener.AdLoadedStatus(false, 3);
                        }
                    }
                });

            } else {
                Log.d(logTag, "Interstitial Already Loaded. Request not Sent.");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Code 4: a cached ad is reported ready without sending a new request.
                madLoadStatusListener.AdLoadedStatus(true, 4);
            }
        } else {
            Log.d(logTag, "Interstitial Already Requested. Request not Sent.");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reports true with code 5 while the earlier load may still fail.
            madLoadStatusListener.AdLoadedStatus(true, 5);
        }
    }

    private static void showAdDialog(Activity mActivity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Replaces any earlier dialog, so the callbacks of an earlier load dismiss this newest
        // one.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("Please Wait.");
        progressDialog.setMessage("Full Screen Ad is expected to Show.");
        progressDialog.setCancelable(false);
        progressDialog.create();
        progressDialog.show();

    }

    public static void showInterstitial(Activity yourActivity) {
        // This guard keeps show from running on a null or already used ad.
        if (isAlreadyLoaded) {
            mInterstitialAd.show(yourActivity);
            // Cleared at once so a second call can't show the same ad again.
            isAlreadyLoaded = false;
            Log.d(logTag, "Interstitial Shown.");
            // Both close paths clear isRequested and notify InterstitialClosedListenerImplementer,
            // whether the ad was dismissed or failed to show.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    InterstitialClosedListenerImplementer.onInterstitialClosedCalled();
                    isRequested = false;
                    Log.d(logTag, "Interstitial Closed.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    InterstitialClosedListenerImplementer.onInterstitialFailedToShowCalled();
                    isRequested = false;
                    Log.d(logTag, "Interstitial Closed.");
                }
            });

        } else {
            Log.d(logTag, "Interstitial was not Loaded.");
            // No ad is shown here and no listener is called.
            isAlreadyLoaded = false;
        }
    }


}
