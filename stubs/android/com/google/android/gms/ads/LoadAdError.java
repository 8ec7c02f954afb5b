// Stand-in for the AdMob SDK's com.google.android.gms.ads.LoadAdError: carries nothing.
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError adds getResponseInfo; this one adds nothing to AdError.
 */
public class LoadAdError extends AdError {
}
