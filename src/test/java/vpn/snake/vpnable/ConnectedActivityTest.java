/*
 * Launches to MainActivity with an update available and backend data that goes out of date at
 * once. Then it opens ConnectedActivity twice. The first opening checks the update call-to-action
 * and the backend refresh. The second, with no update, checks the details, the share chooser and
 * close. The stub's data is edited again after the launch, so later fetches see the new
 * validationPeriod.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vpn.snake.vpnable.Activity.ConnectedActivity;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.stub.StubServer;

/** Job 8: the connected screen, after the launcher and the splash stored the stub's settings. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedActivityTest {

    @Test
    public void showsDetailsUpdateBoxShareCloseAndRefreshesOldBackendData() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        JsonObject settings = data.getAsJsonObject("settings");
        settings.getAsJsonObject("update").addProperty("finalVersionCode", 14);
        // The splash stores backend data that is out of date at once; the refreshed data is not.
        JsonObject backend = settings.getAsJsonObject("backendResistance");
        backend.addProperty("validationPeriod", 0);
        StubServer server = Host.start(data);
        assertTrue(Host.launchToMain());
        // Raised after the launch so the data refreshed from br.json next counts as current.
        backend.addProperty("validationPeriod", 86400000);
        Application app = RuntimeEnvironment.getApplication();

        // An update exists: the box offers it instead of sharing; the old backend data is fetched again.
        ConnectedActivity withUpdate = Host.open(ConnectedActivity.class, null);
        // The wait ends once the app no longer wants to fetch backend data, that is, once the
        // refresh has been stored.
        assertTrue(Host.runUntil(screen -> !BackendResistanceHelper.shouldFetchBackendResistanceData(app), 10, false));
        assertEquals("A new version is available.", text(withUpdate, R.id.txtCtaMessage));
        withUpdate.findViewById(R.id.txtCta).performClick();
        // The update dialog holds the Play Store download view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtPlayStoreDownload));

        // No update: the details seen through the tunnel, share, close; fresh data is not fetched.
        UpdateDialogHelper.setNewUpdateAvailable(13, false);
        ConnectedActivity connected = Host.open(ConnectedActivity.class, null);
        // The details arrive asynchronously, so the ISP text is polled before the other fields are
        // read.
        assertTrue(Host.runUntil(screen -> text(screen, R.id.txtIsp).equals("ISP : Stub Loopback ISP"), 10, false));
        assertEquals("Location : Germany", text(connected, R.id.txtCountryName));
        assertEquals("IP : 127.0.0.1", text(connected, R.id.txtIp));
        connected.findViewById(R.id.txtCta).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        connected.findViewById(R.id.imgClose).performClick();
        assertTrue(connected.isFinishing());
        // Exactly one br.json request in the whole run: the refresh during the first opening. The
        // second opening fetched nothing.
        assertEquals(1, server.requests("br.json").size());
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
