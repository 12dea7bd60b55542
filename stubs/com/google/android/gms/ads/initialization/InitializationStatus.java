// Stand-in for the ads SDK's InitializationStatus (ads are not rebuilt here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
