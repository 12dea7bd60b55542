// Stand-in for the ads SDK's OnInitializationCompleteListener (ads are not rebuilt here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
