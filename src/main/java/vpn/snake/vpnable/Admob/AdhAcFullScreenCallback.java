/*
 * Gives AdhAc ads their full-screen callback; both paths write AdhAc's static fields directly, so
 * this class and AdhAc share one ad slot, its load time and its two listeners.
 */
package vpn.snake.vpnable.Admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Runs when an AdhAc ad is dismissed or fails to show. It empties the slot so the next load
 * fetches a new ad, then notifies both listeners.
 */
class AdhAcFullScreenCallback extends FullScreenContentCallback {

    @Override
    public void onAdDismissedFullScreenContent() {
        // Zeroing the load time along with the ad keeps the slot's two fields in step, so no old
        // timestamp outlives its ad.
        AdhAc.loadTimeInMillis = 0;
        AdhAc.interstitialAd = null;
        // Each listener is optional; the loader listener always hears before the close listener.
        if (AdhAc.admobListener != null) {
            AdhAc.admobListener.onAdClosed();
        }

        if (AdhAc.onAdClosedListener != null) {
            AdhAc.onAdClosedListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show ends the slot exactly like a dismissal; only the listener method differs.
        AdhAc.loadTimeInMillis = 0;
        AdhAc.interstitialAd = null;
        if (AdhAc.admobListener != null) {
            AdhAc.admobListener.onAdFailedToShow();
        }

        if (AdhAc.onAdClosedListener != null) {
            AdhAc.onAdClosedListener.onAdFailedToShow();
        }
    }
}
