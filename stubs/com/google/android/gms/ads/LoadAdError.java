// Stand-in for the ads SDK's LoadAdError (ads are not rebuilt here).
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's LoadAdError.
 */
public class LoadAdError {
}
