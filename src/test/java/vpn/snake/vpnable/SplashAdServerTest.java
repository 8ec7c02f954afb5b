/*
 * Drives the launcher through the splash with the user's country code set to IR and one or more ad
 * servers listed, then checks the stub's request log and the tunnel state. The shared runner
 * rewrites the stub data and resets static state left by earlier tests. It then starts from
 * CheckNetworkActivity and waits for MainActivity showing the normal server. Each test reads the
 * traffic checks, the failure and connection reports, the app's ad-server flag and the tunnel
 * state.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.Map;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.stub.StubServer;

/**
 * Job 3: a user in a listed country, with foreign ad load on and the VPN prepared, is connected to
 * an ad server on the splash, its traffic checked and reported, before the ads and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdServerTest {

    /** The stub's ad servers; a server whose ip is not 127.0.0.1 fails the traffic check. */
    private static StubServer runToMainActivity(int connectTryCount, String... adServerIps) throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        data.getAsJsonObject("countries").getAsJsonObject("127.0.0.1").addProperty("countryCode", "IR");
        // With 2, the first failing server is checked twice before the failure report says to try
        // the next one; with 1, the report says not to.
        data.getAsJsonObject("settings").addProperty("adServerConnectTryCount", connectTryCount);
        JsonArray adServers = new JsonArray();
        for (int i = 0; i < adServerIps.length; i++) {
            // Each ad server is a deep copy of the first stub entry, so changing its id and ip
            // leaves the template and the other copies untouched. Ids run 101, 102 and so on in
            // argument order, which is why the second server reports 102.
            JsonObject adServer = data.getAsJsonArray("adServers").get(0).getAsJsonObject().deepCopy();
            adServer.addProperty("serverId", 101 + i);
            adServer.addProperty("ip", adServerIps[i]);
            adServers.add(adServer);
        }
        // Replaces the stub's list, so only the given servers exist.
        data.add("adServers", adServers);
        // The tunnel and the ad-server flag are statics an earlier test may have left set.
        V2rayController.StopV2ray(RuntimeEnvironment.getApplication());
        MainApplication.onDisconnectedToAdServer();
        // A null prepare result makes the VPN count as already permitted, so the splash does not
        // wait for a consent screen.
        ShadowVpnService.setPrepareResult(null);
        StubServer server = Host.start(data);
        Host.open(CheckNetworkActivity.class, null);
        // MainActivity is reached whatever happened with the ad servers; the status title shows
        // the normal server list was still loaded.
        assertTrue(Host.runUntil(screen -> screen instanceof MainActivity, 60, true));
        assertEquals("Server: Stub Server One",
                ((TextView) Host.screen.findViewById(R.id.txtStatusTitle)).getText().toString());
        // Stopped before returning, so each test only reads the recorded requests.
        server.stop();
        return server;
    }

    @Test
    public void failedTrafficCheckTriesNextAdServerThenReportsConnected() throws Exception {
        StubServer server = runToMainActivity(2, "10.0.0.1", "127.0.0.1");
        // Two traffic checks on the first ad server, one on the second.
        assertEquals(3, server.requests("GET_IP_DETAILS").size());
        List<Map<String, String>> failed = server.requests("CAN_NOT_CONNECT_TO_AD_SERVER_REPORT");
        assertEquals(1, failed.size());
        assertEquals("true", failed.get(0).get("ShouldTryNextServer"));
        List<Map<String, String>> connected = server.requests("CONNECTED_TO_SERVER_REPORT");
        assertEquals(1, connected.size());
        assertEquals("102", connected.get(0).get("ServerId"));
        assertEquals("adServer", connected.get(0).get("Tag"));
        // The app flag and the live tunnel both stay set after the splash, which is why
        // runToMainActivity clears them before the next test.
        assertTrue(MainApplication.isConnectedToAdServer());
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_CONNECTED, V2rayController.getConnectionState());
    }

    @Test
    public void noNextAdServerGoesOnWithoutAdServer() throws Exception {
        StubServer server = runToMainActivity(2, "10.0.0.1");
        // ShouldTryNextServer is true even with no second server listed; the splash then carries
        // on without an ad server and leaves the tunnel down.
        assertEquals("true", server.requests("CAN_NOT_CONNECT_TO_AD_SERVER_REPORT").get(0).get("ShouldTryNextServer"));
        assertFalse(MainApplication.isConnectedToAdServer());
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
    }

    @Test
    public void connectTriesRunOutThenAdsWithoutAdServer() throws Exception {
        // With a single try, the lone failure report says not to try a next server, and no
        // connection report follows.
        StubServer server = runToMainActivity(1, "10.0.0.1");
        List<Map<String, String>> failed = server.requests("CAN_NOT_CONNECT_TO_AD_SERVER_REPORT");
        assertEquals(1, failed.size());
        assertEquals("false", failed.get(0).get("ShouldTryNextServer"));
        assertTrue(server.requests("CONNECTED_TO_SERVER_REPORT").isEmpty());
        assertFalse(MainApplication.isConnectedToAdServer());
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
    }
}
