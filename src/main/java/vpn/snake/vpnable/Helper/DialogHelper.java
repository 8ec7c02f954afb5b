/*
 * Shows three modal custom dialogs without a title bar, each built from its own layout, and
 * reports which button was pressed through an OnConfirmListener. None of them can be cancelled by
 * back press or outside touch, so a button tap is the only way to close one. Every click first
 * dismisses the dialog and then dispatches by view id, and each callback is skipped when the
 * listener is null.
 */
package vpn.snake.vpnable.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vpn.snake.vpnable.Interface.OnConfirmListener;
import vpn.snake.vpnable.R;

public class DialogHelper {
    /**
     * Both buttons share one click listener, which tells them apart by view id. The layout must
     * contain txtNegativeBtn and txtPositiveBtn, or findViewById returns null and
     * setOnClickListener throws.
     */
    public static void showConfirmDisconnectDialog(final Activity activity, final OnConfirmListener onConfirmListener) {
        final Dialog confirmDisconnectDialog = new Dialog(activity);
        confirmDisconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, it stays on screen until one of its buttons is
        // tapped.
        confirmDisconnectDialog.setCancelable(false);
        confirmDisconnectDialog.setContentView(R.layout.dialog_disconnect);

        final TextView negativeButton = confirmDisconnectDialog.findViewById(R.id.txtNegativeBtn);
        final TextView positiveBtn = confirmDisconnectDialog.findViewById(R.id.txtPositiveBtn);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the listener can open
                // another dialog or finish the activity while this one is no longer shown.
                confirmDisconnectDialog.dismiss();
                int id = view.getId();
                if (id == R.id.txtNegativeBtn) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onRejectClicked();
                    }
                } else if (id == R.id.txtPositiveBtn) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirmClicked();
                    }
                }
            }
        };

        negativeButton.setOnClickListener(onClickListener);
        positiveBtn.setOnClickListener(onClickListener);

        confirmDisconnectDialog.show();
    }

    /**
     * Same structure and dispatch as the disconnect dialog, using the dialog_permission_grant
     * layout.
     */
    public static void showPermissionGrantDialog(final Activity activity, final OnConfirmListener onConfirmListener) {
        final Dialog permissionGrantDialog = new Dialog(activity);
        permissionGrantDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionGrantDialog.setCancelable(false);
        permissionGrantDialog.setContentView(R.layout.dialog_permission_grant);

        final TextView negativeBtn = permissionGrantDialog.findViewById(R.id.txtNegativeBtn);
        final TextView positiveBtn = permissionGrantDialog.findViewById(R.id.txtPositiveBtn);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionGrantDialog.dismiss();
                int id = view.getId();
                if (id == R.id.txtNegativeBtn) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onRejectClicked();
                    }
                } else if (id == R.id.txtPositiveBtn) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirmClicked();
                    }
                }
            }
        };

        negativeBtn.setOnClickListener(onClickListener);
        positiveBtn.setOnClickListener(onClickListener);

        permissionGrantDialog.show();
    }

    /**
     * Has only a positive button, so this dialog never calls onRejectClicked.
     */
    public static void showServerNotFoundDialog(final Activity activity, final OnConfirmListener onConfirmListener) {
        final Dialog serverNotFoundDialog = new Dialog(activity);
        serverNotFoundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serverNotFoundDialog.setCancelable(false);
        serverNotFoundDialog.setContentView(R.layout.dialog_server_not_found);

        final TextView positiveBtn = serverNotFoundDialog.findViewById(R.id.txtPositiveBtn);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serverNotFoundDialog.dismiss();
                // Only the positive button is wired, so any click reaching here dismisses the
                // dialog. The id check decides whether onConfirmClicked runs.
                if (view.getId() == R.id.txtPositiveBtn) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirmClicked();
                    }
                }
            }
        };

        positiveBtn.setOnClickListener(onClickListener);

        serverNotFoundDialog.show();
    }
}
