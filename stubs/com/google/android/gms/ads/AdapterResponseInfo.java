// Stand-in for Google Mobile Ads' AdapterResponseInfo.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private AdapterResponseInfo() {
    }

    public String getAdSourceName() {
        return null;
    }

    public String getAdSourceId() {
        return null;
    }
}
