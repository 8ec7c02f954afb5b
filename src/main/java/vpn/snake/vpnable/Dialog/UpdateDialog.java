/*
 * Shows an update prompt built from the stored update details, offering store, channel and
 * direct-link downloads. One shared click listener routes each tapped view by its id. A force
 * update keeps the dialog open by never dismissing it and by hiding the close icon. The details
 * are read once, when the dialog is built, so a value saved later does not change a dialog that is
 * already open.
 */
package vpn.snake.vpnable.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.IntentHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Model.UpdateDetails;
import vpn.snake.vpnable.R;

public class UpdateDialog {

    public static void showUpdateDialog(final Activity activity) {
        final UpdateDetails updateDetails = ApplicationUtility
                .with(activity)
                .getUpdateDetails();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);

        LinearLayout lnlMoreItems = dialog.findViewById(R.id.lnlMoreItems);
        final ImageView imgClose = dialog.findViewById(R.id.imgClose);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        final TextView txtPlayStoreDownload = dialog.findViewById(R.id.txtPlayStoreDownload);
        final TextView txtTelegramDownload = dialog.findViewById(R.id.txtTelegramDownload);
        final TextView txtDirectDownload = dialog.findViewById(R.id.txtDirectDownload);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Each target has its own source: the direct link comes from stored preferences,
                // the store page from this app's package name, and the channel from a fixed name.
                // The close icon matches none of these and only dismisses.
                if (id == R.id.txtDirectDownload) {
                    String directLink = ApplicationUtility.with(activity).getDirectLink();
                    IntentHelper.openUrl(activity, directLink);
                } else if (id == R.id.txtPlayStoreDownload) {
                    IntentHelper.openPlayStoreAppPage(activity, activity.getPackageName());
                } else if (id == R.id.txtTelegramDownload) {
                    IntentHelper.openTelegramChannel(activity, "VpnsHome");
                }

                // On a force update no tap dismisses, and with setCancelable(false) set, the
                // dialog stays on screen.
                if (!updateDetails.isForce()) {
                    dialog.dismiss();
                }
            }
        };

        imgClose.setOnClickListener(onClickListener);
        txtPlayStoreDownload.setOnClickListener(onClickListener);
        txtTelegramDownload.setOnClickListener(onClickListener);
        txtDirectDownload.setOnClickListener(onClickListener);

        dialog.show();

        boolean isCurrentUserInShitCountry = ShitCountryHelper.isCurrentUserInShitCountry(activity);
        // The extra items block is shown only when the country check returns true.
        lnlMoreItems.setVisibility(isCurrentUserInShitCountry ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the close icon's space in the layout, while an
        // invisible view takes no taps during a force update.
        imgClose.setVisibility(updateDetails.isForce() ? View.INVISIBLE : View.VISIBLE);
        txtDescription.setText(updateDetails.getMessage());
    }
}
