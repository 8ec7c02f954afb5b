/*
 * Drives the startup screen: it fetches the server list and remote settings, stores them, can
 * route the device through an ad server over V2Ray and verify that route by comparing the public
 * IP, then shows or loads a splash ad before opening MainActivity with the fetched connection
 * requests. Control runs onCreate, getServerListFromServer, onGetDataFromServerFinished, then
 * either straight to loadAdmobAds or through a V2Ray start, checkSendAndReceive and
 * getNetworkDetails, ending in onSuccessfullyConnected or onCannotConnectedToServer. Failed
 * ad-server attempts are reported to the backend, which may return another ad server to try. When
 * no server is left, the user's last server is restored. The fields hold the fetched lists and the
 * retry counters that these callbacks share, and startProgressbarTimeInMillis ties each
 * self-rescheduling progress tick to the run that started it.
 */
package vpn.snake.vpnable.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import java.util.ArrayList;

import vpn.snake.vpnable.Admob.AdhBc;
import vpn.snake.vpnable.Admob.AdhSp;
import vpn.snake.vpnable.Admob.AdmobCountryHelper;
import vpn.snake.vpnable.Admob.AdmobLoaderListener;
import vpn.snake.vpnable.Admob.AdmobManager;
import vpn.snake.vpnable.Admob.OnAdClosedListener;
import vpn.snake.vpnable.Ads.AdsHelper;
import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Api.DynamicRequest;
import vpn.snake.vpnable.Api.OnRequestStateChange;
import vpn.snake.vpnable.Api.Request.CanNotConnectToAdServerReportRequest;
import vpn.snake.vpnable.Api.Request.ConnectedToServerReportRequest;
import vpn.snake.vpnable.Api.Request.GetIpDetailsRequest;
import vpn.snake.vpnable.Api.Request.GetServersRequest;
import vpn.snake.vpnable.Api.Response.CanNotConnectToAdServerReportResponse;
import vpn.snake.vpnable.Api.Response.ConnectedToServerReportResponse;
import vpn.snake.vpnable.Api.Response.GetIpDetailsResponse;
import vpn.snake.vpnable.Api.Response.GetServersResponse;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.BlockedPackagesHelper;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Helper.DialogHelper;
import vpn.snake.vpnable.Helper.IntentHelper;
import vpn.snake.vpnable.Helper.InternetChecker;
import vpn.snake.vpnable.Helper.LocaleHelper;
import vpn.snake.vpnable.Helper.NetworkHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.SimCardHelper;
import vpn.snake.vpnable.Helper.UpdateDialogHelper;
import vpn.snake.vpnable.Helper.VpnStateHandler;
import vpn.snake.vpnable.Interface.OnConfirmListener;
import vpn.snake.vpnable.Interface.OnDisconnectRequestListener;
import vpn.snake.vpnable.Interface.OnRetryRequestedListener;
import vpn.snake.vpnable.Interface.OnVpnStateChangeListener;
import vpn.snake.vpnable.Manager.DisconnectHandler;
import vpn.snake.vpnable.Manager.UserInsertManager;
import vpn.snake.vpnable.Model.AdmobDetails;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.R;
import vpn.snake.vpnable.Vpn.VpnStateManager;

public class SplashActivity extends BaseActivity {

    /**
     * Request code for the fallback ad screen started by AdsHelper; onActivityResult matches it to
     * continue to MainActivity once that screen returns.
     */
    private static final int ADS_SAFR = 1001;

