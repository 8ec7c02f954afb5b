/*
 * Resets AdhSp once its interstitial leaves the screen, whether it was dismissed or failed to
 * show, and passes the outcome to both listeners.
 */
package vpn.snake.vpnable.Admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdhSpFullScreenCallback extends FullScreenContentCallback {

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing the ad and its time makes isAdReadyToShow false, so the next AdhSp.load
        // requests a new ad. The loader listener is told before the close listener.
        AdhSp.loadTimeInMillis = 0;
        AdhSp.interstitialAd = null;

        if (AdhSp.admobListener != null) {
            AdhSp.admobListener.onAdClosed();
        }

        if (AdhSp.onAdClosedListener != null) {
            AdhSp.onAdClosedListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AdhSp.loadTimeInMillis = 0;
        AdhSp.interstitialAd = null;

        if (AdhSp.admobListener != null) {
            AdhSp.admobListener.onAdFailedToShow();
        }

        if (AdhSp.onAdClosedListener != null) {
            AdhSp.onAdClosedListener.onAdFailedToShow();
        }
    }
}
