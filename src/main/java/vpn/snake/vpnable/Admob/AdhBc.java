/*
 * Loads and shows a single interstitial ad held in static fields that every caller shares. Call
 * setActivity before load, because load reads the activity, ad unit id and timeout seconds it
 * stores. Each load is numbered so only its own timeout can end it, and results are reported to
 * the current listener. show and isAdReadyToShow accept the ad only while it is stored, no load is
 * running, and it has not outlived the threshold minutes.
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

public class AdhBc {
    private static Activity activity;
    private static String adUnitId;

    /**
     * Static: replacing it also changes who hears the results of loads already started.
     */
    static AdmobLoaderListener admobListener;
    static InterstitialAd interstitialAd;

    private static boolean isLoading;
    /**
     * Bumped by every load, so a timeout from a superseded request does nothing.
     */
    private static int loadCount;

    /**
     * Assigned by setAdmobListener or show, whichever ran most recently.
     */
    static OnAdClosedListener onAdClosedListener;

    private static String TAG = "AdhBc";
    private static int timeout;

    /**
     * Recorded when an ad arrives and used as the reference point for the ad's age.
     */
    static long loadTimeInMillis;

    /**
     * Clears the listener, so events from later loads go nowhere until a new one is set.
     */
    public static void setActivity(Activity activity1, String adUnitId1) {
        activity = activity1;
        adUnitId = adUnitId1;
        AdhBc.admobListener = null;
        timeout = AdmobManager.getAdmobDetails(activity1).getSpTimeoutInSeconds();
    }

    public static void setActivity(
            Activity activity1, String adUnitId1, AdmobLoaderListener admobListener1) {
        activity = activity1;
        adUnitId = adUnitId1;
        AdhBc.admobListener = admobListener1;
        timeout = AdmobManager.getAdmobDetails(activity1).getSpTimeoutInSeconds();
    }

    public static void setAdmobListener(
            AdmobLoaderListener admobListener1, OnAdClosedListener onAdClosedListener1) {
        AdhBc.admobListener = admobListener1;
        AdhBc.onAdClosedListener = onAdClosedListener1;
    }

    public static void load() {
        // A ready ad is kept rather than reloaded. Only a missing, stale or loading state leads to
        // a new request.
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
                    // Built per request and attached to the ad once it loads.
                    AdhBcFullScreenCallback fullScreenCallback = new AdhBcFullScreenCallback();

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        boolean wasLoading = isLoading;
                        isLoading = false;
                        interstitialAd = ad;
                        loadTimeInMillis = System.currentTimeMillis();

                        // Skipped when the timeout has already cleared the loading flag for this
                        // request.
                        if (admobListener != null && wasLoading) {
                            admobListener.onAdLoaded(ad);
                        }

                        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        boolean wasLoading = isLoading;
                        isLoading = false;
                        // Also discards an older stored ad, so nothing counts as loaded after a
                        // failure.
                        interstitialAd = null;

                        if (admobListener != null && wasLoading) {
                            admobListener.onAdFailedToLoad();
                        }
                    }
                });

        // Reports onTimeout only while this latest load is still loading. A result arriving later
        // still stores the ad but is not reported. For example, 5 s gives 5000 ms.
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
        // The listener is stored before readiness is checked. When not ready, no ad is shown and
        // the listener is not called here.
        onAdClosedListener = onAdClosedListener1;

        if (isAdReadyToShow()) {
            interstitialAd.show(activity1);
        }
    }

    public static boolean isAdReadyToShow() {
        return interstitialAd != null && isTimeValid() && !isLoading;
    }

    /**
     * Checks only that an ad is stored, ignoring its age and whether a load is running.
     */
    public static boolean isLoaded() {
        return interstitialAd != null;
    }

    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * The threshold counts minutes. For example, 10 becomes 600,000 ms, so an ad loaded 9 minutes
     * ago (540,000 ms) passes.
     */
    private static boolean isTimeValid() {
        int threshold = ApplicationUtility.with(activity).getAdmobThreshold();
        long diff = System.currentTimeMillis() - loadTimeInMillis;
        long timeout = threshold * 60 * 1000;
        return diff <= timeout;
    }
}
