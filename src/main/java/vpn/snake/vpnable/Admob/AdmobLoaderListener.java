package vpn.snake.vpnable.Admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Callbacks for AdhSp's load and show cycle. onTimeout may later be followed by onAdLoaded or
 * onAdFailedToLoad for the same load.
 */
public interface AdmobLoaderListener {
    void onLoadStart();
    void onTimeout();
    void onAdClosed();
    void onAdFailedToShow();
    void onAdFailedToLoad();
    void onAdLoaded(InterstitialAd ad);
}
