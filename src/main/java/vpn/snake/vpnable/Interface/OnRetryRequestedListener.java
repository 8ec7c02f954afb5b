/*
 * Single-method callback that a caller invokes to ask for a retry.
 */
package vpn.snake.vpnable.Interface;

public interface OnRetryRequestedListener {
    void onRetryRequested();
}
