/*
 * Receives the outcome of a shown interstitial: closed, or failed to show.
 */
package vpn.snake.vpnable.Admob;

public interface OnAdClosedListener {
    void onAdClosed();
    void onAdFailedToShow();
}
