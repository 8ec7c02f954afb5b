/*
 * Shows a share prompt when the stored run count says one is due. The run count is read through
 * ApplicationUtility. canShowShareDialog only makes the check, and showShareDialog builds the
 * dialog without calling it. The dialog's close icon and its call-to-action both dismiss it, and
 * the call-to-action first launches the app-sharing intent.
 */
package vpn.snake.vpnable.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import vpn.snake.vpnable.Activity.ConnectedActivity;
import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.IntentHelper;
import vpn.snake.vpnable.R;

public class ShareDialog {

    public static boolean canShowShareDialog(Activity activity) {
        if (activity == null) {
            return false;
        }
        // The divisor is 11 only for a ConnectedActivity that is not a MainActivity, and 10
        // otherwise. For example, run count 22 is due on the connected screen (22 % 11 == 0) but
        // not elsewhere (22 % 10 == 2).
        int sessionCounts = !(activity instanceof MainActivity)
                && activity instanceof ConnectedActivity ? 11 : 10;
        int runCount = ApplicationUtility.with(activity).getRunCount();
        // The runCount > 0 guard stops a fresh install from showing the prompt, because its count
        // reads 0 and 0 divides evenly by either divisor.
        return runCount % sessionCounts == 0 && runCount > 0;
    }

    public static void showShareDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, back presses and outside touches leave it open, so
        // the listener below is what dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_share);

        TextView txtShareDescription = dialog.findViewById(R.id.txtShareDescription);
        txtShareDescription.setText(activity.getString(R.string.sh_share_dialog_msg));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        TextView txtCta = dialog.findViewById(R.id.txtCta);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.txtCta) {
                    IntentHelper.shareApplicationUrl(activity);
                }
                dialog.dismiss();
            }
        };

        imgClose.setOnClickListener(onClickListener);
        txtCta.setOnClickListener(onClickListener);

        dialog.show();
    }
}
