package vpn.snake.vpnable.Admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import vpn.snake.vpnable.Application.MainApplication;

/**
 * Callbacks for AdhSp's load and show cycle. After onTimeout, the same load's late result is not
 * reported.
 */
public interface AdmobLoaderListener {
    void onLoadStart();
    void onTimeout();
    void onAdClosed();
    void onAdFailedToShow();

    /**
     * A failed load is handled as a failed show.
     */
    default void onAdFailedToLoad() {
        onAdFailedToShow();
    }

    /**
     * Shows the ad on the last started activity; while the app is in the background it is
     * handled as a failed show.
     */
    default void onAdLoaded(InterstitialAd ad) {
        if (MainApplication.isInBackground) {
            onAdFailedToShow();
        } else {
            MainApplication.onBeforeShowingAd();
            ad.show(MainApplication.lastLaunchedActivity);
        }
    }
}
