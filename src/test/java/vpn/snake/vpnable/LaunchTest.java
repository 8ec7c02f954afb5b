/*
 * Checks the launcher CheckNetworkActivity: the permission dialog, the IP lookup, whether the
 * country is listed, failing lookups, refused consent and a running tunnel. Each test starts its
 * own stub through Host. The @After stops any tunnel and clears MainApplication.connectionRequest,
 * so the next test does not start with a connection.
 */
package vpn.snake.vpnable;

import static dev.dev7.lib.v2ray.utils.AppConfigs.V2RAY_STATES.V2RAY_CONNECTED;
import static dev.dev7.lib.v2ray.utils.AppConfigs.V2RAY_STATES.V2RAY_CONNECTING;
import static dev.dev7.lib.v2ray.utils.AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import dev.dev7.lib.v2ray.V2rayController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.Activity.SplashActivity;
import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Helper.NetworkHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.stub.StubServer;

/** Job 1: the launcher CheckNetworkActivity, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noTunnel() {
        V2rayController.StopV2ray(app);
        MainApplication.connectionRequest = null;
    }

    private static JsonObject data() throws Exception {
        return StubServer.loadData(StubServer.DATA_FILE);
    }

    /**
     * Grants the permission up front, so no dialog is shown, and waits up to 30 s for the splash.
     */
    private static boolean launchedToSplash() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        Host.open(CheckNetworkActivity.class, null);
        return Host.runUntil(screen -> screen instanceof SplashActivity, 30, true);
    }

    @Test
    public void launch() throws Exception {
        StubServer server = Host.start(data());
        Host.open(CheckNetworkActivity.class, null);
        // With the permission not granted yet, the launcher first shows its own dialog.
        assertTrue(Host.runUntil(screen -> ShadowDialog.getLatestDialog() != null, 10, true));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveBtn).performClick();
        assertTrue(Host.runUntil(screen -> screen instanceof SplashActivity, 30, true));
        NetworkDetails details = NetworkHelper.getNetworkDetails(app);
        assertEquals("127.0.0.1 Germany Stub Loopback ISP", details.getIp() + " " + details.getCountry() + " " + details.getIsp());
        // The launcher picked the stub as its backend, as Host.start configured.
        assertEquals(server.url(), BackendResistanceHelper.getChosenBackendUrl(app));
        // DE is not a listed country: looked up a second time, then taken, and not flagged.
        assertEquals(2, server.requests("json").size());
        assertFalse(ShitCountryHelper.isCurrentUserInShitCountry(app));
    }

    @Test
    public void listedCountryIsLookedUpOnceAndFlagged() throws Exception {
        JsonObject data = data();
        // YE makes the caller address a listed country.
        data.getAsJsonObject("countries").getAsJsonObject("127.0.0.1").addProperty("countryCode", "YE");
        StubServer server = Host.start(data);
        assertTrue(launchedToSplash());
        // A listed country is taken on its first lookup, unlike the two lookups in launch.
        assertEquals(1, server.requests("json").size());
        assertTrue(ShitCountryHelper.isCurrentUserInShitCountry(app));
        assertEquals("YE", ShitCountryHelper.getRealUserCountryCode(app));
    }

    @Test
    public void defaultBackendConfigurationIsFetchedOverHttps() {
        // Host.start is not called here, so these are the app's built-in URLs.
        List<String> urls = new ArrayList<>(BackendResistanceHelper.getResistanceUrls(app));
        urls.addAll(BackendResistanceHelper.getBackendUrls(app));
        for (String url : urls) {
            assertTrue(url, url.startsWith("https://"));
        }
    }

    @Test
    public void failedLookupGoesOnWithEmptyDetailsAfterTheThird() throws Exception {
        StubServer server = Host.start(data());
        AtomicInteger lookups = new AtomicInteger();
        // Port 0 picks a free port. Every request is counted and answered with status 500.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            lookups.incrementAndGet();
            exchange.sendResponseHeaders(500, 0);
            exchange.close();
        });
        failing.start();
        // Replaces the stub's lookup URL that Host.start set, so every lookup fails.
        IpApiCaller.setNetworkDetailsUrls(app, new ArrayList<>(List.of("http://127.0.0.1:" + failing.getAddress().getPort() + "/json")));
        assertTrue(launchedToSplash());
        failing.stop(0);
        // The splash asks for its servers with the empty details too.
        assertTrue(Host.runUntil(screen -> server.requests("GET_SERVERS").size() > 0, 5, true));
        // Three lookups: after the third failure the launch goes on with empty details.
        assertEquals(3, lookups.get());
        assertEquals("", NetworkHelper.getNetworkDetails(app).getCountry());
        // The stub still got exactly one touch request, so the launch reached its backend despite
        // the failed lookups.
        assertEquals(1, server.requests("touch").size());
    }

    @Test
    public void refusedVpnConsentShowsThePermissionDialogAgain() throws Exception {
        StubServer server = Host.start(data());
        Host.open(CheckNetworkActivity.class, null);
        // grantVpn false makes runUntil answer the consent screen with RESULT_CANCELED.
        Host.runUntil(screen -> ShadowDialog.getLatestDialog() != null, 10, false);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.txtPositiveBtn).performClick();
        // Identity comparison: the wait ends when a dialog other than the first one appears.
        assertTrue(Host.runUntil(screen -> ShadowDialog.getLatestDialog() != first, 10, false));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && again.findViewById(R.id.txtNegativeBtn) != null);
        // No lookup happens before consent is granted.
        assertEquals(0, server.requests("json").size());
    }

    @Test
    public void runningTunnelIsStoppedAndReconnected() throws Exception {
        JsonObject data = data();
        Host.start(data);
        // Builds a connection request from the first server's JSON, as the app stores it.
        MainApplication.connectionRequest = new Gson().fromJson("{\"server\":" + data.getAsJsonArray("servers").get(0) + "}", ConnectionRequest.class);
        MainApplication.connectToLastServer();
        // Idling lets the connecting and connected broadcasts go out before the launch.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launchedToSplash());
        List<Object> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            states.add(intent.getSerializableExtra("STATE"));
        }
        // The first two states come from the connection made before the launch. The launcher then
        // stops that tunnel and connects again, giving DISCONNECTED, CONNECTING, CONNECTED.
        assertEquals(List.of(V2RAY_CONNECTING, V2RAY_CONNECTED, V2RAY_DISCONNECTED, V2RAY_CONNECTING, V2RAY_CONNECTED), states);
    }
}
