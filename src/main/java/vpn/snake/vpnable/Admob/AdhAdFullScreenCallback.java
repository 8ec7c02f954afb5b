/*
 * Gives AdhAd ads their full-screen callback; it writes AdhAd's static slot, load time and
 * listeners directly, so AdhAd and this class share that state with no other owner between them.
 */
package vpn.snake.vpnable.Admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Runs when an AdhAd ad is dismissed or fails to show. It clears the slot and timestamp so the
 * next load fetches a new ad, then notifies both listeners.
 */
class AdhAdFullScreenCallback extends FullScreenContentCallback {

    @Override
    public void onAdDismissedFullScreenContent() {
        // Both fields are reset together, so a later readiness check cannot see a time without an
        // ad.
        AdhAd.loadTimeInMillis = 0;
        AdhAd.interstitialAd = null;
        // Null checks make either listener optional; the loader listener is called first.
        if (AdhAd.admobListener != null) {
            AdhAd.admobListener.onAdClosed();
        }

        if (AdhAd.onAdClosedListener != null) {
            AdhAd.onAdClosedListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Same reset as a dismissal, so a failed show frees the slot for the next load.
        AdhAd.loadTimeInMillis = 0;
        AdhAd.interstitialAd = null;
        if (AdhAd.admobListener != null) {
            AdhAd.admobListener.onAdFailedToShow();
        }

        if (AdhAd.onAdClosedListener != null) {
            AdhAd.onAdClosedListener.onAdFailedToShow();
        }
    }
}
