/*
 * Callbacks from DisconnectHandler: one after a live connection is stopped, one when nothing was
 * running.
 */
package vpn.snake.vpnable.Interface;

public interface OnDisconnectRequestListener {
    void onNoNeedToDisconnect();
    void onDisconnectDone();
}
