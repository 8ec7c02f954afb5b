/*
 * Keeps process-wide static state for every screen and counts started activities to tell when the
 * whole app is in the background. It also measures background time during an ad: onBeforeShowingAd
 * starts the clock, each return to the foreground adds the time spent away, and onAfterShowingAd
 * adds any ongoing absence and compares the total with the configured timeout. connectToLastServer
 * starts the tunnel again from the stored connection request.
 */
package vpn.snake.vpnable.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import dev.dev7.lib.v2ray.V2rayController;

import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.BlockedPackagesHelper;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.R;

/**
 * App-wide state: the context, whether any activity is started, the last started activity, the
 * connection request in use and the ad-server tunnel flag.
 */
public class MainApplication extends Application {

    static {
        // Runs when the class initializes, before onCreate or any static method here.
        System.loadLibrary("native-lib");
    }

    /**
     * Set in onCreate and read by static holders such as HttpClient, so it is null until the
     * application object is created.
     */
    public static Context context;
    public static boolean isInBackground = true;
    public static Activity lastLaunchedActivity;
    public static ConnectionRequest connectionRequest;

    private static boolean isConnectedToAdServer;
    /**
     * Counts activities between onStart and onStop; zero or less means no screen is visible.
     */
    private static int startedActivities;
    /**
     * Set at creation because the app counts as in the background until the first activity starts.
     */
    private static long backgroundSince;
    /**
     * Zero means no ad is being timed; onAfterShowingAd resets it to zero.
     */
    private static long adStartedAt;
    private static long backgroundMillisDuringAd;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The app starts in the background, so its background clock starts here.
        backgroundSince = System.currentTimeMillis();
        UpdateDialogHelper.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Adds time away only while an ad is timed. E.g. ad started at 1000 ms, app
                // backgrounded at 3000 and back at 4500: 1500 ms are added.
                if (isInBackground && adStartedAt > 0) {
                    backgroundMillisDuringAd += currentBackgroundMillis();
                }
                isInBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // When one screen opens another, the new one starts before the old one stops, so
                // only a count at zero marks the app as in the background.
                if (startedActivities <= 0) {
                    isInBackground = true;
                    backgroundSince = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Posts to the main looper, so the runnable runs on the main thread whichever thread calls
     * this.
     */
    public static void doWithDelay(Runnable runnable, long delayInMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayInMillis);
    }

    public static boolean isConnectedToAdServer() {
        return isConnectedToAdServer;
    }

    public static void onConnectedToAdServer() {
        isConnectedToAdServer = true;
    }

    public static void onConnectedToAdServerForDisconnecting() {
        isConnectedToAdServer = true;
    }

    public static void onDisconnectedToAdServer() {
        isConnectedToAdServer = false;
    }

    public static void onDisconnectedToAdServerForDisconnecting() {
        isConnectedToAdServer = false;
    }

    /**
     * Must run before the ad shows; zeroing the total keeps earlier ads from counting.
     */
    public static void onBeforeShowingAd() {
        adStartedAt = System.currentTimeMillis();
        backgroundMillisDuringAd = 0;
    }

    /**
     * False when, since the ad began, the app has stayed in the background longer than the
     * allowed timeout (in seconds).
     */
    public static boolean onAfterShowingAd() {
        // Adds the absence still going on if the app is away now. E.g. with a timeout of 1 s, 400
        // ms counted earlier plus 800 ms ongoing gives 1200 > 1000, so the result is false.
        long inBackground = backgroundMillisDuringAd + (isInBackground ? currentBackgroundMillis() : 0);
        // Stops the timing, so later returns to the foreground add nothing.
        adStartedAt = 0;
        return inBackground <= ApplicationUtility.with(context).getAdInBackgroundTimeout() * 1000L;
    }

    private static long currentBackgroundMillis() {
        // Math.max starts the count at the ad's start when the app was already away before the ad
        // began.
        return System.currentTimeMillis() - Math.max(adStartedAt, backgroundSince);
    }

    public static void connectToLastServer() {
        // Does nothing until a connection request has been stored.
        if (connectionRequest == null) {
            return;
        }
        // Passes the main blocked-package list, not the ad-server list.
        V2rayController.StartV2ray(context, context.getString(R.string.app_name),
                connectionRequest.getServer().getOvpnFileBody(), BlockedPackagesHelper.getBlockedPackageNames(context));
    }
}
