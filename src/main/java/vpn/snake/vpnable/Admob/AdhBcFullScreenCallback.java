/*
 * Gives AdhBc ads their full-screen callback; the slot, load time and both listeners are AdhBc's
 * static fields, written here with no locking, so the callbacks must run where AdhBc also reads
 * them.
 */
package vpn.snake.vpnable.Admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Runs when an AdhBc ad is dismissed or fails to show. It resets the slot so load() fetches a new
 * ad, then notifies the loader listener and the close listener.
 */
class AdhBcFullScreenCallback extends FullScreenContentCallback {

    @Override
    public void onAdDismissedFullScreenContent() {
        // Ad and timestamp are cleared together so the slot never holds one without the other.
        AdhBc.loadTimeInMillis = 0;
        AdhBc.interstitialAd = null;
        // Either listener may be unset; when both are set, the loader listener hears first.
        if (AdhBc.admobListener != null) {
            AdhBc.admobListener.onAdClosed();
        }

        if (AdhBc.onAdClosedListener != null) {
            AdhBc.onAdClosedListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Clears the slot the same way as a dismissal, then reports the failure instead of a
        // close.
        AdhBc.loadTimeInMillis = 0;
        AdhBc.interstitialAd = null;
        if (AdhBc.admobListener != null) {
            AdhBc.admobListener.onAdFailedToShow();
        }

        if (AdhBc.onAdClosedListener != null) {
            AdhBc.onAdClosedListener.onAdFailedToShow();
        }
    }
}
