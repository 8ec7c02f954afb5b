/*
 * Runs one VPN connection attempt. It reads a list of connection requests from the launching
 * intent and uses only the first entry's server config and IP. A tap on the status image starts or
 * stops a V2Ray tunnel, and state broadcasts reach VpnStateHandler, whose listener updates this
 * screen. After the tunnel reports connected, an optional check asks an IP-details endpoint
 * whether the public IP matches the server IP, retrying a configured number of times while a
 * one-second loop fills a progress bar. On success the request is stored in MainApplication and
 * ConnectedActivity opens, possibly after an interstitial. On failure the tunnel stops, the
 * failure is reported, and the server's reply replaces the request list before the tap is repeated
 * automatically.
 */
package vpn.snake.vpnable.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.ToolDroidDialogShow;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import java.util.ArrayList;

import vpn.snake.vpnable.Admob.AdhAc;
import vpn.snake.vpnable.Admob.AdhAd;
import vpn.snake.vpnable.Admob.AdhBc;
import vpn.snake.vpnable.Admob.AdmobLoaderListener;
import vpn.snake.vpnable.Admob.AdmobManager;
import vpn.snake.vpnable.Admob.OnAdClosedListener;
import vpn.snake.vpnable.Ads.AdsHelper;
import vpn.snake.vpnable.Api.DynamicRequest;
import vpn.snake.vpnable.Api.OnRequestStateChange;
import vpn.snake.vpnable.Api.Request.CanNotConnectToServerReportRequest;
import vpn.snake.vpnable.Api.Request.ConnectedToServerReportRequest;
import vpn.snake.vpnable.Api.Request.GetIpDetailsRequest;
import vpn.snake.vpnable.Api.Response.CanNotConnectToServerReportResponse;
import vpn.snake.vpnable.Api.Response.ConnectedToServerReportResponse;
import vpn.snake.vpnable.Api.Response.GetIpDetailsResponse;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Dialog.ShareDialog;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.BlockedPackagesHelper;
import vpn.snake.vpnable.Helper.DialogHelper;
import vpn.snake.vpnable.Helper.IntentHelper;
import vpn.snake.vpnable.Helper.InternetChecker;
import vpn.snake.vpnable.Helper.LocaleHelper;
import vpn.snake.vpnable.Helper.NetworkHelper;
import vpn.snake.vpnable.Helper.RateDialogHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.SimCardHelper;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.Helper.VpnStateHandler;
import vpn.snake.vpnable.Interface.OnConfirmListener;
import vpn.snake.vpnable.Interface.OnRetryRequestedListener;
import vpn.snake.vpnable.Interface.OnVpnStateChangeListener;
import vpn.snake.vpnable.Manager.UserInsertManager;
import vpn.snake.vpnable.Model.AdmobDetails;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.R;

public class MainActivity extends BaseActivity {

    /**
     * Extras key for a Serializable ArrayList of ConnectionRequest; onCreate reads it, and a null
     * or empty list leads to the error dialog that sends the user back to SplashActivity.
     */
    public static final String ARG_CONNECTION_REQUESTS = "ARG_CONNECTION_REQUESTS";

    /**
     * Set by the first back press and cleared by a handler one second later; only a second press
     * inside that window reaches the normal back action.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Limits the before-connect ad to one showing per activity instance; it is set right after the
     * show call, whether the ad later closes or fails, so later taps skip the ad and start the
     * tunnel.
     */
    private boolean isBcShown = false;
    /**
     * Marks the failed-check state: set by onCannotConnectedToServer and cleared by a tap or by a
     * valid replacement list. The disconnected callback, the delayed failure report and that
     * report's callbacks all read it.
     */
    private boolean shouldGetNextServer = false;

    private ProgressBar progressBar;

    /**
     * Every use indexes get(0), so callers rely on isConnectionRequestGroupValid having passed;
     * the list is replaced when the server answers a failure report.
     */
    private ArrayList<ConnectionRequest> connectionRequests;
    private ImageView imgConnectionStatusImage;
    private TextView txtStatusTitle;
    private TextView txtStatusDescription;

    /**
     * True from checkSendAndReceive until success, failure or a cancelling tap; request callbacks
     * and the progress loop test it, so replies arriving after a cancel are dropped.
     */
    private boolean isInCheckingState = false;

