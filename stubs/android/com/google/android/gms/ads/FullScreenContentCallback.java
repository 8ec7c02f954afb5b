// Stand-in for the AdMob SDK's com.google.android.gms.ads.FullScreenContentCallback: the two calls the app
// overrides.
package com.google.android.gms.ads;

/**
 * The SDK's class also has onAdShowedFullScreenContent, onAdImpression and onAdClicked, which this
 * one lacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
