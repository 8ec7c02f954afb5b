/*
 * Builds and shows a non-cancelable dialog for one Ads record. It styles the card, texts, CTA and
 * close button from the record's color strings, and loads its icon and center image with Glide.
 * show() inflates a fresh view, creates the dialog and then reports an impression through
 * AdsHelper. The close button reports a close, the CTA hands off to AdsHelper.HandleClick, and
 * both dismiss the dialog first.
 */
package vpn.snake.vpnable.Ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;

import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.R;

public class AdsGifPopup {

    //Fields
    private Activity activity;
    private Ads ads;
    /**
     * Null until show() runs; dismiss() checks for that, so calling it earlier does nothing.
     */
    private AlertDialog dialog;

    //Constructor
    public AdsGifPopup(Activity activity, Ads ads) {
        this.activity = activity;
        this.ads = ads;
    }

    //Methods
    private View initializeView() {
        View popupView = activity.getLayoutInflater().inflate(R.layout.ads_gif_popup, null);

        CardView cardView = popupView.findViewById(R.id.cardView);
        ImageView imgClose = popupView.findViewById(R.id.imgClose);
        ImageView imgIcon = popupView.findViewById(R.id.imgIcon);
        ImageView imgCenter = popupView.findViewById(R.id.imgCenter);

        TextView txtTitle = popupView.findViewById(R.id.txtTitle);
        TextView txtDescription = popupView.findViewById(R.id.txtDescription);
        TextView txtCta = popupView.findViewById(R.id.txtCta);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // color field used here must be a valid color string such as "#RRGGBB".
        cardView.setCardBackgroundColor(Color.parseColor(ads.getBackgroundColor()));

        txtTitle.setText(ads.getTitle());
        txtTitle.setTextColor(Color.parseColor(ads.getTitleTextColor()));

        txtDescription.setText(ads.getDescription());
        txtDescription.setTextColor(Color.parseColor(ads.getDescriptionTextColor()));

        txtCta.setText(ads.getCtaTitle());
        txtCta.setTextColor(Color.parseColor(ads.getCtaTextColor()));

        changeDrawableBackgroundColor(txtCta, ads.getCtaBackgroundColor());
        changeDrawableBackgroundColor(imgClose, ads.getCloseButtonBackgroundColor());

        // When the close button is gone and the dialog is non-cancelable, the CTA is the only
        // control in this class that closes the popup.
        imgClose.setVisibility(ads.isHasCloseButton() ? View.VISIBLE : View.GONE);

        View.OnClickListener onClickListener = view -> {
            switch (view.getId()) {
                case R.id.imgClose:
                    // The dialog is dismissed before the helper call, so it is already closing
                    // when HandleClick stops the VPN or opens another app.
                    dismiss();
                    AdsHelper.ReportOnClosedClicked(activity, ads);
                    break;

                case R.id.txtCta:
                    dismiss();
                    AdsHelper.HandleClick(activity, ads);
                    break;
            }
        };
        imgClose.setOnClickListener(onClickListener);
        txtCta.setOnClickListener(onClickListener);

        // Glide.with(activity) ties both loads to the activity's lifecycle, and the placeholder
        // shows until each image arrives.
        Glide.with(activity).load(ads.getIconUrl()).placeholder(R.drawable.sn_place_holder).into(imgIcon);
        Glide.with(activity).load(ads.getImageUrl()).placeholder(R.drawable.sn_place_holder).into(imgCenter);

        return popupView;
    }

    private void changeDrawableBackgroundColor(View view, String color) {
        Drawable closeButtonDrawable = view.getBackground();
        // Tinting the wrapped background recolors the view's own drawable, so the layout must give
        // both the CTA and close views a background.
        Drawable wrapped = DrawableCompat.wrap(closeButtonDrawable);
        DrawableCompat.setTint(wrapped, Color.parseColor(color));
    }

    public void show() {
        View popupView = initializeView();

        dialog = new AlertDialog.Builder(activity, R.style.AlAlertDialog)
                .setView(popupView)
                .setCancelable(false)
                .create();

        dialog.show();
        // The impression is reported only after the dialog is on screen; AdsHelper sends nothing
        // when the record has reporting turned off.
        AdsHelper.ReportImpression(activity, ads);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