    private TextView txtProgressPercent;
    private ProgressBar linearProgressBar;
    /**
     * Regular connection requests from the server-list response, passed unchanged to MainActivity
     * as a serializable extra.
     */
    private ArrayList<ConnectionRequest> connectionRequests;
    /**
     * Ad-server connection requests; only element 0 is ever used, and it is replaced when the
     * backend hands out a new ad server after a failed attempt.
     */
    private ArrayList<ConnectionRequest> adServerConnectionRequests;
    private boolean isDataLoadingStarted;
    /**
     * Start time of the current progress run, used as a token so ticks scheduled by an older run
     * stop themselves.
     */
    private long startProgressbarTimeInMillis;
    /**
     * Remaining IP-check attempts for the current ad server; starts at 2, but is overwritten from
     * stored settings before each check series, and each failed check subtracts one.
     */
    private int maxSendAndReceiveCheckTryCountSplash = 2;
    private BroadcastReceiver v2rayBroadCastReceiver;
    /**
     * Set only when the user's own running VPN was stopped to reach the ad server; the success and
     * failure paths read it to pick the matching MainApplication call or to reconnect the last
     * server.
     */
    private boolean isDisconnectedForAdServer;
    /**
     * Number of ad servers still allowed to be tried; loaded from settings after the server list
     * arrives and decremented once per server that fails its IP checks.
     */
    private int adServerConnectTryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txtProgressPercent = findViewById(R.id.txtProgressPercent);
        linearProgressBar = findViewById(R.id.linearProgressBar);
        // The bar starts at 10%, and later steps raise it to 30%, then 70%, then tick toward 100%.
        setProgressPercent(10);
        onGetNetworkDetailsFinished();
    }

    private void goToMainActivity(boolean skipAd) {
        // Guards against a second navigation, since several ad and timeout callbacks can each end
        // up here.
        if (isFinishing()) return;

        // Wrapped because the receiver may be null or was never registered when the ad-server
        // route was skipped, or it may already be unregistered; any exception is only logged.
        try {
            unregisterReceiver(v2rayBroadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdsHelper adsHelper = new AdsHelper();
        // With skipAd false, a pending fallback ad is shown first, and MainActivity is opened from
        // onActivityResult. With skipAd true, or when no fallback ad exists, MainActivity opens at
        // once.
        if (!skipAd && adsHelper.isOnSplashAdmobAdsFailedToLoadAdsExists(this)) {
            adsHelper.showFirstOnSplashAdmobAdsFailedToLoadAds(this, ADS_SAFR);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(MainActivity.ARG_CONNECTION_REQUESTS, connectionRequests);
            Intent mainActivity = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with NEW_TASK starts MainActivity as the task's front screen, and
            // finish() removes the splash so it cannot be returned to.
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.putExtras(bundle);
            startActivity(mainActivity);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADS_SAFR) {
            // Passes skipAd true so the return from the fallback ad does not show the same kind of
            // ad again in a loop.
            goToMainActivity(true);
        }
    }

    /**
     * Blocking dialog for a missing connection: the positive button re-checks connectivity and
     * either runs the retry callback or reopens the same dialog, and the negative button ends the
     * whole process. When the activity is finishing, the dialog is not shown and the activity is
     * finished instead.
     */
    private void showInternetAlertDialog(OnRetryRequestedListener onRetryRequestedListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlAlertDialog)
                .setTitle(R.string.al_ip_title)
                .setMessage(R.string.al_ip_message)
                .setCancelable(false)
                .setPositiveButton(R.string.al_ip_positive_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (InternetChecker.isNetworkConnected()) {
                            if (onRetryRequestedListener != null) {
                                onRetryRequestedListener.onRetryRequested();
                            }
                        } else {
                            showInternetAlertDialog(onRetryRequestedListener);
                        }
                    }
                })
                .setNegativeButton(R.string.al_ip_negative_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .create();
        if (!isFinishing()) {
            alertDialog.show();
        } else {
            onDialogShowFailed();
        }
    }

    private void setProgressPercent(int percent) {
        // The percent text is read back from the bar rather than from the argument, so the label
        // always matches whatever value the ProgressBar actually kept.
        linearProgressBar.setProgress(percent);
        txtProgressPercent.setText(String.valueOf(linearProgressBar.getProgress()) + "%");
    }

    /**
     * Adds remainingValue / remainingTime percent every second, with at least 1 per tick, and
     * stops once the bar reaches maxProgressBarValue. The cap of 100 is never checked here, so a
     * run toward 100 keeps ticking until the activity finishes or a newer run replaces it.
     * Example: 40 over 31 seconds gives a rate of 1.29, cast to 1, so one percent per second up to
     * 70.
     */
    private void startProgressBar(int remainingTime, int maxProgressBarValue, boolean resetStartTime, int remainingValue) {
        // Only a fresh run gets a new token; the rescheduled ticks pass false so they keep their
        // original token.
        if (resetStartTime) {
            startProgressbarTimeInMillis = System.currentTimeMillis();
        }
        float rate = (float) remainingValue / (float) remainingTime;
        int progress = linearProgressBar.getProgress();

        // The condition is only satisfied when the cap is below 100; a run with cap 100 skips this
        // return entirely.
        if (progress >= maxProgressBarValue && maxProgressBarValue != 100) return;


        setProgressPercent(progress + Math.max(1, (int) (rate)));
        final long time = startProgressbarTimeInMillis;

        // Stops ticking once a newer progress run has been started
        MainApplication.doWithDelay(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() &&
                        time == startProgressbarTimeInMillis) {
                    startProgressBar(remainingTime, maxProgressBarValue, false, remainingValue);
                }
            }
        }, 1000);
    }

    private void onGetNetworkDetailsFinished() {
        // Network details are not fetched here; the step only advances the bar and moves on to the
        // server-list request.
        setProgressPercent(30);
        getServerListFromServer();
    }

    private void getServerListFromServer() {
        // A forced update stored from an earlier response blocks startup before any request is
        // made.
        if (UpdateDialogHelper.isNewUpdateAvailable() && UpdateDialogHelper.isForce()) {
            UpdateDialogHelper.showUpdateDialog(this);
        } else if (!InternetChecker.isNetworkConnected()) {
            showInternetAlertDialog(new OnRetryRequestedListener() {
                @Override
                public void onRetryRequested() {
                    getServerListFromServer();
                }
            });
        } else {
            // Set when the server-list request is about to be sent; nothing in this class reads
            // it.
            isDataLoadingStarted = true;

            NetworkDetails networkDetails = NetworkHelper.getNetworkDetails(this);
            boolean shitCountry = ShitCountryHelper.isCurrentUserInShitCountry(this);
            int runCount = ApplicationUtility.with(this).getRunCount();
            // The current V2Ray state is sent with the request, so the backend knows whether the
            // call is already going through a tunnel.
            boolean vpnConnected = V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_CONNECTED;
            int userId = ApplicationUtility.with(this).getUserId();

            GetServersRequest getServersRequest = new GetServersRequest(UserInsertManager.getUserInsertRequest(this),
                    networkDetails,
                    shitCountry,
                    runCount,
                    vpnConnected,
                    userId);
            DynamicRequest<GetServersResponse> dynamicRequest =
                    new DynamicRequest<>(this, getServersRequest, new OnRequestStateChange<GetServersResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            volleyError.printStackTrace();
                            // On failure, a connected VPN is disconnected first and the request
                            // retried one second later without asking the user. Only when there
                            // was nothing to disconnect does the internet dialog appear, and its
                            // retry calls this same method.
                            DisconnectHandler.disconnectVpnIfConnected(getApplicationContext(), new OnDisconnectRequestListener() {
                                @Override
                                public void onDisconnectDone() {
                                    MainApplication.doWithDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            getServerListFromServer();
                                        }
                                    }, 1000);
                                }

                                @Override
                                public void onNoNeedToDisconnect() {
                                    showInternetAlertDialog(new OnRetryRequestedListener() {
                                        @Override
                                        public void onRetryRequested() {
                                            getServerListFromServer();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onResponse(GetServersResponse response) {
                            ApplicationUtility.with(SplashActivity.this).setUserHash(response.getUserHash());
                            // The update flags are stored before the force check below, so a
                            // forced update announced in this response stops startup right here,
                            // and the stored state blocks later launches too.
                            UpdateDialogHelper.setNewUpdateAvailable(response.getUpdate().getFinalVersionCode(), response.getUpdate().isForce());
                            ApplicationUtility.with(SplashActivity.this).setUpdateDetails(response.getUpdate());

                            if (UpdateDialogHelper.isNewUpdateAvailable() && UpdateDialogHelper.isForce()) {
                                UpdateDialogHelper.showUpdateDialog(SplashActivity.this);
                            } else {
                                // Every remote setting is saved before the connection lists are
                                // checked, so later steps and other screens can read them from
                                // ApplicationUtility.
                                ApplicationUtility.with(SplashActivity.this).setIpCheckUrl(response.getIpCheckUrl());
                                ApplicationUtility.with(SplashActivity.this).setAdmobDetails(response.getAdmob());
                                ApplicationUtility.with(SplashActivity.this).setReviewRunIndexes(response.getReviewRunIndexes());
                                ApplicationUtility.with(SplashActivity.this).setAdsList(response.getAdsList());
                                ApplicationUtility.with(SplashActivity.this).setAdmobThreshold(response.getAdmobThreshold());
                                ApplicationUtility.with(SplashActivity.this).setDirectLink(response.getDirectLink());
                                ApplicationUtility.with(SplashActivity.this).setSendAndReceiveCheckTimeout(response.getTrafficCheckTimeout());
                                ApplicationUtility.with(SplashActivity.this).setMaxSendAndReceiveCheckTryCount(response.getTrafficCheckTryCount());
                                ApplicationUtility.with(SplashActivity.this).setIsSendAndReceiveCheckEnable(response.isTrafficCheckEnable());
                                ApplicationUtility.with(SplashActivity.this).setAppInBackgroundTimeout(response.getAppInBackgroundTimeout());
                                ApplicationUtility.with(SplashActivity.this).setAdInBackgroundTimeout(response.getAdInBackgroundTimeout());
                                ApplicationUtility.with(SplashActivity.this).setIsSendAndReceiveCheckSplashEnable(response.isTrafficCheckSplashEnable());
                                ApplicationUtility.with(SplashActivity.this).setMaxSendAndReceiveCheckTryCountSplash(response.getTrafficCheckTryCountSplash());
                                ApplicationUtility.with(SplashActivity.this).setSendAndReceiveCheckTimeoutSplash(response.getTrafficCheckTimeoutSplash());
                                ApplicationUtility.with(SplashActivity.this).setIsForeignAdLoadEnable(response.isForeignAdLoadEnable());
                                ApplicationUtility.with(SplashActivity.this).setAdServerConnectTryCount(response.getAdServerConnectTryCount());
                                ApplicationUtility.with(SplashActivity.this).setAdServerTimeout(response.getAdServerTimeOut());
                                ApplicationUtility.with(SplashActivity.this).setUserId(response.getUserId());
                                ApplicationUtility.with(SplashActivity.this).setIsDisconnectOnSplashAllowed(response.isDisconnectOnSplashAllowed());
                                ShitCountryHelper.saveShitCountries(SplashActivity.this, response.getShitCountryCodes());
                                IpApiCaller.setNetworkDetailsUrls(SplashActivity.this, response.getNetworkDetailsUrls());
                                BackendResistanceHelper.setBackendResistances(SplashActivity.this, response.getBackendResistance());
                                ApplicationUtility.with(SplashActivity.this).setMaxConnectionDuration(response.getMaxConnectionDuration());
                                ApplicationUtility.with(SplashActivity.this).setIsSilenceDisconnect(response.isSilenceDisconnect());
                                BlockedPackagesHelper.saveBlockedPackageNames(SplashActivity.this, response.getBlockedPackageNames());
                                BlockedPackagesHelper.saveBlockedPackageNamesAdServer(SplashActivity.this, response.getBlockedPackageNamesAdServer());
                                AdmobCountryHelper.saveAdmobDetailsList(SplashActivity.this, response.getAdmobDetailsList());
                                // Read back from storage after being saved, so the retry budget
                                // comes from the value just stored.
                                adServerConnectTryCount = ApplicationUtility.with(SplashActivity.this).getAdServerConnectTryCount();
                                connectionRequests = response.getConnectionRequests();
                                adServerConnectionRequests = response.getAdServerConnectionRequests();

                                // An empty or missing list ends the flow in a dialog whose confirm
                                // button exits the process; rejecting it does nothing.
                                if (connectionRequests == null || connectionRequests.size() == 0) {
                                    DialogHelper.showServerNotFoundDialog(SplashActivity.this, new OnConfirmListener() {
                                        @Override
                                        public void onConfirmClicked() {
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onRejectClicked() {

                                        }
                                    });
                                } else {
                                    onGetDataFromServerFinished();
                                }
                            }
                        }
                    });
            dynamicRequest.send();
        }
    }

    private void onGetDataFromServerFinished() {
        // The ad-server route is taken only when all three hold: foreign ad loading is enabled,
        // VPN consent is already granted (VpnService.prepare returns null), and the country check
        // reports a match. If any of them is false, the flow goes straight to loading ads.
        AdsHelper.preLoadImages(this);
        boolean shitCountry = ShitCountryHelper.isCurrentUserInShitCountry(this);
        boolean isForeignAdLoadEnable = ApplicationUtility.with(this).isForeignAdLoadEnable();
        boolean vpnPrepared = VpnService.prepare(getApplicationContext()) == null;
        boolean internetEnable = InternetChecker.isNetworkConnected();
        boolean isVpnDisconnected = V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED;
        boolean isDisconnectOnSplashAllowed = ApplicationUtility.with(this).isDisconnectOnSplashAllowed();
        boolean needConnectToAdServer = isForeignAdLoadEnable && vpnPrepared && shitCountry;

        // Connectivity is re-checked here because the dialog's retry re-runs this whole method,
        // including every flag read above.
        if (!internetEnable) {
            showInternetAlertDialog(new OnRetryRequestedListener() {
                @Override
                public void onRetryRequested() {
                    onGetDataFromServerFinished();
                }
            });
        } else {
            // The ad-server route is required but no ad server was supplied, so startup stops at
            // the exit dialog and never reaches the ad step.
            if (needConnectToAdServer && (adServerConnectionRequests == null || adServerConnectionRequests.size() == 0)) {
                DialogHelper.showServerNotFoundDialog(SplashActivity.this, new OnConfirmListener() {
                    @Override
                    public void onConfirmClicked() {
                        System.exit(0);
                    }

                    @Override
                    public void onRejectClicked() {

                    }
                });
                return;
            }

            // Stopping the user's running tunnel is done only when the backend allows it;
            // otherwise isVpnDisconnected stays false and the flow falls through to
            // loadAdmobAds(false) below.
            if (needConnectToAdServer && !isVpnDisconnected && isDisconnectOnSplashAllowed) {
                isDisconnectedForAdServer = true;
                V2rayController.StopV2ray(this);
                // The flag is set directly rather than read from V2Ray again, so the branch below
                // proceeds even before the stop has taken effect.
                isVpnDisconnected = true;
            }

            if (isVpnDisconnected && needConnectToAdServer) {
                // The listener is registered before V2Ray is started so the connected event cannot
                // be missed; onConnected stops the tunnel and closes the task if the app has gone
                // to the background.
                VpnStateManager.initialize(new OnVpnStateChangeListener() {
                    @Override
                    public void onDisconnected() {

                    }

                    @Override
                    public void onConnected() {
                        if (!MainApplication.isInBackground) {
                            checkSendAndReceive();
                        } else {
                            V2rayController.StopV2ray(MainApplication.context);
                            finishAffinity();
                        }
                    }

                    @Override
                    public void onConnecting() {

                    }
                });

                // Forwards V2Ray connection state broadcasts to the state manager
                v2rayBroadCastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The broadcast must carry a STATE extra; its string form is what
                        // VpnStateManager interprets.
                        VpnStateManager.updateState(intent.getExtras().getSerializable("STATE").toString());
                    }
                };
                // Kept in a field so goToMainActivity, onDestroy and the fallback to the last
                // server can unregister it.
                registerReceiver(v2rayBroadCastReceiver, new IntentFilter("V2RAY_CONNECTION_INFO"));

                // V2Ray is started 400 ms later rather than at once, after the listener and
                // receiver above are in place; it uses the first ad server's config and that
                // server's package block list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        V2rayController.StartV2ray(getApplicationContext(),
                                getString(R.string.app_name),
                                getConfigContent(),
                                BlockedPackagesHelper.getBlockedPackageNamesAdServer(SplashActivity.this));

                        VpnStateManager.onStartVpnCalled();
                    }
                }, 400);

                // Sets how long the progress run takes to cover its 40 percent: IP-check attempts
                // times seconds per attempt times ad servers allowed, plus one. Example: 2
                // attempts, 5000 ms each and 3 servers give 2 × 5 × 3 + 1 = 31 seconds. The added
                // one keeps the divisor in startProgressBar above zero when a product is zero.
                int sendAndReceiveCheckTimeout = ApplicationUtility.with(this).getSendAndReceiveCheckTimeoutSplash();
                maxSendAndReceiveCheckTryCountSplash = ApplicationUtility.with(this).getMaxSendAndReceiveCheckTryCountSplash();
                // Integer division drops sub-second parts, so a 1500 ms timeout counts as 1
                // second.
                int timeout = maxSendAndReceiveCheckTryCountSplash * (sendAndReceiveCheckTimeout / 1000);
                timeout *= adServerConnectTryCount;
                timeout += 1;

                startProgressBar(timeout, 70, true, 40);
            } else {
                loadAdmobAds(false);
            }
        }
    }

    /**
     * Returns the V2Ray config body of the first ad-server request; it throws when the list is
     * empty, so callers only use it after the list was checked as non-empty.
     */
    public String getConfigContent() {
        return adServerConnectionRequests.get(0).getServer().getOvpnFileBody();
    }

    private void checkSendAndReceive() {
        // With the splash traffic check off, a connected tunnel counts as working without any IP
        // check.
        if (ApplicationUtility.with(SplashActivity.this).isSendAndReceiveCheckSplashEnable()) {
            // The attempt budget is reset here on every connection, so each ad server handed out
            // later gets the full number of checks.
            maxSendAndReceiveCheckTryCountSplash = ApplicationUtility.with(SplashActivity.this).getMaxSendAndReceiveCheckTryCountSplash();
            getNetworkDetails();
        } else {
            onSuccessfullyConnected();
        }
    }

    /**
     * Confirms the route by fetching the public IP. A network error retries at once, and a wrong
     * IP retries after the configured timeout. Each failure uses up one attempt, and once the
     * attempts are spent onCannotConnectedToServer moves to the next server.
     */
    private void getNetworkDetails() {
        // Without connectivity no attempt is used up; the dialog retries this same method.
        if (!InternetChecker.isNetworkConnected()) {
            showInternetAlertDialog(new OnRetryRequestedListener() {
                @Override
                public void onRetryRequested() {
                    getNetworkDetails();
                }
            });
            return;
        }
        final int sendAndReceiveCheckTimeout = ApplicationUtility.with(SplashActivity.this).getSendAndReceiveCheckTimeoutSplash();
        GetIpDetailsRequest getIpDetailsRequest = new GetIpDetailsRequest();
        DynamicRequest<GetIpDetailsResponse> request = new DynamicRequest<>(this, getIpDetailsRequest, new OnRequestStateChange<GetIpDetailsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(VolleyError volleyError) {
                // Example: with a budget of 2, the first error leaves 1 and retries; the second
                // leaves 0 and gives up on this server.
                maxSendAndReceiveCheckTryCountSplash--;
                if (maxSendAndReceiveCheckTryCountSplash > 0) {
                    getNetworkDetails();
                } else {
                    onCannotConnectedToServer();
                }
            }

            @Override
            public void onResponse(GetIpDetailsResponse response) {
                // Traffic goes through the ad server only if the public IP matches it
                if (response.getIp().equals(adServerConnectionRequests.get(0).getServer().getIp())) {
                    onSuccessfullyConnected();
                } else {
                    maxSendAndReceiveCheckTryCountSplash--;

                    if (maxSendAndReceiveCheckTryCountSplash > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getNetworkDetails();
                            }
                        }, sendAndReceiveCheckTimeout);
                    } else {
                        onCannotConnectedToServer();
                    }
                }
            }
        });
        request.send();
        // The same splash timeout is used as the request's retry timeout, with zero retries, so
        // each check is one try.
        request.setRetryPolicy(new DefaultRetryPolicy(sendAndReceiveCheckTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void onSuccessfullyConnected() {
        // A connection that finishes while the app is in the background is not used: the tunnel is
        // stopped and the whole task closed.
        if (MainApplication.isInBackground) {
            V2rayController.StopV2ray(MainApplication.context);
            finishAffinity();
        } else {
            // MainApplication gets a different notice depending on whether the user's own VPN was
            // stopped for this connection.
            if (isDisconnectedForAdServer) {
                MainApplication.onConnectedToAdServerForDisconnecting();
            } else {
                MainApplication.onConnectedToAdServer();
            }

            VpnStateHandler.onVpnConnectedInSplash();
            // Passes true so the splash ad is loaded with the F1 unit and any ad already cached is
            // not shown.
            loadAdmobAds(true);
            reportConnectedEventToServer();
        }
    }

    /**
     * Called when one ad server fails all its IP checks. While servers remain, the tunnel is
     * stopped and after 500 ms the backend is asked for another server; when none remain, the flow
     * moves to the final-failure path.
     */
    private void onCannotConnectedToServer() {
        if (MainApplication.isInBackground) {
            V2rayController.StopV2ray(MainApplication.context);
            finishAffinity();
        } else {
            // Example: with a try count of 3, the first two failed servers lead to new requests,
            // and the third reaches the final-failure path.
            adServerConnectTryCount--;

            if (adServerConnectTryCount <= 0) {
                onForeignConnectionFailed();
            } else {
                V2rayController.StopV2ray(getApplicationContext());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            reportNotConnectedEventAndGetNewServer(true);
                        } else {
                            finish();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Final failure on the ad-server route: the tunnel is stopped and, after 500 ms, the failure
     * is reported with tryNextServer false, which leads to restoring the last server or loading
     * ads directly.
     */
    private void onForeignConnectionFailed() {
        V2rayController.StopV2ray(getApplicationContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    reportNotConnectedEventAndGetNewServer(false);
                } else {
                    finish();
                }
            }
        }, 500);
    }

    /**
     * Final step before MainActivity: the bar runs from 70 to 100 over the splash ad timeout, the
     * before-connect ad is preloaded when allowed, and the splash ad is either shown from cache or
     * freshly loaded. Every path ends in goToMainActivity, finish, or an application restart when
     * MainApplication.onAfterShowingAd returns false.
     */
    private void loadAdmobAds(boolean afterConnectedToServer) {
        AdmobDetails admobDetails = AdmobManager.getAdmobDetails(this);
        setProgressPercent(70);
        // Example: a 10 second splash timeout gives 30 / 10 = 3 percent per second.
        startProgressBar(admobDetails.getSpTimeoutInSeconds(), 100, true, 30);

        if (AdmobManager.canShowAdsOnBeforeConnect(this)) {
            AdhBc.setAdmobListener(null, null);
            AdhBc.setActivity(this, admobDetails.getBC());
            AdhBc.load();
        }

        if (AdmobManager.canShowAdsOnSplash(this)) {
            // A cached splash ad is shown only when startup did not just connect to an ad server;
            // after such a connection the cache is discarded and the ad reloaded through the new
            // route.
            if (AdhSp.isAdReadyToShow() && !afterConnectedToServer) {
                if (!MainApplication.isInBackground) {
                    MainApplication.onBeforeShowingAd();
                    AdhSp.setAdmobListener(null, null);
                    AdhSp.show(this, new OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            if (MainApplication.onAfterShowingAd()) {
                                goToMainActivity(true);
                                AdhSp.setAdmobListener(null, null);
                            } else {
                                IntentHelper.restartApplication(SplashActivity.this);
                            }
                        }

                        @Override
                        public void onAdFailedToShow() {
                            if (MainApplication.onAfterShowingAd()) {
                                goToMainActivity(true);
                                AdhSp.setAdmobListener(null, null);
                            } else {
                                IntentHelper.restartApplication(SplashActivity.this);
                            }
                        }
                    });
                } else {
                    // The app is in the background, so the ad is not shown and skipAd false still
                    // lets a fallback ad be offered.
                    goToMainActivity(false);
                }
            } else {
                // The cached ad is dropped before loading so the new load uses the unit chosen
                // here, F1 after an ad-server connection and SP otherwise.
                AdhSp.invalidateCache();
                AdhSp.setActivity(this, afterConnectedToServer ? admobDetails.getF1() : admobDetails.getSP(), new AdmobLoaderListener() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onTimeout() {
                        if (!MainApplication.isInBackground) {
                            // A load that runs out of time goes to MainActivity with skipAd false,
                            // so a fallback ad may still be shown there.
                            goToMainActivity(false);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (MainApplication.onAfterShowingAd()) {
                            goToMainActivity(true);
                        } else {
                            IntentHelper.restartApplication(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToShow() {
                        if (!MainApplication.isInBackground) {
                            goToMainActivity(false);
                        } else {
                            finish();
                        }
                    }
                });
                AdhSp.load();
            }
        } else {
            goToMainActivity(false);
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Used when the internet dialog cannot be shown because the activity is already finishing; any
     * exception from finish is only logged.
     */
    private void onDialogShowFailed() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle events are forwarded to AdmobManager so it can track whether this screen is
        // visible.
        AdmobManager.onStart(this);
    }

    @Override
    protected void onStop() {
        AdmobManager.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (v2rayBroadCastReceiver != null) {
            try {
                unregisterReceiver(v2rayBroadCastReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered on the way to MainActivity or back to the last server.
            }
        }
        super.onDestroy();
    }

    /**
     * Reports the successful ad-server connection with the first ad-server request's hash, request
     * id, server id and tag, plus user, locale, country, SIM operator and app version details. The
     * report is sent once, and errors and responses are ignored.
     */
    private void reportConnectedEventToServer() {
        ConnectedToServerReportRequest connectedToServerReportRequest = new ConnectedToServerReportRequest(
                adServerConnectionRequests.get(0).getHash(),
                adServerConnectionRequests.get(0).getConnectionRequestId(),
                ApplicationUtility.with(this).getUserId(),
                adServerConnectionRequests.get(0).getServer().getServerId(),
                adServerConnectionRequests.get(0).getTag(),
                ShitCountryHelper.getRealUserCountryCode(this),
                LocaleHelper.getLocale(this),
                LocaleHelper.getCountryCode(this),
                SimCardHelper.getSimCardOperatorNames(this),
                UserInsertManager.getApplicationVersionCode(this));

        DynamicRequest<ConnectedToServerReportResponse> dynamicRequest = new DynamicRequest<>(this, connectedToServerReportRequest, new OnRequestStateChange<ConnectedToServerReportResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onResponse(ConnectedToServerReportResponse response) {

            }
        });
        dynamicRequest.send();
    }

    /**
     * Reports the failed ad server and, with tryNextServer true, may receive a new ad-server list
     * to retry with. With tryNextServer false, or when no new server comes back, the flow restores
     * the user's last server if it had been stopped and then continues to the ad step.
     */
    private void reportNotConnectedEventAndGetNewServer(boolean tryNextServer) {
        NetworkDetails networkDetails = NetworkHelper.getNetworkDetails(this);
        boolean shitCountry = ShitCountryHelper.isCurrentUserInShitCountry(this);
        int runCount = ApplicationUtility.with(this).getRunCount();
        int userId = ApplicationUtility.with(this).getUserId();
        // The hash, request id and tag come from the failed request, the current first element,
        // before it is replaced by the response.
        String userHash = adServerConnectionRequests.get(0).getHash();
        int prevConnectionRequestId = adServerConnectionRequests.get(0).getConnectionRequestId();
        CanNotConnectToAdServerReportRequest request = new CanNotConnectToAdServerReportRequest(userHash,
                UserInsertManager.getUserInsertRequest(this),
                networkDetails,
                shitCountry,
                runCount,
                userId,
                prevConnectionRequestId,
                tryNextServer,
                adServerConnectionRequests.get(0).getTag());

        DynamicRequest<CanNotConnectToAdServerReportResponse> dynamicRequest = new DynamicRequest<>(this, request, new OnRequestStateChange<CanNotConnectToAdServerReportResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(VolleyError volleyError) {
                // While servers remain, a network error blocks on the internet dialog and resends
                // the same report; on the final report, errors are not retried and the fallback
                // runs at once.
                if (tryNextServer) {
                    showInternetAlertDialog(new OnRetryRequestedListener() {
                        @Override
                        public void onRetryRequested() {
                            reportNotConnectedEventAndGetNewServer(tryNextServer);
                        }
                    });
                } else {
                    if (isDisconnectedForAdServer) {
                        try {
                            // The receiver is removed before the last server is reconnected, so
                            // that connection's state broadcasts no longer reach the ad-server
                            // listener and cannot trigger checkSendAndReceive.
                            unregisterReceiver(v2rayBroadCastReceiver);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        MainApplication.connectToLastServer();

                        // Ads are loaded one second after the last server is restored, so the load
                        // runs once that reconnect has been started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAdmobAds(false);
                            }
                        }, 1000);
                    } else {
                        loadAdmobAds(false);
                    }
                }
            }

            @Override
            public void onResponse(CanNotConnectToAdServerReportResponse response) {
                // The hash and user id from the response replace the stored ones on every
                // successful report, whether or not a new server is returned.
                ApplicationUtility.with(SplashActivity.this).setUserHash(response.getUserHash());
                ApplicationUtility.with(SplashActivity.this).setUserId(response.getUserId());
                // With no next ad server it goes on as when the tries have run out.
                if (tryNextServer && response.getConnectionRequests() != null && !response.getConnectionRequests().isEmpty()) {
                    // The new list replaces the old one before getConfigContent reads element 0.
                    // The listener and receiver stay registered, so the next connected event
                    // re-runs checkSendAndReceive with a fresh attempt budget.
                    adServerConnectionRequests = response.getConnectionRequests();
                    V2rayController.StartV2ray(getApplicationContext(),
                            getString(R.string.app_name),
                            getConfigContent(),
                            BlockedPackagesHelper.getBlockedPackageNamesAdServer(SplashActivity.this));
                    VpnStateManager.onStartVpnCalled();
                } else {
                    // With no next server, the same fallback as the error path runs: the stopped
                    // VPN is restored first when needed, then ads are loaded.
                    if (isDisconnectedForAdServer) {
                        try {
                            unregisterReceiver(v2rayBroadCastReceiver);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        MainApplication.connectToLastServer();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAdmobAds(false);
                            }
                        }, 1000);
                    } else {
                        loadAdmobAds(false);
                    }
                }
            }
        });
        dynamicRequest.send();
    }
}
