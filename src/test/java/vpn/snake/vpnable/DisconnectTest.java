/*
 * Reuses ConnectTest's static server, main and helpers, so startMain must run before any tap. This
 * class has no @After, so ConnectTest.server is stopped by hand at the end. It confirms during
 * connecting, cancels while connected and confirms while connected, in that order, each through
 * the close-confirm dialog.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vpn.snake.vpnable.ConnectTest.assertStatus;
import static vpn.snake.vpnable.ConnectTest.dialogWith;
import static vpn.snake.vpnable.ConnectTest.run;
import static vpn.snake.vpnable.ConnectTest.tap;

import android.view.View;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs.V2RAY_STATES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vpn.snake.vpnable.Activity.ConnectedActivity;
import vpn.snake.vpnable.Activity.DisconnectedActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Admob.AdhBc;
import vpn.snake.vpnable.stub.StubServer;

/** Job 7: disconnecting from MainActivity (helpers from ConnectTest). */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    private static void answerConfirmDialog(int button) {
        // Uses the last close-confirm dialog shown. If none was shown, dialogWith returns null and
        // this throws.
        dialogWith(R.string.connection_close_confirm).findViewById(button).performClick();
    }

    @Test
    public void confirmedDisconnectShowsAdStopsAndOpensDisconnectedScreen() throws Exception {
        ConnectTest.startMain(StubServer.loadData(StubServer.DATA_FILE));
        tap();
        assertTrue(run(() -> !AdhBc.isAdReadyToShow(), 5));

        // While connecting a tap asks too; confirming stops the tunnel with no ad and no
        // DisconnectedActivity, as no live connection ended.
        tap();
        // The previous tap started connecting; this one brings up the confirm dialog.
        tap();
        answerConfirmDialog(R.id.txtPositiveBtn);
        run(() -> false, 2);
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        // Null means the disconnecting wait dialog was never shown at all.
        assertNull(dialogWith(R.string.al_prgs_disconnecting));
        assertTrue(Host.screen instanceof MainActivity);

        // Connects again so that the rest of the test has a live connection.
        tap();
        assertTrue(run(() -> Host.screen instanceof ConnectedActivity, 20));

        // Cancelling keeps the connection.
        tap();
        answerConfirmDialog(R.id.txtNegativeBtn);
        run(() -> false, 2);
        assertEquals(V2RAY_STATES.V2RAY_CONNECTED, V2rayController.getConnectionState());
        assertStatus(R.string.sh_msg_connected, R.color.csmc_connected, View.GONE);
        assertTrue(Host.screen instanceof ConnectedActivity);

        // Confirming: the before-disconnect ad (its wait dialog), the stop, DisconnectedActivity.
        tap();
        answerConfirmDialog(R.id.txtPositiveBtn);
        assertTrue(run(() -> Host.screen instanceof DisconnectedActivity, 20));
        // The disconnecting wait dialog was shown and is now gone.
        assertFalse(dialogWith(R.string.al_prgs_disconnecting).isShowing());
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        assertStatus(R.string.sh_msg_disconnected, R.color.csmc_disconnected, View.GONE);
        ConnectTest.server.stop();
    }
}
