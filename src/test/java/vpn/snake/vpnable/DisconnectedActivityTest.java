/*
 * Launches to MainActivity, then opens DisconnectedActivity three times against the same stub.
 * First the caller address maps to an unlisted country, then it maps to a listed one. The stub's
 * data is edited in place between openings, so the next lookup sees the new country code. The
 * checks cover the shown details, the stored country, the flag, and that only one
 * SET_REAL_USER_DETAILS report is sent.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import vpn.snake.vpnable.Activity.DisconnectedActivity;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.stub.StubServer;

/** Job 9: the disconnected screen, after the launcher and the splash stored the stub's settings. */
@RunWith(RobolectricTestRunner.class)
public class DisconnectedActivityTest {

    @Test
    public void showsDetailsStoresTheCountryAndReportsAListedCountryOnce() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        StubServer server = Host.start(data);
        assertTrue(Host.launchToMain());
        Application app = RuntimeEnvironment.getApplication();

        // A country that is not listed: shown and stored, not reported.
        Activity disconnected = open();
        assertEquals("Location : Germany", text(disconnected, R.id.txtCountryName));
        assertEquals("IP : 127.0.0.1", text(disconnected, R.id.txtIp));
        assertEquals("ISP : Stub Loopback ISP", text(disconnected, R.id.txtIsp));
        assertEquals("DE", ShitCountryHelper.getRealUserCountryCode(app));

        // The address now maps to a listed country: the user is flagged and reported, once.
        data.getAsJsonObject("countries").getAsJsonObject("127.0.0.1").addProperty("countryCode", "IR");
        // The first opening after the change flags the user and reports it.
        open();
        assertTrue(Host.runUntil(screen -> server.requests("SET_REAL_USER_DETAILS").size() == 1, 5, false));
        // The second opening finds the user already flagged. The one idle second below gives any
        // second report time to arrive.
        open();
        Host.runUntil(screen -> false, 1, false);
        List<Map<String, String>> reports = server.requests("SET_REAL_USER_DETAILS");
        assertEquals(1, reports.size());
        assertEquals("IR", reports.get(0).get("CountryCode"));
        assertEquals("1", reports.get(0).get("UserId"));
        assertEquals("IR", ShitCountryHelper.getRealUserCountryCode(app));
        assertTrue(ShitCountryHelper.isCurrentUserInShitCountry(app));
        server.stop();
    }

    /**
     * Opens DisconnectedActivity and waits until the ISP text no longer ends with "-", which these
     * tests take as the details having loaded.
     */
    private static Activity open() throws Exception {
        Activity activity = Host.open(DisconnectedActivity.class, null);
        assertTrue(Host.runUntil(screen -> !text(screen, R.id.txtIsp).endsWith("-"), 10, false));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
