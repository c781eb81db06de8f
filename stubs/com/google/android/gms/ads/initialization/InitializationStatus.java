// Stand-in for Google Mobile Ads' InitializationStatus: no ad network adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
