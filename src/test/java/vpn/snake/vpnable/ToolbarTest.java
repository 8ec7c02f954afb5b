/*
 * Drives MainActivity's toolbar against a running StubServer that Host starts with the loaded stub
 * data, after Host launches the app through to the main screen. Each icon is clicked in turn:
 * privacy must start nothing and show no new dialog, IP check must open a URL, and share opens a
 * dialog whose txtCta starts a chooser. Emptying the stored IP check URL and rebuilding the screen
 * must then hide that icon.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.stub.StubServer;

/** Job 11: MainActivity's toolbar, after the launcher and the splash stored the stub's settings. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @Test
    public void privacyPolicyDoesNothingIpCheckOpensItsUrlShareOpensTheDialog() throws Exception {
        StubServer server = Host.start(StubServer.loadData(StubServer.DATA_FILE));
        assertTrue(Host.launchToMain());
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Host.screen;
        // Kept so the privacy click can be checked to raise no dialog: assertSame fails if a newer
        // dialog has replaced this one.
        Dialog notice = ShadowDialog.getLatestDialog();

        main.findViewById(R.id.imgPrivacyPolicy).performClick();
        // Null means no started intent is left waiting in the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(notice, ShadowDialog.getLatestDialog());

        View imgIpCheck = main.findViewById(R.id.imgIpCheck);
        assertEquals(View.VISIBLE, imgIpCheck.getVisibility());
        imgIpCheck.performClick();
        assertEquals("https://ip-check.example/", shadowOf(app).getNextStartedActivity().getDataString());

        main.findViewById(R.id.imgShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCta).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Without a URL the IP check is hidden.
        ApplicationUtility.with(app).setIpCheckUrl("");
        // Opened afresh with the same intent so that a new screen reads the emptied URL.
        main = Host.open(MainActivity.class, main.getIntent());
        assertEquals(View.GONE, main.findViewById(R.id.imgIpCheck).getVisibility());
        server.stop();
    }
}
