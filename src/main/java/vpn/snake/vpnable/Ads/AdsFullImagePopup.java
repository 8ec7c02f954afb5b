/*
 * Shows a non-cancelable dialog built from one Ads model, with its background, call-to-action text
 * and colors, an optional close button and an image loaded by Glide. show inflates and styles the
 * view, then reports an impression through AdsHelper. Tapping the call to action dismisses the
 * dialog and hands the ad to AdsHelper.HandleClick. Tapping close dismisses it and reports the
 * close.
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

/**
 * Each popup keeps its own activity and ad, so a second popup leaves one already on screen alone.
 */
public class AdsFullImagePopup {
    private Activity activity;
    private Ads ads;
    /**
     * Null until show runs, so calling dismiss before show does nothing.
     */
    private AlertDialog dialog;

    public AdsFullImagePopup(Activity mActivity, Ads mAds) {
        activity = mActivity;
        ads = mAds;
    }

    private View initializeView() {
        View itemView = activity.getLayoutInflater().inflate(R.layout.ads_full_image_popup, null);

        CardView cardView = itemView.findViewById(R.id.cardView);
        ImageView closeImageView = itemView.findViewById(R.id.imgClose);
        ImageView centerImageView = itemView.findViewById(R.id.imgCenter);
        TextView txtCta = itemView.findViewById(R.id.txtCta);

        // Every color field must be a string that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB. Otherwise it throws IllegalArgumentException and the popup is not built.
        cardView.setCardBackgroundColor(Color.parseColor(ads.getBackgroundColor()));
        txtCta.setText(ads.getCtaTitle());
        txtCta.setTextColor(Color.parseColor(ads.getCtaTextColor()));
        txtCta.setBackgroundColor(Color.parseColor(ads.getCtaBackgroundColor()));

        changeDrawableBackgroundColor(closeImageView, ads.getCloseButtonBackgroundColor());

        closeImageView.setVisibility(ads.isHasCloseButton() ? View.VISIBLE : View.GONE);

        View.OnClickListener clickListener = view -> {
            int viewId = view.getId();

            if (viewId == R.id.txtCta) {
                dismiss();
                AdsHelper.HandleClick(activity, ads);
            } else if (viewId == R.id.imgClose) {
                dismiss();
                AdsHelper.ReportOnClosedClicked(activity, ads);
            }
        };

        closeImageView.setOnClickListener(clickListener);
        txtCta.setOnClickListener(clickListener);

        Glide.with(activity)
                .load(ads.getImageUrl())
                .placeholder(R.drawable.sn_place_holder)
                .into(centerImageView);

        return itemView;
    }

    /**
     * Tints the background drawable the layout gave the view, keeping its shape and changing only
     * its color.
     */
    private void changeDrawableBackgroundColor(View view, String color) {
        Drawable drawable = view.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(color));
    }

    public void show() {
        View popupView = initializeView();

        // Not cancelable, so back presses and outside taps leave it open. With no close button,
        // only the call to action closes it.
        dialog = new AlertDialog.Builder(activity, R.style.AlAlertDialog)
                .setView(popupView)
                .setCancelable(false)
                .create();

        dialog.show();

        // Reported only after the dialog is on screen.
        AdsHelper.ReportImpression(activity, ads);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
