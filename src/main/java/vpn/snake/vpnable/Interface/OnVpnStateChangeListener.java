/*
 * Callbacks for the three VPN connection states: connected, disconnected and connecting.
 */
package vpn.snake.vpnable.Interface;

public interface OnVpnStateChangeListener {
    void onConnected();
    void onDisconnected();
    void onConnecting();
}
