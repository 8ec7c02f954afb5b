/*
 * Shows a full-screen ad page built from an Ads model passed as an intent extra. It works like
 * AdsFullPageTypeOneActivity but adds a center image and extends AppCompatActivity directly. A
 * missing model sends the user to SplashActivity and finishes. Once the views are filled, an
 * impression is reported. The call to action hands the ad to AdsHelper.HandleClick and the close
 * button reports the close; both finish with RESULT_OK. Back presses do nothing.
 */
package vpn.snake.vpnable.Ads;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;

import vpn.snake.vpnable.Activity.SplashActivity;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.R;

public class AdsFullPageTypeTwoActivity extends AppCompatActivity {

    /**
     * Same key string as in AdsFullPageTypeOneActivity; the value must be a Serializable Ads.
     */
    public static final String ARG_ADS = "ARG_ADS";
    private Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideStatusBar();
        setContentView(R.layout.activity_ads_full_page_type_two);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey(ARG_ADS)) {
            ads = (Ads) bundle.getSerializable(ARG_ADS);
        }

        // Covers both absent extras and an absent key. Stopping here keeps initializeUiComponent
        // from running without an ad.
        if (ads == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        initializeUiComponent();

        // Reported through the application context, after the views are filled.
        AdsHelper.ReportImpression(MainApplication.context, ads);
    }

    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initializeUiComponent() {
        LinearLayout mainLayout = findViewById(R.id.lnlContainer);
        ImageView closeImageView = findViewById(R.id.imgClose);
        ImageView iconImageView = findViewById(R.id.imgIcon);
        ImageView imgCenter = findViewById(R.id.imgCenter);
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtDescription = findViewById(R.id.txtDescription);
        TextView txtCta = findViewById(R.id.txtCta);

        txtTitle.setText(ads.getTitle());
        // Each color string must be one that Color.parseColor accepts, for example #AARRGGBB. A
        // bad value throws IllegalArgumentException from onCreate.
        txtTitle.setTextColor(Color.parseColor(ads.getTitleTextColor()));

        txtDescription.setText(ads.getDescription());
        txtDescription.setTextColor(Color.parseColor(ads.getDescriptionTextColor()));

        txtCta.setText(ads.getCtaTitle());
        txtCta.setTextColor(Color.parseColor(ads.getCtaTextColor()));

        mainLayout.setBackgroundColor(Color.parseColor(ads.getBackgroundColor()));

        // Tints the layout's own button background rather than replacing it.
        changeDrawableBackgroundColor(txtCta, ads.getCtaBackgroundColor());

        changeDrawableBackgroundColor(closeImageView, ads.getCloseButtonBackgroundColor());

        closeImageView.setVisibility(ads.isHasCloseButton() ? View.VISIBLE : View.GONE);

        View.OnClickListener clickListener = view -> {
            int viewId = view.getId();

            if (viewId == R.id.txtCta) {
                AdsHelper.HandleClick(this, ads);
                closeActivity();
            } else if (viewId == R.id.imgClose) {
                AdsHelper.ReportOnClosedClicked(MainApplication.context, ads);
                closeActivity();
            }
        };

        closeImageView.setOnClickListener(clickListener);
        txtCta.setOnClickListener(clickListener);

        // Makes two separate Glide loads: the icon from getIconUrl and the center image from
        // getImageUrl. Each shows the placeholder until its image arrives.
        Glide.with(this)
                .load(ads.getIconUrl())
                .placeholder(R.drawable.sn_place_holder)
                .into(iconImageView);

        Glide.with(this)
                .load(ads.getImageUrl())
                .placeholder(R.drawable.sn_place_holder)
                .into(imgCenter);
    }

    private void changeDrawableBackgroundColor(View view, String color) {
        Drawable drawable = view.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(color));
    }

    /**
     * Returns RESULT_OK with an empty intent for both the call to action and the close button.
     */
    private void closeActivity() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Left empty, so back presses neither finish the page nor report anything.
     */
    @Override
    public void onBackPressed() {

    }
}
