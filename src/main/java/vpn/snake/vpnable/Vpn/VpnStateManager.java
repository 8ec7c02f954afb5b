/*
 * Maps V2Ray state names to three states and reports only changes to the one registered listener.
 * lastConnectionStatus is shared by updateState and onStartVpnCalled, and initialize resets it to
 * disconnected along with setting the new listener.
 */
package vpn.snake.vpnable.Vpn;

import dev.dev7.lib.v2ray.utils.AppConfigs;

import vpn.snake.vpnable.Helper.VpnStateHandler;
import vpn.snake.vpnable.Interface.OnVpnStateChangeListener;

/**
 * The state rules of VpnStateHandler without views: a screen that has no status views (the
 * splash) hears of real transitions through its listener.
 */
public class VpnStateManager {

    private static int lastConnectionStatus = VpnStateHandler.STATE_DISCONNECTED;
    private static OnVpnStateChangeListener onVpnStateChangeListener;

    public static void initialize(OnVpnStateChangeListener listener) {
        onVpnStateChangeListener = listener;
        lastConnectionStatus = VpnStateHandler.STATE_DISCONNECTED;
    }

    public static void updateState(String v2rayState) {
        int connectionStatus;
        // Any name but the two matched, even an unknown one, counts as disconnected; a null string
        // throws NullPointerException in the switch.
        switch (v2rayState) {
            case "V2RAY_CONNECTED":
                connectionStatus = VpnStateHandler.STATE_CONNECTED;
                break;
            case "V2RAY_CONNECTING":
                connectionStatus = VpnStateHandler.STATE_CONNECTING;
                break;
            default:
                connectionStatus = VpnStateHandler.STATE_DISCONNECTED;
                break;
        }

        // Repeats are dropped, so the listener hears each transition once.
        if (connectionStatus == lastConnectionStatus) {
            return;
        }
        int previousStatus = lastConnectionStatus;
        lastConnectionStatus = connectionStatus;
        // The state is still tracked with no listener set, and nothing is replayed to a listener
        // set later.
        if (onVpnStateChangeListener == null) {
            return;
        }
        if (connectionStatus == VpnStateHandler.STATE_DISCONNECTED) {
            onVpnStateChangeListener.onDisconnected();
        } else if (connectionStatus == VpnStateHandler.STATE_CONNECTING) {
            onVpnStateChangeListener.onConnecting();
        } else if (previousStatus != VpnStateHandler.STATE_DISCONNECTED) {
            // As in VpnStateHandler, only a connection that came from connecting is announced.
            onVpnStateChangeListener.onConnected();
        }
    }

    public static void onStartVpnCalled() {
        // Shows connecting at once when a start is requested while disconnected. E.g. from
        // disconnected this gives onConnecting, and a later V2RAY_CONNECTED gives onConnected;
        // from connecting or connected nothing changes.
        if (lastConnectionStatus == VpnStateHandler.STATE_DISCONNECTED) {
            updateState(AppConfigs.V2RAY_STATES.V2RAY_CONNECTING.name());
        }
    }
}
