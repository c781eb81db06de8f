// Stand-in for Google Mobile Ads' ResponseInfo (no ad is ever served, so there is none to read).
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public String getResponseId() {
        return null;
    }
}
