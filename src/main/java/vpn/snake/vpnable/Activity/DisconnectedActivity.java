/*
 * Shows the disconnected screen with location, IP and ISP from an IP lookup, and records the
 * lookup's country code through ShitCountryHelper. When the helper matches that country code and
 * the current user is not yet flagged, it calls onShitCountryDetected and posts a report to the
 * server. The close icon is visible at once and simply finishes the activity.
 */
package vpn.snake.vpnable.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;

import vpn.snake.vpnable.Ads.AdsHelper;
import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Api.DynamicRequest;
import vpn.snake.vpnable.Api.OnRequestStateChange;
import vpn.snake.vpnable.Api.Request.SetRealUserDetailsRequest;
import vpn.snake.vpnable.Api.Response.GetIpDetailsResponse;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.LocaleHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.SimCardHelper;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.R;

public class DisconnectedActivity extends BaseActivity {

    private TextView txtCountryName, txtIp, txtIsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disconnected);

        // Ad images are preloaded before the views are set up.
        AdsHelper.preLoadImages(this);

        initializeUiComponent();

        getNetworkDetails();
    }

    private void initializeUiComponent() {
        txtCountryName = findViewById(R.id.txtCountryName);
        txtIp = findViewById(R.id.txtIp);
        txtIsp = findViewById(R.id.txtIsp);

        ImageView imgClose = findViewById(R.id.imgClose);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        // Unlike the connected screen, there is no delay: the close icon is usable right away.
        progressBar.setVisibility(View.GONE);
        imgClose.setVisibility(View.VISIBLE);

        // The placeholders remain if the lookup fails, because onJobFailed does nothing.
        txtCountryName.setText("Location : -");
        txtIp.setText("IP : -");
        txtIsp.setText("ISP : -");

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getNetworkDetails() {
        new IpApiCaller(this, 5000, new IpApiCaller.OnJobResultListener() {
            @Override
            public void onJobDone(NetworkDetails networkDetails) {
                txtCountryName.setText("Location : " + networkDetails.getCountry());
                txtIp.setText("IP : " + networkDetails.getIp());
                txtIsp.setText("ISP : " + networkDetails.getIsp());

                // Stored before anything else, because sendUserLocationReportToServer reads the
                // country code back through getRealUserCountryCode. Moving this after the report
                // would send an older value.
                ShitCountryHelper.setRealUserCountryCode(
                        DisconnectedActivity.this, networkDetails.getCountryCode());

                // Despite the variable name, this checks the country code from the IP lookup
                // result.
                boolean simCardInShitCountry = ShitCountryHelper.isShitCountry(
                        DisconnectedActivity.this, networkDetails.getCountryCode());

                boolean alreadyConnectedInShitCountry = ShitCountryHelper.isCurrentUserInShitCountry(
                        DisconnectedActivity.this);

                // The report is sent only while isCurrentUserInShitCountry returns false. Lookups
                // made after the user is flagged do not report again.
                if (simCardInShitCountry && !alreadyConnectedInShitCountry) {
                    ShitCountryHelper.onShitCountryDetected(DisconnectedActivity.this);
                    sendUserLocationReportToServer();
                }
            }

            @Override
            public void onJobFailed() {

            }
        }).start();
    }

    /**
     * Builds the request from the user id, the stored country code, the device locale and its
     * country code, and the SIM operator names, then sends it. All three callbacks are empty, so
     * the outcome has no effect on this screen.
     */
    public void sendUserLocationReportToServer() {
        SetRealUserDetailsRequest setRealUserDetailsRequest = new SetRealUserDetailsRequest(
                ApplicationUtility.with(this).getUserId(),
                ShitCountryHelper.getRealUserCountryCode(this),
                LocaleHelper.getLocale(this),
                LocaleHelper.getCountryCode(this),
                SimCardHelper.getSimCardOperatorNames(this)
        );

        new DynamicRequest<GetIpDetailsResponse>(
                this, setRealUserDetailsRequest, new OnRequestStateChange<GetIpDetailsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(GetIpDetailsResponse response) {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        }
        ).send();
    }
}