    /**
     * Remaining check attempts. The value is reloaded from settings at the start of each check and
     * decremented on every IP mismatch or request error; reaching zero ends in
     * onCannotConnectedToServer.
     */
    private int maxSendAndReceiveCheckTryCount = 2;

    private ProgressBar linearProgressBar;
    private TextView txtProgressPercent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolDroidDialogShow.get(this,this);
        setContentView(R.layout.activity_main);


        // The run count incremented here is later sent in the failure report built by
        // reportNotConnectedEventAndGetNewServer.
        ApplicationUtility.with(this).increaseRunCount();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(ARG_CONNECTION_REQUESTS)) {
                // Unchecked cast: the extra must have been stored as an ArrayList of
                // ConnectionRequest, or the later get(0) calls fail.
                connectionRequests = (ArrayList<ConnectionRequest>) bundle.getSerializable(ARG_CONNECTION_REQUESTS);
            }
        }

        // Returning here leaves the views unbound and the receiver unregistered, so onDestroy's
        // unregisterReceiver call fails, which its catch block absorbs.
        if (!isConnectionRequestGroupValid()) {
            showConnectionRequestGroupErrorDialog();
            return;
        }

        // At most one startup dialog is chosen: an update dialog first, then the rate dialog, and
        // the share dialog only when RateDialogHelper.show returns false.
        if (UpdateDialogHelper.isNewUpdateAvailable()) {
            UpdateDialogHelper.showUpdateDialog(this);
        } else {
            if (!RateDialogHelper.show(this)) {
                if (ShareDialog.canShowShareDialog(this)) {
                    ShareDialog.showShareDialog(this);
                }
            }
        }

        // Initial value only; checkSendAndReceive reloads it before every check so that a previous
        // check's decrements do not carry over.
        maxSendAndReceiveCheckTryCount = ApplicationUtility.with(this).getMaxSendAndReceiveCheckTryCount();

        AdmobDetails admobDetails = AdmobManager.getAdmobDetails(this);
        imgConnectionStatusImage = findViewById(R.id.imgConnectionStatusImage);
        txtStatusTitle = findViewById(R.id.txtStatusTitle);
        txtStatusDescription = findViewById(R.id.txtStatusDescription);
        progressBar = findViewById(R.id.progressBar);
        linearProgressBar = findViewById(R.id.linearProgressBar);
        txtProgressPercent = findViewById(R.id.txtProgressPercent);

        txtStatusTitle.setText(getString(R.string.sh_server_title) + connectionRequests.get(0).getServer().getTitle());

        // Maps tunnel states to spinner visibility and starts the IP check once connected. In the
        // failed-check state a disconnect shows the not-reachable message and keeps the spinner
        // visible while a replacement server is fetched.
        VpnStateHandler.setActivity(this, new OnVpnStateChangeListener() {
            @Override
            public void onDisconnected() {
                if (shouldGetNextServer) {
                    txtStatusDescription.setText(getString(R.string.sh_msg_server_is_not_reachable));

                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onConnecting() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onConnected() {
                progressBar.setVisibility(View.GONE);

                checkSendAndReceive();
            }
        });

        // The STATE extra is read without a null check, so every broadcast on this action must
        // carry it.
        v2rayBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast on this action is expected to carry a STATE extra.
                // While the tunnel belongs to the ad-server session, state broadcasts are not
                // passed on, so that tunnel never drives the connect/disconnect UI.
                if (!MainApplication.isConnectedToAdServer()) {
                    VpnStateHandler.updateState(intent.getExtras().getSerializable("STATE").toString());
                }
            }
        };
        // The receiver stays registered for the activity's lifetime and is removed in onDestroy.
        registerReceiver(v2rayBroadCastReceiver, new IntentFilter("V2RAY_CONNECTION_INFO"));

        // While the ad-server tunnel is active, the UI starts in disconnected mode even though a
        // tunnel is running. Otherwise the controller's current state name seeds the handler.
        if (MainApplication.isConnectedToAdServer()) {
            VpnStateHandler.changeToDisconnectedMode(false);
        } else {
            VpnStateHandler.firstInit(V2rayController.getConnectionState().name());
        }

        // Order of checks on a tap: cancel a running check, leave the failure state, validate the
        // list, require a network, block on a forced update, obtain VPN consent, then branch on
        // whether the ad-server tunnel is active.
        imgConnectionStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if is in checking connection state
                if (isInCheckingState) {
                    // Clearing the flag before stopping makes pending check callbacks and the
                    // progress loop stop at their next flag test.
                    isInCheckingState = false;
                    hideCheckingProgressBar();

                    V2rayController.StopV2ray(getApplicationContext());
                    return;
                }

                //if is in failure state
                if (shouldGetNextServer) {
                    // Only returns the UI to disconnected; with the flag cleared, the pending 500
                    // ms report and its reply do nothing.
                    shouldGetNextServer = false;

                    VpnStateHandler.onDisconnected(true);
                    return;
                }

                if (!isConnectionRequestGroupValid()) {
                    showConnectionRequestGroupErrorDialog();
                    return;
                }

                if (!InternetChecker.isNetworkConnected()) {
                    showInternetAlertDialog(new OnRetryRequestedListener() {
                        @Override
                        public void onRetryRequested() {
                            // Retry re-runs the whole tap handler from the top, so each earlier
                            // check is applied again.
                            imgConnectionStatusImage.callOnClick();
                        }
                    });
                    return;
                }

                if (UpdateDialogHelper.isNewUpdateAvailable()) {
                    if (UpdateDialogHelper.isForce()) {
                        UpdateDialogHelper.showUpdateDialog(MainActivity.this);
                        return;
                    }
                }

                // When consent is still needed, the system dialog is launched and this tap ends;
                // onPermissionStateChanged repeats the tap after approval.
                if (grantPermissionIfNeeded()) {
                    return;
                }

                // Ad-server branch: the ad tunnel is stopped either once the ad closes or fails,
                // or directly before the chosen server is started.
                if (MainApplication.isConnectedToAdServer()) {
                    boolean canShowAd = AdmobManager.canShowAdsOnBeforeConnect(MainActivity.this) && AdhBc.isAdReadyToShow() && !isBcShown;
                    if (canShowAd) {
                        AdhBc.setActivity(MainActivity.this, admobDetails.getBC());

                        // Each onBeforeShowingAd is paired with onAfterShowingAd in both ad
                        // callbacks; a false result from the latter restarts the application
                        // instead of continuing.
                        MainApplication.onBeforeShowingAd();

                        AdhBc.show(MainActivity.this, new OnAdClosedListener() {
                            @Override
                            public void onAdClosed() {
                                V2rayController.StopV2ray(MainActivity.this);

                                MainApplication.onDisconnectedToAdServer();
                                if (!MainApplication.onAfterShowingAd()) {
                                    IntentHelper.restartApplication(MainActivity.this);
                                }
                            }

                            @Override
                            public void onAdFailedToShow() {
                                V2rayController.StopV2ray(MainActivity.this);

                                MainApplication.onDisconnectedToAdServer();
                                if (!MainApplication.onAfterShowingAd()) {
                                    IntentHelper.restartApplication(MainActivity.this);
                                }
                            }
                        });

                        isBcShown = true;
                    }
                    else {

                        V2rayController.StopV2ray(MainActivity.this);


                        // The mode flag is cleared inside the delayed task, just before
                        // StartV2ray, so the new tunnel's state broadcasts pass the receiver's
                        // ad-server filter and reach VpnStateHandler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainApplication.onDisconnectedToAdServer();

                                V2rayController.StartV2ray(getApplicationContext(), getString(R.string.app_name), getConfigContent(), BlockedPackagesHelper.getBlockedPackageNames(MainActivity.this));
                                VpnStateHandler.onStartVpnCalled();
                            }
                        }, 400);
                    }
                }
                else {
                    // Only a fully disconnected tunnel starts a connection; connecting or
                    // connected states both lead to the disconnect confirmation.
                    if (V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED) {
                        boolean canShowAd = AdmobManager.canShowAdsOnBeforeConnect(MainActivity.this) && AdhBc.isAdReadyToShow() && !isBcShown;
                        if (canShowAd) {
                            AdhBc.setActivity(MainActivity.this, admobDetails.getBC());

                            MainApplication.onBeforeShowingAd();

                            // Neither ad callback starts the tunnel, so connecting after this ad
                            // takes another tap, which skips the ad because isBcShown is already
                            // true.
                            AdhBc.show(MainActivity.this, new OnAdClosedListener() {
                                @Override
                                public void onAdClosed() {
                                    if (!MainApplication.onAfterShowingAd()) {
                                        IntentHelper.restartApplication(MainActivity.this);
                                    }
                                }

                                @Override
                                public void onAdFailedToShow() {
                                    if (!MainApplication.onAfterShowingAd()) {
                                        IntentHelper.restartApplication(MainActivity.this);
                                    }
                                }
                            });

                            isBcShown = true;
                        } else {
                            // Starts the tunnel with the app name, the first request's config, and
                            // the package names from BlockedPackagesHelper.
                            V2rayController.StartV2ray(getApplicationContext(), getString(R.string.app_name), getConfigContent(), BlockedPackagesHelper.getBlockedPackageNames(MainActivity.this));
                            VpnStateHandler.onStartVpnCalled();
                        }
                    } else {
                        //if user is connected to a server, ask to disconnect
                        showConfirmDisconnectDialog();
                    }
                }
            }
        });


        AdsHelper.preLoadImages(this);

        AdsHelper adsHelper = new AdsHelper();
        adsHelper.showFirstOnMainActivityOpenedAds(this, false);

    }

    /**
     * Non-cancelable dialog. The positive button checks connectivity again and either calls the
     * listener or reopens this dialog, so it repeats until a network is present. The negative
     * button only closes it and leaves the caller's flow stopped.
     */
    private void showInternetAlertDialog(OnRetryRequestedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlAlertDialog)
                .setTitle(R.string.al_ip_title)
                .setMessage(R.string.al_ip_message)
                .setCancelable(false)
                .setPositiveButton(R.string.al_ip_positive_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (InternetChecker.isNetworkConnected()) {
                            if (listener != null) {
                                listener.onRetryRequested();
                            }
                        } else {
                            showInternetAlertDialog(listener);
                        }
                    }
                }).setNegativeButton(R.string.al_ip_negative_label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Three paths lead toward ConnectedActivity: a loaded ad is shown at once, an unloaded ad is
     * loaded behind a progress dialog, and a disabled ad slot goes straight on. When a loaded ad
     * is ready but the app is in the background, the tunnel is torn down and the activity finishes
     * instead.
     */
    private void showAfterConnectAd() {
        boolean canShowAd = AdmobManager.canShowAdsOnAfterConnect(MainActivity.this);
        if (canShowAd) {
            if (AdhAc.isAdReadyToShow()) {
                if (!MainApplication.isInBackground) {
                    MainApplication.onBeforeShowingAd();

                    // Listeners set by an earlier load are cleared so that only the close
                    // callbacks below act on this showing.
                    AdhAc.setAdmobListener(null, null);

                    AdhAc.show(MainActivity.this, new OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            if (MainApplication.onAfterShowingAd()) {
                                goToConnectedActivity();
                            } else {
                                IntentHelper.restartApplication(MainActivity.this);
                            }
                        }

                        @Override
                        public void onAdFailedToShow() {
                            if (MainApplication.onAfterShowingAd()) {
                                goToConnectedActivity();
                            } else {
                                IntentHelper.restartApplication(MainActivity.this);
                            }
                        }
                    });
                } else {
                    doDisconnectAndFinish();
                    return;
                }
            } else {
                //prepare to load and show ads
                ProgressDialog progressDialog = new ProgressDialog(this, R.style.AlAlertDialogProgress);
                progressDialog.setMessage(getString(R.string.al_prgs_connected));
                progressDialog.setCancelable(false);

                // During loading, failure or timeout skips the ad and either continues in the
                // foreground or disconnects if the app is in the background; a closed ad follows
                // the same onAfterShowingAd rule as the ready path.
                AdhAc.setActivity(MainActivity.this, AdmobManager.getAdmobDetails(this).getAC(), new AdmobLoaderListener() {
                    @Override
                    public void onLoadStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onAdFailedToShow() {
                        progressDialog.dismiss();

                        if (!MainApplication.isInBackground) {
                            goToConnectedActivity();
                        } else {
                            doDisconnectAndFinish();
                        }
                    }

                    @Override
                    public void onTimeout() {
                        progressDialog.dismiss();

                        if (!MainApplication.isInBackground) {
                            goToConnectedActivity();
                        } else {
                            doDisconnectAndFinish();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        progressDialog.dismiss();

                        if (MainApplication.onAfterShowingAd()) {
                            goToConnectedActivity();
                        } else {
                            IntentHelper.restartApplication(MainActivity.this);
                        }
                    }
                });
                AdhAc.load();
            }
        } else {
            goToConnectedActivity();
        }
    }

    /**
     * Clears the stored request and ad-server mode, stops the tunnel, explains with a long toast
     * and closes this screen.
     */
    private void doDisconnectAndFinish() {
        MainApplication.connectionRequest = null;

        MainApplication.onDisconnectedToAdServerForDisconnecting();

        V2rayController.StopV2ray(getApplicationContext());

        Toast.makeText(this, getString(R.string.sh_ac_admob_leave_user_message), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Mirrors showAfterConnectAd with the AD unit, ending in doDisconnect. If the app is in the
     * background when the ad is ready, or when loading fails or times out, this returns without
     * disconnecting, so the tunnel stays up.
     */
    private void showBeforeDisconnectAd() {
        boolean canShowAd = AdmobManager.canShowAdsOnAfterDisconnect(MainActivity.this);
        if (canShowAd) {
            if (AdhAd.isAdReadyToShow()) {
                if (!MainApplication.isInBackground) {
                    MainApplication.onBeforeShowingAd();
                    AdhAd.setAdmobListener(null, null);
                    AdhAd.show(MainActivity.this, new OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            if (MainApplication.onAfterShowingAd()) {
                                doDisconnect();
                            } else {
                                IntentHelper.restartApplication(MainActivity.this);
                            }
                        }

                        @Override
                        public void onAdFailedToShow() {
                            if (MainApplication.onAfterShowingAd()) {
                                doDisconnect();
                            } else {
                                IntentHelper.restartApplication(MainActivity.this);
                            }
                        }
                    });
                } else {
                    return;
                }
            } else {
                //prepare to load and show ads
                ProgressDialog progressDialog = new ProgressDialog(this, R.style.AlAlertDialogProgress);
                progressDialog.setMessage(getString(R.string.al_prgs_disconnecting));
                progressDialog.setCancelable(false);

                AdhAd.setActivity(MainActivity.this, AdmobManager.getAdmobDetails(this).getAD(), new AdmobLoaderListener() {
                    @Override
                    public void onLoadStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onAdFailedToShow() {
                        progressDialog.dismiss();

                        if (!MainApplication.isInBackground)
                            doDisconnect();
                    }

                    @Override
                    public void onTimeout() {
                        progressDialog.dismiss();

                        if (!MainApplication.isInBackground)
                            doDisconnect();
                    }

                    @Override
                    public void onAdClosed() {
                        progressDialog.dismiss();

                        if (MainApplication.onAfterShowingAd()) {
                            doDisconnect();
                        } else {
                            IntentHelper.restartApplication(MainActivity.this);
                        }
                    }
                });
                AdhAd.load();
            }
        } else {
            doDisconnect();
        }
    }


    /**
     * Called after a verified connection once any after-connect ad has finished; MainActivity
     * stays on the back stack.
     */
    private void goToConnectedActivity() {
        Intent i = new Intent(MainActivity.this, ConnectedActivity.class);
        startActivity(i);
    }

    private void showConfirmDisconnectDialog() {
        DialogHelper.showConfirmDisconnectDialog(this, new OnConfirmListener() {
            @Override
            public void onConfirmClicked() {
                onDisconnectConfirmed();
            }

            @Override
            public void onRejectClicked() {
            }
        });
    }

    /**
     * A confirmed disconnect goes through the before-disconnect ad only when the handler reports
     * connected; otherwise it disconnects directly.
     */
    private void onDisconnectConfirmed() {

        if (VpnStateHandler.isVpnConnected()) {
            showBeforeDisconnectAd();
        } else {
            doDisconnect();
        }
    }

    private void doDisconnect() {
        // Captured before StopV2ray so the result page depends on the state at the moment of the
        // request, not on any later broadcast.
        boolean mustBeShowedDisconnectedActivity = VpnStateHandler.isVpnConnected();

        // Clearing the stored request undoes what onSuccessfullyConnected set.
        MainApplication.connectionRequest = null;
        MainApplication.onDisconnectedToAdServerForDisconnecting();

        V2rayController.StopV2ray(getApplicationContext());

        // DisconnectedActivity opens only in the foreground and only for a tunnel that was
        // connected; otherwise the tunnel is just stopped.
        if (!MainApplication.isInBackground) {
            if (mustBeShowedDisconnectedActivity) {
                Intent i = new Intent(MainActivity.this, DisconnectedActivity.class);
                startActivity(i);
            }
        }
    }


    private BroadcastReceiver v2rayBroadCastReceiver;

    /**
     * Passed to StartV2ray as the tunnel configuration; it always comes from the first request in
     * the current list.
     */
    public String getConfigContent() {
        return connectionRequests.get(0).getServer().getOvpnFileBody();
    }


    @Override
    protected void onDestroy() {
        // The receiver may never have been registered when onCreate returned early, so any failure
        // here is caught.
        try {
            unregisterReceiver(v2rayBroadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * VpnService.prepare returns null once this app already holds VPN consent, and an intent for
     * the system consent screen otherwise. A true result means a launch happened and the caller
     * must stop.
     */
    private boolean grantPermissionIfNeeded() {
        Intent intent = VpnService.prepare(this.getApplicationContext());
        if (intent != null) {
            activityResultLauncher.launch(intent);
            return true;
        }
        return false;
    }

    /**
     * Approval repeats the tap, which now passes the consent step. On denial, confirming asks
     * again and rejecting ends the process with System.exit.
     */
    private void onPermissionStateChanged(boolean allow) {
        if (allow) {
            imgConnectionStatusImage.callOnClick();
        } else {
            Toast.makeText(this, getString(R.string.sh_permission_nnot_granted), Toast.LENGTH_SHORT).show();

            DialogHelper.showPermissionGrantDialog(this, new OnConfirmListener() {
                @Override
                public void onConfirmClicked() {
                    grantPermissionIfNeeded();
                }

                @Override
                public void onRejectClicked() {
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionStateChanged(result.getResultCode() == RESULT_OK));

    @Override
    protected void onStart() {
        super.onStart();
        AdmobManager.onStart(this);
    }

    @Override
    protected void onStop() {
        AdmobManager.onStop(this);
        super.onStop();
    }

    /**
     * The first press only arms the flag and shows a toast; a second press within one second
     * performs the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.al_double_back_btn), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1000);
    }

    /**
     * True only for a non-null, non-empty list, which every get(0) caller relies on.
     */
    private boolean isConnectionRequestGroupValid() {
        if (connectionRequests == null) {
            return false;
        } else {
            if (connectionRequests.size() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Non-cancelable; its only button opens SplashActivity and finishes this screen.
     */
    private void showConnectionRequestGroupErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlAlertDialog)
                .setTitle(R.string.al_ns_title)
                .setMessage(R.string.al_ns_message)
                .setCancelable(false)
                .setPositiveButton(R.string.al_ns_negative_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * When the check is disabled, the connection counts as verified at once. Otherwise the bar's
     * length in seconds is tries times whole seconds of timeout: 2 tries at 5000 ms gives 10, and
     * 2 tries at 1500 ms gives 2, because the division truncates.
     */
    private void checkSendAndReceive() {
        if (ApplicationUtility.with(this).isSendAndReceiveCheckEnable()) {
            isInCheckingState = true;

            maxSendAndReceiveCheckTryCount = ApplicationUtility.with(this).getMaxSendAndReceiveCheckTryCount();
            int timeOut = ApplicationUtility.with(this).getSendAndReceiveCheckTimeout();

            startProgressBar(maxSendAndReceiveCheckTryCount * (timeOut / 1000));
            getNetworkDetails();
        } else {
            onSuccessfullyConnected();
        }
    }

    /**
     * Connectivity is tested before the checking flag, so a lost network shows the retry dialog,
     * and its retry calls this method again.
     */
    private void getNetworkDetails() {
        if (!InternetChecker.isNetworkConnected()) {
            showInternetAlertDialog(new OnRetryRequestedListener() {
                @Override
                public void onRetryRequested() {
                    getNetworkDetails();
                }
            });
            return;
        }

        if(!isInCheckingState){
            return;
        }

        int timeOut = ApplicationUtility.with(this).getSendAndReceiveCheckTimeout();

        GetIpDetailsRequest request = new GetIpDetailsRequest();
        DynamicRequest<GetIpDetailsResponse> dynamicRequest = new DynamicRequest<>(this, request, new OnRequestStateChange<GetIpDetailsResponse>() {
            @Override
            public void onStart() {
                txtStatusDescription.setText(getString(R.string.sh_msg_start_checking));
            }

            @Override
            public void onResponse(GetIpDetailsResponse response) {
                // Ignores a reply that arrives after a cancelling tap or after the check has
                // already ended.
                if(!isInCheckingState){
                    return;
                }

                String actualIp = response.getIp();
                String expectedIp = connectionRequests.get(0).getServer().getIp();

                // A match means traffic leaves through the chosen server. With two attempts, a
                // first mismatch leaves 1 and schedules a retry after the timeout, and a second
                // mismatch leaves 0 and fails, so N attempts make N requests.
                if (actualIp.equals(expectedIp)) {
                    onSuccessfullyConnected();
                } else {
                    maxSendAndReceiveCheckTryCount--;
                    if (maxSendAndReceiveCheckTryCount > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getNetworkDetails();
                            }
                        }, timeOut);
                    } else {
                        onCannotConnectedToServer();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                if(!isInCheckingState){
                    return;
                }

                // Errors count against the same budget, but the retry is sent immediately instead
                // of after the timeout delay.
                maxSendAndReceiveCheckTryCount--;
                if (maxSendAndReceiveCheckTryCount > 0) {
                    getNetworkDetails();
                } else {
                    onCannotConnectedToServer();
                }
            }
        });
        dynamicRequest.send();
        dynamicRequest.setRetryPolicy(new DefaultRetryPolicy(
                timeOut,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    private void onSuccessfullyConnected() {
        // Stored globally for other screens; doDisconnect and doDisconnectAndFinish set it back to
        // null.
        MainApplication.connectionRequest = connectionRequests.get(0);
        isInCheckingState = false;
        hideCheckingProgressBar();

        // Marks the UI connected before the ad flow runs; the report is sent regardless of how the
        // ad flow ends.
        VpnStateHandler.onConnected(true);

        showAfterConnectAd();

        reportConnectedEventToServer();
    }

    private void onCannotConnectedToServer() {
        isInCheckingState = false;
        // Entering the failure state first means the disconnect caused by StopV2ray shows the
        // not-reachable message with the spinner.
        shouldGetNextServer = true;
        hideCheckingProgressBar();

        V2rayController.StopV2ray(getApplicationContext());

        //report the failure and request another server
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed report is skipped if the activity is already finishing or a tap has
                // left the failure state.
                if (!isFinishing() && shouldGetNextServer) {
                    reportNotConnectedEventAndGetNewServer();
                }
            }
        }, 500);
    }


    /**
     * Fire-and-forget report of the successful connection carrying the first request's hash, ids
     * and tag plus user, locale, SIM and version details; all callbacks are empty, so the result
     * is ignored.
     */
    private void reportConnectedEventToServer() {
        ConnectedToServerReportRequest reportRequest = new ConnectedToServerReportRequest(
                connectionRequests.get(0).getHash(),
                connectionRequests.get(0).getConnectionRequestId(), ApplicationUtility.with(this).getUserId(),
                connectionRequests.get(0).getServer().getServerId(), connectionRequests.get(0).getTag(), ShitCountryHelper.getRealUserCountryCode(this), LocaleHelper.getLocale(this), LocaleHelper.getCountryCode(this), SimCardHelper.getSimCardOperatorNames(this), UserInsertManager.getApplicationVersionCode(this));

        DynamicRequest<ConnectedToServerReportResponse> dynamicRequest = new DynamicRequest<>(this, reportRequest, new OnRequestStateChange<ConnectedToServerReportResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ConnectedToServerReportResponse response) {

            }

            @Override
            public void onError(VolleyError e) {

            }
        });
        dynamicRequest.send();
    }

    /**
     * Reports the failed check and asks for a new request list. On error, the internet dialog
     * offers to send the same report again.
     */
    private void reportNotConnectedEventAndGetNewServer() {
        NetworkDetails networkDetails = NetworkHelper.getNetworkDetails(this);
        boolean isCurrentUserInShitCountry = ShitCountryHelper.isCurrentUserInShitCountry(this);
        int runCount = ApplicationUtility.with(this).getRunCount();
        int userId = ApplicationUtility.with(this).getUserId();

        CanNotConnectToServerReportRequest canNotConnectToServerReportRequest = new CanNotConnectToServerReportRequest(
                connectionRequests.get(0).getHash(), UserInsertManager.getUserInsertRequest(this), networkDetails,
                isCurrentUserInShitCountry,
                runCount, userId, connectionRequests.get(0).getConnectionRequestId(),
                connectionRequests.get(0).getTag()
        );
        DynamicRequest<CanNotConnectToServerReportResponse> dynamicRequest =
                new DynamicRequest(this, canNotConnectToServerReportRequest, new OnRequestStateChange<CanNotConnectToServerReportResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A tap that left the failure state drops the reply.
                        if (!shouldGetNextServer) {
                            return;
                        }
                        showInternetAlertDialog(new OnRetryRequestedListener() {
                            @Override
                            public void onRetryRequested() {
                                reportNotConnectedEventAndGetNewServer();
                            }
                        });
                    }

                    @Override
                    public void onResponse(CanNotConnectToServerReportResponse response) {
                        if (!shouldGetNextServer) {
                            return;
                        }
                        ApplicationUtility.with(MainActivity.this).setUserHash(response.getUserHash());
                        // The first request in the new list becomes the one used by
                        // getConfigContent, the IP check and both reports.
                        connectionRequests = response.getConnectionRequests();

                        //Save user hash
                        ApplicationUtility.with(MainActivity.this).setUserHash(response.getUserHash());
                        //Save user id
                        ApplicationUtility.with(MainActivity.this).setUserId(response.getUserId());

                        if (!isConnectionRequestGroupValid()) {
                            showConnectionRequestGroupErrorDialog();
                            return;
                        }

                        txtStatusTitle.setText(getString(R.string.sh_server_title) + connectionRequests.get(0).getServer().getTitle());

                        shouldGetNextServer = false;
                        // Clearing the failure flag before the simulated tap lets the tap handler
                        // proceed to connect to the new first server instead of only resetting the
                        // UI.
                        imgConnectionStatusImage.callOnClick();
                    }
                });
        dynamicRequest.send();
    }


    /**
     * Ticks once a second, adding to the current value, until the checking flag clears; the tick
     * that sees it cleared hides and resets the bar. The loop is not tied to the attempt count,
     * and it also stops once the activity is finishing.
     */
    private void startProgressBar(int timeout) {
        if(!isInCheckingState){
            hideCheckingProgressBar();
            return;
        }

        showCheckingProgressBar();

        // Percent added per one-second tick, truncated to an int but at least 1. For example, 2
        // tries with a 5000 ms timeout gives timeout 10 and 10% per tick, so the bar is full after
        // ten ticks. With 3 tries and 7000 ms it gives 21 and 4% per tick.
        int progress = Math.max(1, (int) (100.0f / timeout));
        // Adds to the bar's current value, so the percent accumulates across ticks rather than
        // being computed from elapsed time.
        setProgressPercent(linearProgressBar.getProgress() + progress);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startProgressBar(timeout);
                }
            }
        }, 1000);
    }

    private void setProgressPercent(int progress) {
        linearProgressBar.setProgress(progress);
        // The label reads the value back from the bar, so it shows the value as the ProgressBar
        // stored it, limited to its range.
        txtProgressPercent.setText(linearProgressBar.getProgress() + "%");
    }

    private void showCheckingProgressBar() {
        linearProgressBar.setVisibility(View.VISIBLE);
        txtProgressPercent.setVisibility(View.VISIBLE);
    }

    private void hideCheckingProgressBar() {
        // Resetting to zero makes the next check's bar start empty, because startProgressBar adds
        // to the current value.
        setProgressPercent(0);
        linearProgressBar.setVisibility(View.GONE);
        txtProgressPercent.setVisibility(View.GONE);
    }
}
