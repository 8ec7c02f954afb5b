/*
 * Sets up each test's environment and stands in for the system while the app runs. start loads the
 * native library, sets the device id, starts the stub and points the backend and IP-lookup
 * settings at it. open builds an activity and makes it the current screen. runUntil advances the
 * main looper in 100 ms steps. It opens every activity the app starts, answers the VPN consent,
 * and returns results to the activity that asked for them. Tests must call start before launching,
 * since the app's settings come from it.
 */
package vpn.snake.vpnable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Model.BackendResistance;
import vpn.snake.vpnable.stub.StubServer;

/**
 * The host's part for the start and the tests: the app's native library, the device id, the stub
 * server with the settings that point the app at it, and a clock that runs the main looper while
 * it hands on each activity the app starts.
 */
public final class Host {

    /** The screen shown now; an activity started for a result returns to the one below it. */
    public static Activity screen;
    /**
     * Set together when the activity just opened was started for a result. Both are cleared once
     * that result is delivered.
     */
    private static Activity resultReceiver;
    private static Intent resultRequest;

    public static StubServer start(JsonObject data) throws IOException {
        // Robolectric turns System.loadLibrary into a no-op, so the host loads the app's library.
        System.load(new File("target/lib/libnative-lib.so").getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        // The device's id, which Robolectric leaves unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0ffee0ddba11");
        // Port 0 lets the system pick a free port. server.url() then carries it.
        StubServer server = StubServer.start(0, data);
        BackendResistance backendResistance = new BackendResistance();
        backendResistance.setBackendUrls(new ArrayList<>(List.of(server.url())));
        backendResistance.setResistanceUrl(new ArrayList<>(List.of(server.url() + "/br.json")));
        // The maximum validation period keeps the stored settings from ever counting as out of
        // date, unless a test stores other data.
        backendResistance.setValidationPeriod(Integer.MAX_VALUE);
        BackendResistanceHelper.setBackendResistances(app, backendResistance);
        // IP-detail lookups go to the stub's /json path.
        IpApiCaller.setNetworkDetailsUrls(app, new ArrayList<>(List.of(server.url() + "/json")));
        return server;
    }

    public static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // setup drives the activity through create, start and resume before it becomes the screen.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        screen = activity;
        System.out.println("screen: " + activityClass.getSimpleName());
        return activity;
    }

    /**
     * Runs the app until done holds for the screen, at most maxSeconds of the app's time; true
     * when it does. The system's VPN consent is answered with grantVpn.
     */
    public static boolean runUntil(Predicate<Activity> done, int maxSeconds, boolean grantVpn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // maxSeconds * 10 steps of 100 ms give maxSeconds of app time; for example, 60 gives 600
        // steps. The 20 ms real sleep each step lets the stub's threads and background work make
        // progress.
        for (int step = 0; step < maxSeconds * 10 && !done.test(screen); step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A finishing screen opened for a result hands its code and data to the activity
            // below, which becomes the screen again.
            if (resultReceiver != null && screen.isFinishing()) {
                ShadowActivity finished = shadowOf(screen);
                shadowOf(resultReceiver).receiveResult(resultRequest, finished.getResultCode(), finished.getResultIntent());
                screen = resultReceiver;
                resultReceiver = null;
            }
            // Peeked before the app's queue is read, so it can be matched by identity against the
            // intent taken next.
            ShadowActivity.IntentForResult forResult = shadowOf(screen).peekNextStartedActivityForResult();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // Intents without a component are not opened. Only the one without an action is
            // treated as consent; others, such as a chooser, are dropped.
            if (next.getComponent() == null) {
                if (next.getAction() == null) {
                    // The system's VPN consent screen.
                    if (grantVpn) {
                        // With a null prepare result, later prepare calls report consent as
                        // already given.
                        ShadowVpnService.setPrepareResult(null);
                    }
                    // The consent answer goes to the current screen, granted or cancelled as
                    // grantVpn says.
                    shadowOf(screen).receiveResult(next, grantVpn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                }
                continue;
            }
            Activity below = screen;
            open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            // Only an intent that is the same object as the screen's for-result request, with a
            // non-negative request code, gets its result routed back.
            if (forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                resultReceiver = below;
                resultRequest = next;
            }
        }
        // Tested once more so that a timeout returns false instead of throwing.
        return done.test(screen);
    }

    /** Opens the launcher with the VPN permission granted and runs until MainActivity shows. */
    public static boolean launchToMain() throws Exception {
        // Grants the permission up front, so VpnService.prepare asks for nothing during the
        // launch.
        ShadowVpnService.setPrepareResult(null);
        open(CheckNetworkActivity.class, null);
        return runUntil(screen -> screen instanceof MainActivity, 60, true);
    }
}
