/*
 * Stores five ads the way the splash keeps them, then opens MainActivity five times with one
 * connection request and records which ad each opening shows, using ServerAdsTest's helpers. The
 * run count and the flag raised by ShitCountryHelper persist across openings, so the loop's order
 * matters: the flag is raised only before the fifth opening.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.Model.ConnectionRequest;

/** Job 12's rules: AdsHelper's filters and show counts choose the ad MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class AdsFilterTest {

    @Test
    public void positionRunCountListedCountryLocaleAndShowCountChooseTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the splash stores them: another position, from run 3, listed countries only, another
        // language, and two shows for English.
        ApplicationUtility.with(app).setAdsList(new Gson().fromJson("["
                + ServerAdsTest.ad(1, 1, 1, "adsShowPositionId:3") + ","
                + ServerAdsTest.ad(2, 2, 1, "adsShowPositionId:2,minimumRunCount:3") + ","
                + ServerAdsTest.ad(3, 5, 1, "adsShowPositionId:2,justShowToIranianUser:true") + ","
                + ServerAdsTest.ad(4, 1, 1, "adsShowPositionId:2,locale:fa") + ","
                + ServerAdsTest.ad(5, 1, 2, "adsShowPositionId:2,locale:en") + "]", new TypeToken<ArrayList<Ads>>() { }.getType()));
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.ARG_CONNECTION_REQUESTS,
                (Serializable) new Gson().fromJson("[{server:{title:S}}]", new TypeToken<ArrayList<ConnectionRequest>>() { }.getType()));
        StringBuilder shown = new StringBuilder();
        // Each pass is one run of MainActivity, and the runs are counted from 1.
        for (int run = 1; run <= 5; run++) {
            if (run == 5) {
                ShitCountryHelper.onShitCountryDetected(app);
            }
            shown.append(ServerAdsTest.open(intent)).append(' ');
        }
        // Runs 1 and 2 show ad 5 until its two English shows are used up. Run 3 reaches ad 2's
        // minimum run count. Run 4 has nothing left to show, written as "-". Run 5 comes after the
        // flag, so it shows ad 3, which is limited to listed countries. Ad 1's other position and
        // ad 4's other language never match.
        assertEquals("A5g A5g A2i - A3f ", shown.toString());
    }
}
