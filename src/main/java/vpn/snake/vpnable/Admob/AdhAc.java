/*
 * Holds a single interstitial ad in static state shared by all callers. setActivity must come
 * first, because load uses the stored activity, ad unit id and timeout seconds taken from
 * AdmobManager. load asks for a new ad unless a fresh one is ready, and counts requests so a stale
 * timeout cannot end a newer load. show displays the ad only when isAdReadyToShow holds: an ad is
 * stored, nothing is loading, and the ad is within the threshold age in minutes. Listener events
 * go only to the listener set when the result arrives.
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

public class AdhAc {
    private static Activity activity;
    private static String adUnitId;

    /**
     * Static, so setting it again replaces the receiver of all later load events, including
     * results of requests already in flight.
     */
    static AdmobLoaderListener admobListener;
    static InterstitialAd interstitialAd;

    private static boolean isLoading;
    /**
     * Incremented by each load. A timeout acts only if no newer load has started since.
     */
    private static int loadCount;

    /**
     * Set both by setAdmobListener and by show, whichever ran last.
     */
    static OnAdClosedListener onAdClosedListener;

    private static String TAG = "AdhAc";
    private static int timeout;

    /**
     * Set on each successful load and used as the start of the ad's age in isTimeValid.
     */
    static long loadTimeInMillis;

    /**
     * This overload clears any listener, so a listener set earlier stops receiving events.
     */
    public static void setActivity(Activity activity1, String adUnitId1) {
        activity = activity1;
        adUnitId = adUnitId1;
        AdhAc.admobListener = null;
        timeout = AdmobManager.getAdmobDetails(activity1).getSpTimeoutInSeconds();
    }

    public static void setActivity(
            Activity activity1, String adUnitId1, AdmobLoaderListener admobListener1) {
        activity = activity1;
        adUnitId = adUnitId1;
        AdhAc.admobListener = admobListener1;
        timeout = AdmobManager.getAdmobDetails(activity1).getSpTimeoutInSeconds();
    }

    public static void setAdmobListener(
            AdmobLoaderListener admobListener1, OnAdClosedListener onAdClosedListener1) {
        AdhAc.admobListener = admobListener1;
        AdhAc.onAdClosedListener = onAdClosedListener1;
    }

    public static void load() {
        // A fresh, stored ad is never replaced. A stale ad falls through and triggers a new
        // request.
        if (isAdReadyToShow()) {
            return;
        }

        MobileAds.initialize(activity);

        isLoading = true;
        int thisLoad = ++loadCount;

        if (admobListener != null) {
            admobListener.onLoadStart();
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    // Created once per request and attached to the ad when it arrives.
                    AdhAcFullScreenCallback fullScreenCallback = new AdhAcFullScreenCallback();

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        boolean wasLoading = isLoading;
                        isLoading = false;
                        interstitialAd = ad;
                        loadTimeInMillis = System.currentTimeMillis();

                        // wasLoading is true only if no timeout has already ended the loading
                        // state.
                        if (admobListener != null && wasLoading) {
                            admobListener.onAdLoaded(ad);
                        }

                        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        boolean wasLoading = isLoading;
                        isLoading = false;
                        // A failure also drops any older stored ad, so the ad is no longer
                        // reported as loaded or ready.
                        interstitialAd = null;

                        if (admobListener != null && wasLoading) {
                            admobListener.onAdFailedToLoad();
                        }
                    }
                });

        // Ends the loading state and reports onTimeout only if no result arrived first and no later
        // load() has started. A later onAdLoaded still stores the ad without reporting it. The
        // delay is seconds × 1000, so 8 gives 8000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isLoading && thisLoad == loadCount) {
                isLoading = false;

                if (admobListener != null) {
                    admobListener.onTimeout();
                }
            }
        }, timeout * 1000);
    }

    public static void show(Activity activity1, OnAdClosedListener onAdClosedListener1) {
        // The listener is stored even when no ad is ready. In that case nothing is shown and
        // nothing here calls it.
        onAdClosedListener = onAdClosedListener1;

        if (isAdReadyToShow()) {
            interstitialAd.show(activity1);
        }
    }

    public static boolean isAdReadyToShow() {
        return interstitialAd != null && isTimeValid() && !isLoading;
    }

    /**
     * Unlike isAdReadyToShow, this ignores the ad's age and whether a load is running.
     */
    public static boolean isLoaded() {
        return interstitialAd != null;
    }

    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * The threshold is in minutes. For example, 30 gives 1,800,000 ms, so an ad loaded 20 minutes
     * ago (1,200,000 ms) is still valid.
     */
    private static boolean isTimeValid() {
        int threshold = ApplicationUtility.with(activity).getAdmobThreshold();
        long diff = System.currentTimeMillis() - loadTimeInMillis;
        long timeout = threshold * 60 * 1000;
        return diff <= timeout;
    }
}
