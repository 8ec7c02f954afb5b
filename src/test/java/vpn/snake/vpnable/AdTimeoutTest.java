/*
 * Checks in one test that an after-connect ad that finishes loading past its configured timeout is
 * kept in its slot and not shown. It reuses ConnectTest's startup, run, tap and connects helpers
 * and its stub server.
 */
package vpn.snake.vpnable;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vpn.snake.vpnable.ConnectTest.connects;
import static vpn.snake.vpnable.ConnectTest.run;
import static vpn.snake.vpnable.ConnectTest.tap;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vpn.snake.vpnable.Admob.AdhAc;
import vpn.snake.vpnable.Admob.AdhBc;
import vpn.snake.vpnable.stub.StubServer;

/**
 * Job 5: an ad that loads after its timeout (helpers from ConnectTest). A class of its own: the
 * late ads stay held for the rest of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTimeoutTest {

    @Test
    public void afterConnectAdLoadedAfterItsTimeoutIsNotShown() throws Exception {
        // One second allowed for an ad that takes two to load.
        JsonObject data = StubServer.loadData(StubServer.DATA_FILE);
        data.getAsJsonObject("settings").getAsJsonObject("admob").addProperty("spTimeoutInSeconds", 1);
        ConnectTest.startMain(data);
        // The before-connect ad must be ready before the first tap, so that tap uses it.
        assertTrue(run(AdhBc::isAdReadyToShow, 5));
        tap();
        // Readiness turning false shows the first tap took the before-connect ad.
        assertTrue(run(() -> !AdhBc.isAdReadyToShow(), 5));
        tap();
        // The second tap connects, which opens the connected screen held in Host.screen.
        assertTrue(connects(0));
        Activity connected = Host.screen;
        // The late ad is kept for later, not shown over ConnectedActivity to open it again.
        assertTrue(run(AdhAc::isAdReadyToShow, 5));
        // A never-true condition just lets time pass, so a late show would have happened by now.
        run(() -> false, 2);
        // The same instance means no other screen came on top.
        assertSame(connected, Host.screen);
        ConnectTest.server.stop();
    }
}
