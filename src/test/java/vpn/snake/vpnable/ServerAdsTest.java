package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.stream.Collectors;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.stub.StubServer;

/** Job 12: the server-driven ads MainActivity shows at its start, and AdsHelper's filters. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerAdsTest {

    @Test
    public void a_popupFromTheStubIsReportedAndItsClicksOpenTheirTargets() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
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
        assertEquals("https://ads.example/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("A8i", open(Host.screen.getIntent()));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCta).performClick();
        assertEquals("bazaar://details?id=com.example.app", shadowOf(app).getNextStartedActivity().getDataString());

        // Ad 7 reports its two impressions, the close and the click; ad 8 does not report.
        assertTrue(Host.runUntil(screen -> server.requests("REPORT_ADS_ACTION").size() == 4, 5, false));
        assertEquals("7:1 7:1 7:2 7:3", server.requests("REPORT_ADS_ACTION").stream()
                .map(report -> report.get("adsId") + ":" + report.get("adsReportTypeId")).sorted()
                .collect(Collectors.joining(" ")));
        server.stop();
    }

    @Test
    public void b_positionRunCountListedCountryLocaleAndShowCountChooseTheAd() throws Exception {
        // ApplicationUtility keeps the context of its first caller; this test has a new one.
        Field kept = ApplicationUtility.class.getDeclaredField("applicationUtility");
        kept.setAccessible(true);
        kept.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // As the splash stores them: another position, from run 3, listed countries only, another
        // language, and two shows for English.
        ApplicationUtility.with(app).setAdsList(new Gson().fromJson("["
                + ad(1, 1, 1, "adsShowPositionId:3") + ","
                + ad(2, 2, 1, "adsShowPositionId:2,minimumRunCount:3") + ","
                + ad(3, 5, 1, "adsShowPositionId:2,justShowToIranianUser:true") + ","
                + ad(4, 1, 1, "adsShowPositionId:2,locale:fa") + ","
                + ad(5, 1, 2, "adsShowPositionId:2,locale:en") + "]", new TypeToken<ArrayList<Ads>>() { }.getType()));
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.ARG_CONNECTION_REQUESTS,
                (Serializable) new Gson().fromJson("[{server:{title:S}}]", new TypeToken<ArrayList<ConnectionRequest>>() { }.getType()));
        StringBuilder shown = new StringBuilder();
        for (int run = 1; run <= 5; run++) {
            if (run == 5) {
                ShitCountryHelper.onShitCountryDetected(app);
            }
            shown.append(open(intent)).append(' ');
        }
        assertEquals("A5g A5g A2i - A3f ", shown.toString());
    }

    private static String ad(int id, int type, int showCount, String fields) {
        return "{adsId:" + id + ",hash:h" + id + ",adsTypeId:" + type + ",showCount:" + showCount + ",ctaTitle:A" + id
                + ",hasCloseButton:true,titleTextColor:'#111111',descriptionTextColor:'#111111',backgroundColor:'#eeeeee',"
                + "closeButtonBackgroundColor:'#aa0000',ctaTextColor:'#ffffff',ctaBackgroundColor:'#00aa00'," + fields + "}";
    }

    private static String open(Intent intent) {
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
        return cta.getText() + (dialog.findViewById(R.id.imgIcon) != null ? "g" : dialog.findViewById(R.id.txtTitle) != null ? "i" : "f");
    }
}
