/*
 * Runs the launcher from CheckNetworkActivity with a stub that carries one full-page failure ad
 * and chosen AdMob unit ids, then follows where the splash goes. With the stub units, the splash
 * ad shows and closes straight into MainActivity, and the before-connect ad is preloaded. With
 * empty ids, the failure ad's screen appears instead, reports its impression and close, and leads
 * on to MainActivity. The second test also presses back on the splash, on both full-page ad
 * screens and on MainActivity.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Activity.SplashActivity;
import vpn.snake.vpnable.Admob.AdhBc;
import vpn.snake.vpnable.Ads.AdsFullPageTypeOneActivity;
import vpn.snake.vpnable.Ads.AdsFullPageTypeTwoActivity;
import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.stub.StubServer;

/**
 * Job 4: the splash's AdMob ad, its failure ad and the before-connect preload; job 13: the back
 * key on the splash, the full-page ads and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {

    /** A full-page ad (type 6) at the splash-failure position (3), shown once, reporting. */
    private static final String FAILURE_AD = "[{\"adsId\": 7, \"hash\": \"splash-failure\", \"adsTypeId\": 6,"
            + " \"adsShowPositionId\": 3, \"showCount\": 1, \"shouldReport\": true, \"hasCloseButton\": true,"
            + " \"title\": \"Stub Offer\", \"titleTextColor\": \"#000000\", \"description\": \"An ad.\","
            + " \"descriptionTextColor\": \"#000000\", \"backgroundColor\": \"#FFFFFF\", \"ctaTitle\": \"Open\","
            + " \"ctaTextColor\": \"#FFFFFF\", \"ctaBackgroundColor\": \"#0000FF\", \"closeButtonBackgroundColor\": \"#888888\"}]";

    /** Starts the launcher with the failure ad configured and the given splash and before-connect ad units. */
    private static StubServer launch(String splashAdUnit, String beforeConnectAdUnit) throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        // Replaces the stub's ads with the failure ad alone, so any report in the request log
        // comes from it.
        data.add("ads", JsonParser.parseString(FAILURE_AD));
        JsonObject admob = data.getAsJsonObject("settings").getAsJsonObject("admob");
        // Both unit ids go into the admob object of the settings the stub serves.
        admob.addProperty("admobSplash", splashAdUnit);
        admob.addProperty("admobBc", beforeConnectAdUnit);
        // Marks the VPN as already prepared, so the splash skips the permission request.
        ShadowVpnService.setPrepareResult(null);
        StubServer server = Host.start(data);
        Host.open(CheckNetworkActivity.class, null);
        // Returns without waiting, so each test chooses which screen to wait for.
        return server;
    }

    @Test
    public void splashAdShownAndClosedOpensMainActivity() throws Exception {
        StubServer server = launch("stub-splash", "stub-before-connect");
        assertTrue(Host.runUntil(screen -> screen instanceof MainActivity, 60, true));
        assertEquals("Server: Stub Server One",
                ((TextView) Host.screen.findViewById(R.id.txtStatusTitle)).getText().toString());
        // The closed ad goes straight on: the failure ad's screen never reported an impression.
        assertTrue(server.requests("REPORT_ADS_ACTION").isEmpty());
        // isAdReadyToShow is static, so it reflects the app's state after the splash has finished.
        assertTrue("before-connect ad preloaded", AdhBc.isAdReadyToShow());
        server.stop();
    }

    @Test
    public void failedSplashAdShowsFullPageAdThenMainActivity() throws Exception {
        StubServer server = launch("", "");
        // The test waits for the splash itself first, so that back is pressed while the splash is
        // on top.
        assertTrue(Host.runUntil(screen -> screen instanceof SplashActivity, 20, true));
        // Job 13: the splash ignores back.
        Host.screen.onBackPressed();
        assertFalse(Host.screen.isFinishing());

        // The failure ad of type 6 opens AdsFullPageTypeTwoActivity.
        assertTrue(Host.runUntil(screen -> screen instanceof AdsFullPageTypeTwoActivity, 20, true));
        Activity fullPage = Host.screen;
        assertEquals("Stub Offer", ((TextView) fullPage.findViewById(R.id.txtTitle)).getText().toString());
        // Back is pressed before the close button, to show that only the button leaves the ad.
        fullPage.onBackPressed();
        assertFalse(fullPage.isFinishing());
        fullPage.findViewById(R.id.imgClose).performClick();
        assertTrue(Host.runUntil(screen -> screen instanceof MainActivity, 20, true));
        // Its impression and its close.
        assertEquals(2, server.requests("REPORT_ADS_ACTION").size());
        // The stub stops here; the checks below make no requests.
        server.stop();

        // The other full-page ad ignores back too.
        Ads ad = new Gson().fromJson(FAILURE_AD, Ads[].class)[0];
        Activity typeOne = Robolectric.buildActivity(AdsFullPageTypeOneActivity.class,
                new Intent().putExtra(AdsFullPageTypeOneActivity.ARG_ADS, ad)).setup().get();
        typeOne.onBackPressed();
        assertFalse(typeOne.isFinishing());

        // MainActivity exits on the second back only.
        Activity main = Host.screen;
        main.onBackPressed();
        // The first back only shows the toast and keeps the activity open.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
