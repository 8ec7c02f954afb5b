/*
 * Drives the splash screen through three ad cases in one Robolectric run against a stub backend:
 * the app backgrounded before the ad loads, backgrounded past the timeout while the ad shows, and
 * backgrounded only briefly during a long foreground show. Each case checks which activity the
 * splash starts when it finishes, using two helpers that run the main looper by hand.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Activity.SplashActivity;
import vpn.snake.vpnable.Admob.AdhSp;
import vpn.snake.vpnable.stub.StubServer;

/**
 * The splash ad while the app goes to the background (AdmobLoaderListener's default onAdLoaded,
 * MainApplication.onAfterShowingAd). One method: it needs the app's started-activity count fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInBackgroundTest {

    @Test
    public void splashAdWhileInBackground() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        // One second allowed in the background during an ad; a held ad is never ready, so each
        // splash loads its own.
        data.getAsJsonObject("settings").addProperty("adInBackgroundTimeout", 1);
        data.getAsJsonObject("settings").addProperty("admobThreshold", 0);
        // Serves the edited data; stopped at the end of the test.
        StubServer server = Host.start(data);
        // A null prepare result means VPN permission is already granted, so no system dialog
        // interrupts the flow.
        ShadowVpnService.setPrepareResult(null);
        ActivityController<CheckNetworkActivity> launcher = Robolectric.buildActivity(CheckNetworkActivity.class).setup();
        // The launcher must lead to SplashActivity before any splash case runs.
        assertEquals(SplashActivity.class.getName(), runUntilFinished(launcher.get()));
        // Stopping the launcher brings the started count back down, so the splash's own start and
        // stop move the app in and out of the background.
        launcher.pause().stop();

        // In the background before the ad loads: the loaded ad is a failed show, nothing opens.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        // Waits for the ad load to begin so the stop lands before the load ends.
        step(AdhSp::isLoading);
        splash.stop();
        // Null means the splash finished without starting any activity.
        assertNull(runUntilFinished(splash.get()));

        // In the background longer than the timeout while the ad shows: the app restarts.
        splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        step(AdhSp::isLoading);
        step(() -> !AdhSp.isLoading());
        splash.stop();
        // 1100 ms is just over the one-second timeout set above.
        Thread.sleep(1100);
        assertEquals(CheckNetworkActivity.class.getName(), runUntilFinished(splash.get()));

        // Back at once, then a long show in the foreground: only background time counts.
        splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        step(AdhSp::isLoading);
        step(() -> !AdhSp.isLoading());
        // Restart brings the screen straight back, so almost no background time is added.
        splash.stop().restart();
        // The same 1100 ms now passes in the foreground and does not count, so the splash moves on
        // to MainActivity.
        Thread.sleep(1100);
        assertEquals(MainActivity.class.getName(), runUntilFinished(splash.get()));
        server.stop();
    }

    /** Runs the main looper's due tasks one at a time until done holds. */
    private static void step(BooleanSupplier done) throws InterruptedException {
        // At most 2000 tries of 5 ms, about ten seconds, before the assertion fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            // Runs a single queued task, so the condition is checked between tasks and a short
            // state such as loading is not skipped.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the app until the screen finishes; the activity it started, or null. */
    private static String runUntilFinished(Activity screen) throws InterruptedException {
        // Up to 100 rounds of 20 ms of real sleep plus 100 ms of looper time, so both real-time
        // waits and delayed tasks get through.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.isFinishing());
        // Takes the recorded start off the list, so a later case does not see an earlier case's
        // activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
