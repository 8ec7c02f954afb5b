/*
 * Drives MainActivity's connect button against the stub server. It checks the status card, the
 * V2Ray state, the reports the stub receives and the dialogs shown. The static helpers share the
 * server and main fields that startMain sets, and DisconnectTest reuses them. The @After stops
 * whichever server the latest startMain started. Each connect test first taps once to use up the
 * before-connect ad the splash preloaded, then taps again to connect.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.JsonObject;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs.V2RAY_STATES;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;

import vpn.snake.vpnable.Activity.ConnectedActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Activity.SplashActivity;
import vpn.snake.vpnable.Admob.AdhBc;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.stub.StubServer;

/** Job 5 (connect on MainActivity) and job 6 (the splash's ad-server tunnel on MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Set by startMain for the current test. They are static so that helpers called from
     * DisconnectTest see the same objects.
     */
    static StubServer server;
    static MainActivity main;

    /** The stub's data with its first server's address other than the caller's. */
    static JsonObject unreachableFirstServer() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        // Only the first server's ip changes. The failure tests rely on checks through it failing
        // while server two stays usable.
        data.getAsJsonArray("servers").get(0).getAsJsonObject().addProperty("ip", "10.0.0.1");
        return data;
    }

    /** Runs the launcher, VPN permission granted, against the stub until MainActivity shows. */
    static void startMain(JsonObject data) throws Exception {
        server = Host.start(data);
        // The V2Ray stand-in keeps its state across the methods of a class.
        V2rayController.StopV2ray(RuntimeEnvironment.getApplication());
        assertTrue(Host.launchToMain());
        main = (MainActivity) Host.screen;
    }

    static void tap() {
        main.findViewById(R.id.imgConnectionStatusImage).performClick();
    }

    /**
     * Adapts a plain condition to Host.runUntil's screen predicate, always granting VPN consent.
     * It returns whether the condition held within that many seconds of app time. Given a
     * condition that is always false, it just advances the app by those seconds.
     */
    static boolean run(java.util.function.BooleanSupplier done, int seconds) throws Exception {
        return Host.runUntil(screen -> done.getAsBoolean(), seconds, true);
    }

    static String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Counts the stub's recorded requests with that name. The count is cumulative since this
     * test's server started, splash traffic included.
     */
    static int requests(String name) {
        return server.requests(name).size();
    }

    static boolean says(int description) {
        return text(R.id.txtStatusDescription).equals(main.getString(description));
    }

    /** Runs until ConnectedActivity shows and the stub has more connected reports than before. */
    static boolean connects(int reportsBefore) throws Exception {
        // reportsBefore lets callers skip reports already made, such as the splash's ad-server
        // tunnel report, which makes tapLeavesAdServerTunnelForUsersServer pass 1.
        return run(() -> Host.screen instanceof ConnectedActivity
                && requests("CONNECTED_TO_SERVER_REPORT") > reportsBefore, 20);
    }

    /** The status card's description, colour and spinning connecting image. */
    static void assertStatus(int description, int color, int connectingImage) {
        assertEquals(main.getString(description), text(R.id.txtStatusDescription));
        CardView card = main.findViewById(R.id.crdStatus);
        // The card holds a ColorStateList, so its default colour is compared with the resolved
        // resource colour.
        assertEquals(main.getColor(color), card.getCardBackgroundColor().getDefaultColor());
        assertEquals(connectingImage, main.findViewById(R.id.imgConnectingStatusImage).getVisibility());
    }

    /** The last dialog shown so far that holds the text. */
    static Dialog dialogWith(int string) {
        String text = RuntimeEnvironment.getApplication().getString(string);
        Dialog found = null;
        // Every dialog ever shown is scanned, not only open ones, and the last match wins. A
        // dismissed dialog can therefore be returned, so callers use isShowing to tell whether it
        // is still up. The result is null when nothing matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (hasText(dialog.getWindow().getDecorView(), text)) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Depth-first search of the view tree. contentEquals compares the TextView's CharSequence, so
     * styled text matches without conversion.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // For a view that is not a ViewGroup, the condition fails at once and no child is visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tapConnectsThroughTrafficCheckToConnectedScreen() throws Exception {
        startMain(StubServer.loadData(StubServer.DATA_FILE));
        assertEquals(main.getString(R.string.sh_server_title) + "Stub Server One", text(R.id.txtStatusTitle));
        // The first tap below needs the preloaded ad to be ready, otherwise it would start the
        // connection instead.
        assertTrue(run(AdhBc::isAdReadyToShow, 5));

        // The tap shows the before-connect ad the splash preloaded; the user's server is not
        // started after it.
        tap();
        // The ad counts as shown once it is no longer ready to show.
        assertTrue(run(() -> !AdhBc.isAdReadyToShow(), 5));
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());

        tap();
        assertStatus(R.string.sh_msg_connecting, R.color.csmc_connecting, View.VISIBLE);
        assertTrue(connects(0));

        assertStatus(R.string.sh_msg_connected, R.color.csmc_connected, View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.linearProgressBar).getVisibility());
        // One GET_IP_DETAILS means the traffic check passed on its first try.
        assertEquals(1, requests("GET_IP_DETAILS"));
        // ServerId 1 is the server titled "Stub Server One" above.
        assertEquals("1", server.requests("CONNECTED_TO_SERVER_REPORT").get(0).get("ServerId"));
        // The after-connect ad's wait dialog came and went before ConnectedActivity.
        assertFalse(dialogWith(R.string.al_prgs_connected).isShowing());
    }

    @Test
    public void failedTrafficCheckReportsAndConnectsToNextServer() throws Exception {
        JsonObject data = unreachableFirstServer();
        // Three tries of the traffic check on the unreachable first server.
        data.getAsJsonObject("settings").addProperty("trafficCheckTryCount", 3);
        startMain(data);
        tap();
        assertTrue(run(() -> !AdhBc.isAdReadyToShow(), 5));
        tap();

        // The check's bar advances each second: 100 / (3 tries * 2 s) = 16% a tick.
        assertTrue(run(() -> text(R.id.txtProgressPercent).equals("32%"), 10));
        // Two ticks in (32%), the check is still running, so the description is still the
        // start-checking text.
        assertEquals(main.getString(R.string.sh_msg_start_checking), text(R.id.txtStatusDescription));

        // Each try is one GET_IP_DETAILS; when they run out the tunnel stops and the next server
        // is asked for.
        assertTrue(run(() -> says(R.string.sh_msg_server_is_not_reachable), 10));
        // Three requests, one per try, matching trafficCheckTryCount.
        assertEquals(3, requests("GET_IP_DETAILS"));
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        // While the next server is fetched, progressBar shows and the check's linearProgressBar is
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearProgressBar).getVisibility());

        assertTrue(connects(0));
        // The failure report names connection request 1, the one for the first server.
        assertEquals("1", server.requests("CAN_NOT_CONNECT_TO_SERVER_REPORT").get(0).get("ConnectionRequestId"));
        assertEquals(main.getString(R.string.sh_server_title) + "Stub Server Two", text(R.id.txtStatusTitle));
        assertEquals("2", server.requests("CONNECTED_TO_SERVER_REPORT").get(0).get("ServerId"));
        // Four GET_IP_DETAILS in all: three failed tries on server one and one passing check on
        // server two.
        assertEquals(4, requests("GET_IP_DETAILS"));
    }

    @Test
    public void tapChecksCancelAndFailureState() throws Exception {
        startMain(unreachableFirstServer());
        Application app = RuntimeEnvironment.getApplication();

        // Offline: the internet dialog; a forced update: the update dialog. Neither asks consent.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Saved so the network can be restored after the offline tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap();
        assertNotNull(dialogWith(R.string.al_ip_title));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        UpdateDialogHelper.setNewUpdateAvailable(99, true);
        tap();
        assertNotNull(dialogWith(R.string.al_ud_title));
        // Cleared so that the later taps in this test are not stopped by the update dialog.
        UpdateDialogHelper.setNewUpdateAvailable(0, false);
        // No activity was started and no tunnel came up, so both checks ended the tap before
        // consent or connection.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());

        // Without VPN permission the system's consent is asked; once granted the tap goes on.
        ShadowVpnService.setPrepareResult(new Intent());
        tap();
        // peekNextStartedActivity leaves the intent queued. It has no component, which marks it
        // for Host.runUntil as the consent screen; run then consumes and grants it.
        assertNull(shadowOf(app).peekNextStartedActivity().getComponent());
        assertTrue(run(() -> !AdhBc.isAdReadyToShow(), 5));
        tap();
        // A tap during the traffic check cancels it: tunnel stopped, no more tries, no report.
        assertTrue(run(() -> requests("GET_IP_DETAILS") == 1, 10));
        tap();
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        // Four idle seconds give time for further tries or a failure report to arrive, which the
        // asserts below rule out.
        run(() -> false, 4);
        assertStatus(R.string.sh_msg_disconnected, R.color.csmc_disconnected, View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.linearProgressBar).getVisibility());
        assertEquals(1, requests("GET_IP_DETAILS"));
        assertEquals(0, requests("CAN_NOT_CONNECT_TO_SERVER_REPORT"));

        // A tap in the failure state leaves it for the plain disconnected view.
        tap();
        assertTrue(run(() -> says(R.string.sh_msg_server_is_not_reachable), 10));
        // This tap comes while the failure message is showing.
        tap();
        assertStatus(R.string.sh_msg_disconnected, R.color.csmc_disconnected, View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        // No failure report follows, so no new server is fetched and connected.
        run(() -> false, 3);
        assertEquals(0, requests("CAN_NOT_CONNECT_TO_SERVER_REPORT"));
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());

        // An empty server list shows the error dialog at once; reloading goes back to the splash.
        Host.open(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.ARG_CONNECTION_REQUESTS, new ArrayList<>()));
        ((AlertDialog) dialogWith(R.string.al_ns_title)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so the splash's start is queued before it is
        // peeked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The splash leaves the ad-server tunnel up: a user in a listed country with the VPN prepared. */
    private void startOnAdServerTunnel(boolean beforeConnectAd) throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        data.getAsJsonObject("countries").getAsJsonObject("127.0.0.1").addProperty("countryCode", "IR");
        // isBcEnable switches the before-connect ad on or off for this start.
        data.getAsJsonObject("settings").getAsJsonObject("admob").addProperty("isBcEnable", beforeConnectAd);
        startMain(data);
        assertTrue(MainApplication.isConnectedToAdServer());
        assertEquals(V2RAY_STATES.V2RAY_CONNECTED, V2rayController.getConnectionState());
        assertStatus(R.string.sh_msg_disconnected, R.color.csmc_disconnected, View.GONE);
    }

    @Test
    public void tapLeavesAdServerTunnelForUsersServer() throws Exception {
        startOnAdServerTunnel(false);
        tap();
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        // connects(1) looks past the splash's ad-server tunnel report.
        assertTrue(connects(1));
        assertFalse(MainApplication.isConnectedToAdServer());
        // Index 1 is the second connected report, the one for the user's server 1.
        assertEquals("1", server.requests("CONNECTED_TO_SERVER_REPORT").get(1).get("ServerId"));
        assertStatus(R.string.sh_msg_connected, R.color.csmc_connected, View.GONE);
    }

    @Test
    public void beforeConnectAdOnAdServerTunnelOnlyStopsIt() throws Exception {
        startOnAdServerTunnel(true);
        assertTrue(AdhBc.isAdReadyToShow());
        tap();
        // Idle seconds that would let a connection, and its report, happen if the tap started one.
        run(() -> false, 3);
        assertFalse(AdhBc.isAdReadyToShow());
        assertFalse(MainApplication.isConnectedToAdServer());
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        // Still only the splash's report, so the tap that showed the ad never connected the user's
        // server.
        assertEquals(1, requests("CONNECTED_TO_SERVER_REPORT"));
        assertStatus(R.string.sh_msg_disconnected, R.color.csmc_disconnected, View.GONE);
    }
}
