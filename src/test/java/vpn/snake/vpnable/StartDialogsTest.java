/*
 * Records which dialog MainActivity puts on top at each start as one letter: U for update, S for
 * share, R for rate and - for the notice alone. The whole run string is then compared at the end.
 * Between starts, the update state is changed through UpdateDialogHelper and ApplicationUtility,
 * and a listed country is flagged through ShitCountryHelper. Runs the test does not start are only
 * counted. The update dialog's buttons are clicked and the data of each started activity is
 * checked.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.Model.UpdateDetails;
import vpn.snake.vpnable.stub.StubServer;

/** Job 10: the dialog MainActivity opens at its start, by update state and run count. */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    @Test
    public void updateRateOrShareDialogByUpdateStateAndRunCount() throws Exception {
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        JsonObject settings = data.getAsJsonObject("settings");
        // A final version code of 14 from the stub makes run 1 offer an update that is not forced.
        settings.getAsJsonObject("update").addProperty("finalVersionCode", 14);
        settings.add("reviewRunIndexes", JsonParser.parseString("[2, 4]"));
        StubServer server = Host.start(data);
        assertTrue(Host.launchToMain());
        Application app = RuntimeEnvironment.getApplication();
        // The first start's letter is read before any click, so the string begins with run 1.
        StringBuilder shown = new StringBuilder().append(startDialog());

        // Run 1, an update that is not forced: it closes, has no extra row, and opens the store.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.imgClose).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.lnlMoreItems).getVisibility());
        update.findViewById(R.id.txtPlayStoreDownload).performClick();
        // The store button opens the Play listing for the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=vpn.snake.vpnable", nextUrl(app));
        assertFalse(update.isShowing());

        // Run 2, a forced update for a user in a listed country: no close, the extra row, stays open.
        UpdateDialogHelper.setNewUpdateAvailable(14, true);
        ApplicationUtility.with(app).setUpdateDetails(new UpdateDetails(14, true));
        // Flagging a listed country is what makes the extra download row visible.
        ShitCountryHelper.onShitCountryDetected(app);
        shown.append(open());
        update = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, update.findViewById(R.id.imgClose).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.lnlMoreItems).getVisibility());
        update.findViewById(R.id.txtTelegramDownload).performClick();
        assertEquals("https://t.me/VpnsHome", nextUrl(app));
        update.findViewById(R.id.txtDirectDownload).performClick();
        assertEquals("https://download.example/vpnable.apk", nextUrl(app));
        // Neither link closes a forced dialog.
        assertTrue(update.isShowing());

        // No update from run 3: rate at the 2nd and 4th ask, share on run 10 but not on run 20,
        // where the rate dialog shows. Runs 5-9 and 11-19 are counted without a start here.
        UpdateDialogHelper.setNewUpdateAvailable(13, false);
        shown.append(open()).append(open());
        // Each skipped run adds one to the count, so the start after the loop is run 20.
        for (int run = 5; run < 20; run++) {
            if (run == 10) {
                shown.append(open());
            } else {
                ApplicationUtility.with(app).increaseRunCount();
            }
        }
        shown.append(open());
        // U at runs 1 and 2, - at run 3, R at run 4, S at run 10 and R at run 20.
        assertEquals("UU-RSR", shown.toString());
        server.stop();
    }

    private static char open() {
        // Reopening with the current screen's intent counts as the next run, which the run numbers
        // in the test rely on.
        Host.open(MainActivity.class, Host.screen.getIntent());
        return startDialog();
    }

    /** The dialog on top after a start: the notice MainActivity always shows first, or the one above it. */
    private static char startDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checked in order: update, then share, then the alert message compared with the rate
        // alert string; any other message gives -.
        if (dialog.findViewById(R.id.txtPlayStoreDownload) != null) {
            return 'U';
        }
        if (dialog.findViewById(R.id.txtShareDescription) != null) {
            return 'S';
        }
        CharSequence message = ((TextView) dialog.findViewById(android.R.id.message)).getText();
        return message.toString().equals(dialog.getContext().getString(R.string.al_f_alert_message)) ? 'R' : '-';
    }

    private static String nextUrl(Application app) {
        // Takes the next started activity off the queue, so each call reads the one started by the
        // latest click.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }
}
