/*
 * Checks the server-configured popup ads that MainActivity shows at its start, across three runs.
 * Two ads are injected into the stub's data and the app is launched to MainActivity. Each
 * reopening of MainActivity with its own intent then counts as the next run. The popup helper
 * identifies the dialog on top by its call-to-action text and by which views it contains. Finally
 * the stub's recorded REPORT_ADS_ACTION requests are compared as sorted id:type pairs.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.stub.StubServer;

/** Job 12: the server-driven ads MainActivity shows at its start. */
@RunWith(RobolectricTestRunner.class)
public class ServerAdsTest {

    @Test
    public void popupFromTheStubIsReportedAndItsClicksOpenTheirTargets() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        // Both ads sit at show position 2. Ad 7 has type 1, up to 5 shows, reporting and action
        // type 3 with a URL; ad 8 has type 2, one show and action type 2 with a package name. Type
        // 1 is expected to render with an icon (hence g) and type 2 with a title (hence i).
        data.add("ads", JsonParser.parseString("[" + ad(7, 1, 5, "adsShowPositionId:2,shouldReport:true,"
                + "adsActionTypeId:3,adsActionData:'https://ads.example/'") + ","
                + ad(8, 2, 1, "adsShowPositionId:2,adsActionTypeId:2,adsActionData:com.example.app") + "]"));
        StubServer server = Host.start(data);
        assertTrue(Host.launchToMain());
        Application app = RuntimeEnvironment.getApplication();

        // Run 1: ad 7 shows; closing it dismisses it. Run 2: it shows again (1 of 5 shows); its
        // call-to-action opens its URL and ends its shows. Run 3: ad 8 opens its Cafe Bazaar page.
        assertEquals("A7g", popup());
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.imgClose).performClick();
        assertFalse(popup.isShowing());
        assertEquals("A7g", open(Host.screen.getIntent()));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCta).performClick();
        // Action type 3 starts an activity whose data string is the ad's URL, unchanged.
        assertEquals("https://ads.example/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("A8i", open(Host.screen.getIntent()));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCta).performClick();
        // Action type 2 puts the package name into a bazaar details URI as its id.
        assertEquals("bazaar://details?id=com.example.app", shadowOf(app).getNextStartedActivity().getDataString());

        // Ad 7 reports its two impressions, the close and the click; ad 8 does not report.
        assertTrue(Host.runUntil(screen -> server.requests("REPORT_ADS_ACTION").size() == 4, 5, false));
        // Sorting makes the check independent of arrival order; the doubled 7:1 is the pair of
        // impressions, which share one report type.
        assertEquals("7:1 7:1 7:2 7:3", server.requests("REPORT_ADS_ACTION").stream()
                .map(report -> report.get("adsId") + ":" + report.get("adsReportTypeId")).sorted()
                .collect(Collectors.joining(" ")));
        server.stop();
    }

    /**
     * Builds a lenient JSON ad, since JsonParser.parseString accepts unquoted keys and values. The
     * hash and ctaTitle come from the id, so ad 7 gets hash h7 and call-to-action text A7. The
     * extra fields are appended as given after a comma.
     */
    static String ad(int id, int type, int showCount, String fields) {
        return "{adsId:" + id + ",hash:h" + id + ",adsTypeId:" + type + ",showCount:" + showCount + ",ctaTitle:A" + id
                + ",hasCloseButton:true,titleTextColor:'#111111',descriptionTextColor:'#111111',backgroundColor:'#eeeeee',"
                + "closeButtonBackgroundColor:'#aa0000',ctaTextColor:'#ffffff',ctaBackgroundColor:'#00aa00'," + fields + "}";
    }

    /**
     * Reopening MainActivity with the given intent counts as the next run; returns the popup code
     * that start shows.
     */
    static String open(Intent intent) {
        Host.open(MainActivity.class, intent);
        return popup();
    }

    /** The ad popup on top, as its call-to-action and g(if), i(mage) or f(ull image); "-" for none. */
    private static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cta = dialog.findViewById(R.id.txtCta);
        if (cta == null) {
            return "-";
        }
        // The icon check comes first, so a dialog with both views gives g; for example "A7" plus g
        // is "A7g", and a dialog with neither view gives f.
        return cta.getText() + (dialog.findViewById(R.id.imgIcon) != null ? "g" : dialog.findViewById(R.id.txtTitle) != null ? "i" : "f");
    }
}
