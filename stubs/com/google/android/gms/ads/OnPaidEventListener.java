// Stand-in for Google Mobile Ads' OnPaidEventListener (never called: no ad is shown).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
