/*
 * Runs a manual start-up rather than a check. It starts the stub, opens the launcher, accepts the
 * app's permission dialog and lets Host grant the system consent. Then it prints MainActivity's
 * status texts.
 */
package vpn.snake.vpnable;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.stub.StubServer;

/**
 * Starts the app under Robolectric against the stub server (README, "Start"): opens the launcher,
 * grants the VPN permission when asked, hands on each activity the app starts and prints the
 * screens reached, then MainActivity's status.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = Host.start(StubServer.loadData(StubServer.DATA_FILE));
        Host.open(CheckNetworkActivity.class, null);
        // The app's own permission dialog: the user agrees, and the system asks for consent.
        Host.runUntil(screen -> ShadowDialog.getLatestDialog() != null, 10, true);
        // The click relies on the wait above having found a dialog. runUntil returns false without
        // failing, so a timeout shows up here as a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveBtn).performClick();
        // Sixty seconds of app time means at most 600 runUntil steps of 100 ms on the main looper
        // each.
        Host.runUntil(screen -> screen instanceof MainActivity, 60, true);
        System.out.println("status title: " + ((TextView) Host.screen.findViewById(R.id.txtStatusTitle)).getText());
        System.out.println("status description: " + ((TextView) Host.screen.findViewById(R.id.txtStatusDescription)).getText());
        server.stop();
    }
}
