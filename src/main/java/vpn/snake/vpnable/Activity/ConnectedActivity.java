/*
 * Shows the connected screen with the current location, IP and ISP, filled in when an IP lookup
 * returns. onCreate builds the views first, then starts the lookup, may show a share dialog, may
 * refresh backend resistance data, and preloads ad images. The close icon appears after a short
 * delay, and until then the back button does nothing. Closing goes through close(), which reopens
 * MainActivity with this screen's extras when there are any. When an update is available, the
 * call-to-action button opens the update dialog instead of sharing the app.
 */
package vpn.snake.vpnable.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import vpn.snake.vpnable.Ads.AdsHelper;
import vpn.snake.vpnable.Api.Custom.BackendResistanceCaller;
import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Dialog.ShareDialog;
import vpn.snake.vpnable.Dialog.UpdateDialog;
import vpn.snake.vpnable.Helper.AnimationHelper;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Helper.IntentHelper;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.Model.BackendResistance;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.Model.UpdateDetails;
import vpn.snake.vpnable.R;

public class ConnectedActivity extends BaseActivity {

    private TextView txtCountryName, txtIp, txtIsp, txtCta;
    private ImageView imgClose;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; every
     * delayed UI step in this class goes through it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connected);

        // Must run before getNetworkDetails, because the lookup callback writes into the text
        // views assigned here.
        initializeUiComponent();

        getNetworkDetails();

        if (ShareDialog.canShowShareDialog(this)) {
            ShareDialog.showShareDialog(this);
        }

        // Runs only when the helper says a fetch is due. A result is stored through
        // setBackendResistances, and on failure nothing is stored.
        if (BackendResistanceHelper.shouldFetchBackendResistanceData(this)) {
            new BackendResistanceCaller(
                    this, BackendResistanceHelper.getResistanceUrls(this),
                    10000, new BackendResistanceCaller.OnJobResultListener() {
                @Override
                public void onJobDone(BackendResistance backendResistance) {
                    BackendResistanceHelper.setBackendResistances(
                            ConnectedActivity.this, backendResistance);
                }

                @Override
                public void onJobFailed() {

                }
            })
                    .start();
        }

        AdsHelper.preLoadImages(this);
    }

    private void initializeUiComponent() {
        txtCountryName = findViewById(R.id.txtCountryName);
        txtIp = findViewById(R.id.txtIp);
        txtIsp = findViewById(R.id.txtIsp);
        txtCta = findViewById(R.id.txtCta);
        imgClose = findViewById(R.id.imgClose);

        ProgressBar progressBar = findViewById(R.id.progressBar);

        // The progress bar is shown in place of the close icon until the delayed swap below runs.
        imgClose.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // After 50 ms the icons swap. onBackPressed checks imgClose visibility, so a back press
        // inside that window is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                imgClose.setVisibility(View.VISIBLE);
            }
        }, 50);

        // Placeholders stay on screen if the lookup fails, since onJobFailed leaves the views
        // untouched.
        txtCountryName.setText("Location : -");
        txtIp.setText("IP : -");
        txtIsp.setText("ISP : -");

        // One listener serves both views and dispatches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.imgClose) {
                    close();
                } else if (id == R.id.txtCta) {
                    IntentHelper.shareApplicationUrl(ConnectedActivity.this);
                }
            }
        };

        // The share listener is attached before manageUpdateBox, which may replace txtCta's
        // listener. Reversing the order would let sharing override the update action.
        txtCta.setOnClickListener(onClickListener);
        imgClose.setOnClickListener(onClickListener);
        // The shakes are timed from here, while the views are being set up.
        shakeShareCta();
        manageUpdateBox();
    }

    /**
     * Replaces the placeholders with the lookup's country, IP and ISP when the job succeeds.
     */
    private void getNetworkDetails() {
        new IpApiCaller(this, 5000, new IpApiCaller.OnJobResultListener() {
            @Override
            public void onJobDone(NetworkDetails networkDetails) {
                txtCountryName.setText("Location : " + networkDetails.getCountry());
                txtIp.setText("IP : " + networkDetails.getIp());
                txtIsp.setText("ISP : " + networkDetails.getIsp());
            }

            @Override
            public void onJobFailed() {

            }
        }).start();
    }

    private void close() {
        // Extras are present only when the screen was opened with them. In that case MainActivity
        // is started with NEW_TASK|CLEAR_TOP and receives the same extras. Without extras, the
        // screen just finishes.
        if (getIntent().getExtras() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only leaves through close(), and only once
        // the close icon is visible.
        if (imgClose.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    /**
     * Shakes txtCta twice: 1000 ms after this call and 3000 ms after the first shake, so the
     * second comes at 4000 ms.
     */
    private void shakeShareCta() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.shakeView(ConnectedActivity.this, txtCta);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.shakeView(ConnectedActivity.this, txtCta);
                    }
                }, 3000);
            }
        }, 1000);
    }

    private void manageUpdateBox() {
        // updateDetails is read unconditionally, but its message is used only when a new update is
        // available.
        UpdateDetails updateDetails = ApplicationUtility.with(this).getUpdateDetails();
        TextView txtCtaMessage = findViewById(R.id.txtCtaMessage);

        // When an update exists, the button gets the secondary background, dark text and the
        // update title. Its click now opens UpdateDialog instead of sharing.
        if (UpdateDialogHelper.isNewUpdateAvailable()) {
            txtCtaMessage.setText(updateDetails.getMessage());
            txtCta.setBackgroundResource(R.drawable.sn_shp_cta_secondary);
            txtCta.setTextColor(Color.parseColor("#212121"));
            txtCta.setText(R.string.al_ud_title);
            txtCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateDialog.showUpdateDialog(ConnectedActivity.this);
                }
            });
        }
    }
}
