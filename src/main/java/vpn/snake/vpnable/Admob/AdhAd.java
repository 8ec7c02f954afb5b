/*
 * Manages one interstitial ad through static fields shared by all callers. setActivity sets the
 * activity, ad unit id and timeout seconds that load later uses, so it must come first. load skips
 * the request when a fresh ad is ready; otherwise it marks loading, bumps a counter, and reports
 * start, load, failure or timeout to the listener. show displays the ad only if one is stored, no
 * load is running, and the ad is younger than the threshold minutes.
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

public class AdhAd {
    private static Activity activity;
    private static String adUnitId;

    /**
     * Static, so a new assignment redirects events from requests already in flight as well.
     */
    static AdmobLoaderListener admobListener;
    static InterstitialAd interstitialAd;

    private static boolean isLoading;
    /**
     * Each load increments the counter, and a delayed timeout compares its captured value against
     * it. A timeout from an older request therefore changes nothing.
     */
    private static int loadCount;

    /**
     * Written by setAdmobListener and by show. The later call wins.
     */
    static OnAdClosedListener onAdClosedListener;

    private static String TAG = "AdhAd";
    private static int timeout;

    /**
     * The load time of the currently stored ad, from which isTimeValid measures its age.
     */
    static long loadTimeInMillis;

    /**
     * Passing no listener clears the previous one, so it no longer hears load events.
     */
    public static void setActivity(Activity activity1, String adUnitId1) {
        activity = activity1;
        adUnitId = adUnitId1;
        AdhAd.admobListener = null;
        timeout = AdmobManager.getAdmobDetails(activity1).getSpTimeoutInSeconds();
    }

    public static void setActivity(
            Activity activity1, String adUnitId1, AdmobLoaderListener admobListener1) {
        activity = activity1;
        adUnitId = adUnitId1;
        AdhAd.admobListener = admobListener1;
        timeout = AdmobManager.getAdmobDetails(activity1).getSpTimeoutInSeconds();
    }

    public static void setAdmobListener(
            AdmobLoaderListener admobListener1, OnAdClosedListener onAdClosedListener1) {
        AdhAd.admobListener = admobListener1;
        AdhAd.onAdClosedListener = onAdClosedListener1;
    }

    public static void load() {
        // Returns early while a ready ad exists, so a valid ad is not discarded. An expired ad
        // leads to a fresh request.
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
                    // One instance per request, attached to whichever ad that request returns.
                    AdhAdFullScreenCallback fullScreenCallback = new AdhAdFullScreenCallback();

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        boolean wasLoading = isLoading;
                        isLoading = false;
                        interstitialAd = ad;
                        loadTimeInMillis = System.currentTimeMillis();

                        // Reported only when the load was still marked as loading, meaning the
                        // timeout had not already ended it.
                        if (admobListener != null && wasLoading) {
                            admobListener.onAdLoaded(ad);
                        }

                        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        boolean wasLoading = isLoading;
                        isLoading = false;
                        // Clears any previously stored ad too, so isLoaded and isAdReadyToShow
                        // return false afterwards.
                        interstitialAd = null;

                        if (admobListener != null && wasLoading) {
                            admobListener.onAdFailedToLoad();
                        }
                    }
                });

        // Fires only if this is still the latest load and it is loading: it clears the flag and
        // reports onTimeout. A load finishing afterwards still sets interstitialAd, unreported.
        // For example, 10 s gives 10000 ms.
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
        // Stores the listener even when the ad is not ready. In that case no ad appears and this
        // method invokes nothing.
        onAdClosedListener = onAdClosedListener1;

        if (isAdReadyToShow()) {
            interstitialAd.show(activity1);
        }
    }

    public static boolean isAdReadyToShow() {
        return interstitialAd != null && isTimeValid() && !isLoading;
    }

    /**
     * True for any stored ad, even an expired one or one whose replacement is loading.
     */
    public static boolean isLoaded() {
        return interstitialAd != null;
    }

    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * Converts the threshold from minutes to milliseconds. With 15, the limit is 900,000 ms, so an
     * ad loaded 16 minutes ago (960,000 ms) is rejected.
     */
    private static boolean isTimeValid() {
        int threshold = ApplicationUtility.with(activity).getAdmobThreshold();
        long diff = System.currentTimeMillis() - loadTimeInMillis;
        long timeout = threshold * 60 * 1000;
        return diff <= timeout;
    }
}
