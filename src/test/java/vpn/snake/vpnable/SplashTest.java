/*
 * Tests SplashActivity's own start after recreating what the launcher leaves behind. That is the
 * stub started, the backend resistance check run to completion and fixed network details stored.
 * Each test then opens the splash and checks one outcome: the normal path to MainActivity with
 * settings saved, a forced update, no servers, no network, or a failed server list with a tunnel
 * up. The last test covers when the backend resistance list is fetched again. The stub's request
 * log shows what the splash asked for.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Activity.SplashActivity;
import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Helper.NetworkHelper;
import vpn.snake.vpnable.Model.BackendResistance;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.stub.StubServer;

/**
 * Job 2: SplashActivity opened with its own start (the launcher's backend check run and network
 * details stored), and the backend resistance expiry rule.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Robolectric's application, used for the helpers' stored state and for the log of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launched; the tunnel test replaces it with a restarted stub on the same port.
     */
    private StubServer server;

    private static JsonObject data() throws Exception {
        return StubServer.loadData(StubServer.DATA_FILE);
    }

    private void backendCheck() throws Exception {
        // A one-element array lets the lambda set a flag, because it can only capture effectively
        // final locals.
        boolean[] done = {false};
        BackendResistanceHelper.backendResistanceCheck(app, () -> done[0] = true);
        // Sleeping and draining the main looper lets work posted to the main thread run. The loop
        // only ends once the callback has been called.
        while (!done[0]) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the launcher leaves behind: the stub, the chosen backend and the network details. */
    private void launched(JsonObject data) throws Exception {
        server = Host.start(data);
        backendCheck();
        // Network details are stored directly instead of fetched, so the Stub ISP later seen in
        // GET_SERVERS comes from here. Gson's fromJson reads the single-quoted JSON leniently.
        NetworkHelper.setNetworkDetails(app, new Gson().fromJson(
                "{'query':'127.0.0.1','country':'Germany','countryCode':'DE','isp':'Stub ISP','operator':'unknown'}", NetworkDetails.class));
    }

    private static boolean reachesMain() throws Exception {
        return Host.runUntil(screen -> screen instanceof MainActivity, 20, true);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void splash() throws Exception {
        JsonObject data = data();
        data.getAsJsonObject("settings").addProperty("directLink", "https://download.example/splash.apk");
        launched(data);
        // Emptied first, so the check after the splash shows the list was replaced with the stub's
        // /json address.
        IpApiCaller.setNetworkDetailsUrls(app, new ArrayList<>());
        SplashActivity splash = Host.open(SplashActivity.class, null);
        assertTrue(reachesMain());
        // The splash's progress label is read from its window after it handed off and must be at
        // least 70 percent; for example "85%" parses to 85.
        assertTrue(Integer.parseInt(text(splash.getWindow().getDecorView(), R.id.txtProgressPercent).replace("%", "")) >= 70);
        // The server list request carries the ISP from the stored network details.
        assertEquals("Stub ISP", server.requests("GET_SERVERS").get(0).get("Isp"));
        assertEquals("https://download.example/splash.apk", ApplicationUtility.with(app).getDirectLink());
        assertEquals(List.of(server.url() + "/json"), IpApiCaller.getNetworkDetailsUrls(app));
        assertEquals(86400000, BackendResistanceHelper.getBackendResistances(app).getValidationPeriod());
        assertEquals("Server: Stub Server One", text(Host.screen.getWindow().getDecorView(), R.id.txtStatusTitle));
    }

    @Test
    public void forcedUpdateShowsTheUpdateDialogOnly() throws Exception {
        JsonObject data = data();
        JsonObject update = data.getAsJsonObject("settings").getAsJsonObject("update");
        // With isForce true, the update dialog is the only outcome and the splash never hands off
        // to MainActivity.
        update.addProperty("finalVersionCode", 14);
        update.addProperty("isForce", true);
        launched(data);
        Host.open(SplashActivity.class, null);
        assertFalse(Host.runUntil(screen -> screen instanceof MainActivity, 5, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An INVISIBLE close icon leaves the forced dialog with no way to be dismissed.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imgClose).getVisibility());
        // The stored forced update is shown on the next start, before any request.
        Host.open(SplashActivity.class, null);
        // A different dialog object shows the second start built its own, and GET_SERVERS stays at
        // the single request from the first start.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtPlayStoreDownload));
        assertEquals(1, server.requests("GET_SERVERS").size());
    }

    @Test
    public void noServersShowsTheServerNotFoundDialog() throws Exception {
        JsonObject data = data();
        // With an empty server list, the splash ends on a dialog whose positive button reads Close
        // the app.
        data.add("servers", new JsonArray());
        launched(data);
        Host.open(SplashActivity.class, null);
        assertFalse(Host.runUntil(screen -> screen instanceof MainActivity, 5, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Close the app", text(dialog.getWindow().getDecorView(), R.id.txtPositiveBtn));
    }

    @Test
    public void offlineShowsTheRetryDialogUntilOnline() throws Exception {
        launched(data());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.open(SplashActivity.class, null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet", shadowOf(retry).getTitle().toString());
        // Retrying while still offline replaces the dialog with a new one and sends no server
        // request.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(retry, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.requests("GET_SERVERS").size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(reachesMain());
        assertEquals(1, server.requests("GET_SERVERS").size());
    }

    @Test
    public void getServersErrorDisconnectsTheTunnelAndRetries() throws Exception {
        JsonObject data = data();
        launched(data);
        // A connection request and a running tunnel, built from the stub's first server config,
        // model a user who is already connected when the splash starts.
        MainApplication.connectionRequest = new ConnectionRequest();
        V2rayController.StartV2ray(app, "", data.getAsJsonArray("servers").get(0).getAsJsonObject().get("ovpnFileBody").getAsString(), new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the stub makes the server list request fail.
        server.stop();
        Host.open(SplashActivity.class, null);
        // Disconnected, then the retry fails again with no tunnel left: the retry dialog.
        assertTrue(Host.runUntil(screen -> ShadowAlertDialog.getLatestAlertDialog() != null, 10, true));
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        // The disconnect also clears the app's stored connection request.
        assertNull(MainApplication.connectionRequest);
        // A new stub on the old port, so the stored backend address reaches it again.
        server = StubServer.start(server.port(), data);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(reachesMain());
    }

    @Test
    public void backendResistanceIsFetchedOnlyWhenExpired() throws Exception {
        launched(data());
        // The first check found a list that was still valid and fetched nothing.
        assertEquals(0, server.requests("br.json").size());
        BackendResistance expired = BackendResistanceHelper.getBackendResistances(app);
        // A validation period of 0 makes the stored list count as expired.
        expired.setValidationPeriod(0);
        BackendResistanceHelper.setBackendResistances(app, expired);
        backendCheck();
        assertEquals(1, server.requests("br.json").size());
        // The refetched list brings the validation period back.
        assertEquals(86400000, BackendResistanceHelper.getBackendResistances(app).getValidationPeriod());
        // One touch request per check, so the backend is probed even when no list is fetched.
        assertEquals(2, server.requests("touch").size());
    }
}
