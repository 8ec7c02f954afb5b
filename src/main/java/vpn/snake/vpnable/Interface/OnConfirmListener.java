/*
 * Callback pair for a confirm-or-reject choice, one method per outcome.
 */
package vpn.snake.vpnable.Interface;

public interface OnConfirmListener {
    void onConfirmClicked();
    void onRejectClicked();

}
