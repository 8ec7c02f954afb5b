/*
 * Keeps one interstitial ad in static state and loads, times out and shows it. setActivity must
 * run before load, because load and the expiry check read the stored activity, ad unit id and
 * timeout. A load tells admobListener that it started, then whether it succeeded, failed or timed
 * out. AdhSpFullScreenCallback clears the ad after it closes or fails to show, so the next load
 * fetches a new one. An ad counts as ready only while it is stored, younger than the admob
 * threshold, and no load is running.
 */
package vpn.snake.vpnable.Admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import vpn.snake.vpnable.Helper.ApplicationUtility;

public class AdhSp {

    private static String TAG = "AdhSp";

    /**
     * Load time of the stored ad in ms. Zero marks the ad expired, because the measured age is
     * then the whole epoch, far past the threshold.
     */
    static long loadTimeInMillis;
    private static boolean isLoading;
    /**
     * Counts load calls, so a timeout check can tell whether a newer load has replaced its own.
     */
    private static int loadCount;

    private static Activity activity;
    private static String adUnitId;
    static InterstitialAd interstitialAd;

    static AdmobLoaderListener admobListener;
    static OnAdClosedListener onAdClosedListener;

    private static int timeout;

    /**
     * Clears any earlier loader listener; use the three-argument form to keep one. The timeout
     * comes from the details picked for the user's country.
     */
    public static void setActivity(Activity mActivity, String adUnitId) {
        activity = mActivity;
        AdhSp.adUnitId = adUnitId;
        admobListener = null;
        timeout = AdmobManager.getAdmobDetails(activity).getSpTimeoutInSeconds();
    }

    public static void setActivity(Activity mActivity, String adUnitId, AdmobLoaderListener admobLoaderListener) {
        activity = mActivity;
        AdhSp.adUnitId = adUnitId;
        admobListener = admobLoaderListener;
        timeout = AdmobManager.getAdmobDetails(activity).getSpTimeoutInSeconds();
    }

    public static void setAdmobListener(AdmobLoaderListener mAdmobListener, OnAdClosedListener adClosedListener) {
        admobListener = mAdmobListener;
        onAdClosedListener = adClosedListener;
    }

    public static void load() {
        // Skips the request while a fresh ad is stored; an expired or absent ad starts a new load.
        if (isAdReadyToShow()) return;

        MobileAds.initialize(activity);
        isLoading = true;
        int thisLoad = ++loadCount;

        if (admobListener != null) {
            admobListener.onLoadStart();
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Read before the flag is cleared. False here means the timeout already
                        // fired, so the listener is not told of this late result.
                        boolean wasLoading = isLoading;
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new AdhSpFullScreenCallback());
                        loadTimeInMillis = System.currentTimeMillis();
                        isLoading = false;
                        if (admobListener != null && wasLoading) {
                            admobListener.onAdLoaded(ad);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // As in onAdLoaded, a failure that arrives after the timeout clears the ad
                        // without telling the listener.
                        boolean wasLoading = isLoading;
                        interstitialAd = null;
                        loadTimeInMillis = 0;
                        isLoading = false;
                        if (admobListener != null && wasLoading) {
                            admobListener.onAdFailedToLoad();
                        }
                    }
                });

        // Report a timeout if loading has not finished in time
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The request itself is not cancelled. If it finishes after the timeout, onAdLoaded
            // still stores the ad but does not notify the listener. Every load() posts its own
            // check; only the latest load's check counts. A timeout of 8 fires after 8000 ms.
            if (isLoading && thisLoad == loadCount) {
                isLoading = false;
                if (admobListener != null) {
                    admobListener.onTimeout();
                }
            }
        }, timeout * 1000);
    }

    /**
     * The callback is stored even when no ad is ready; in that case nothing is shown and neither
     * listener is called.
     */
    public static void show(Activity mActivity, OnAdClosedListener callback) {
        onAdClosedListener = callback;
        if (isAdReadyToShow())
            interstitialAd.show(mActivity);
    }

    public static boolean isAdReadyToShow() {
        return interstitialAd != null && isTimeValid() && !isLoading;
    }

    /**
     * Only checks that an ad is stored, ignoring its age and any running load, unlike
     * isAdReadyToShow.
     */
    public static boolean isLoaded() {
        return interstitialAd != null;
    }

    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * The threshold is in minutes: 30 gives 1,800,000 ms, so an ad loaded 40 minutes (2,400,000
     * ms) ago is expired.
     */
    private static boolean isTimeValid() {
        int admobTimeout = ApplicationUtility.with(activity).getAdmobThreshold();
        long difference = System.currentTimeMillis() - loadTimeInMillis;
        return difference <= admobTimeout * 60 * 1000;
    }

    /**
     * Keeps the ad object but makes isAdReadyToShow false, so the next load replaces it.
     */
    public static void invalidateCache() {
        loadTimeInMillis = 0;
    }
}
