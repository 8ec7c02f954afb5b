/*
 * Finds the user's network details before handing off to SplashActivity. It first clears any VPN:
 * it stops an active V2ray connection, or briefly starts and stops VPNHelper when none is
 * connected. After short delays it looks up IP details through IpApiCaller. A country code that
 * ShitCountryHelper accepts finishes recognition, while other results and failed lookups loop back
 * through disconnectVpnService or a retry until counters reach their thresholds. Missing internet
 * or VPN permission pauses the loop with blocking dialogs whose reject buttons exit the process.
 */
package vpn.snake.vpnable.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import vpn.snake.vpnable.Api.Custom.IpApiCaller;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Helper.BackendResistanceHelper;
import vpn.snake.vpnable.Helper.DialogHelper;
import vpn.snake.vpnable.Helper.InternetChecker;
import vpn.snake.vpnable.Helper.NetworkHelper;
import vpn.snake.vpnable.Helper.PermissionHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.SimCardHelper;
import vpn.snake.vpnable.Helper.VPNHelper;
import vpn.snake.vpnable.Interface.OnConfirmListener;
import vpn.snake.vpnable.Interface.OnRetryRequestedListener;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.R;

public class CheckNetworkActivity extends BaseActivity {

    /**
     * Set only when an active V2ray connection is stopped here. It is cleared when read, so the
     * last server is reconnected once, either after recognition or in onDestroy.
     */
    private boolean shouldReconnectToLastServer = false;
    private int cannotConnectedToIpApi = 0;
    private int userIsNotIranianTriggeredCount = 0;
    private static final int CANNOT_CONNECTED_TO_IP_API_THRESHOLD = 3;
    private static final int USER_IS_NOT_IRANIAN_THRESHOLD = 2;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts. RESULT_OK counts as permission granted; any other
     * result reopens the permission dialog.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) -> onPermissionStateChanged(
                    result.getResultCode() == Activity.RESULT_OK
            )
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_network);

        disconnectVpnService();
    }

    /**
     * Shared by both network-dependent steps; each passes a listener that restarts its own step
     * once connectivity is back.
     */
    private void showInternetAlertDialog(OnRetryRequestedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlAlertDialog)
                .setTitle(R.string.al_ip_title)
                .setMessage(R.string.al_ip_message)
                .setCancelable(false)
                .setPositiveButton(R.string.al_ip_positive_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Connectivity is checked again on the tap, so a retry with no network
                        // reopens this same dialog instead of calling the listener.
                        if (InternetChecker.isNetworkConnected()) {
                            if(listener != null)
                                listener.onRetryRequested();
                        }
                        else
                            showInternetAlertDialog(listener);
                    }
                })
                .setNegativeButton(R.string.al_ip_negative_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.exit(0);
                    }
                })
                .create();

        // A finishing activity cannot show a dialog, so the dialog is skipped and finish() is
        // called instead.
        if(!isFinishing())
            dialog.show();
        else {
            try {
                finish();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getNetworkDetailsFromIpApi() {
        if(!InternetChecker.isNetworkConnected()) {
            showInternetAlertDialog(new OnRetryRequestedListener() {
                @Override
                public void onRetryRequested() {
                    getNetworkDetailsFromIpApi();
                }
            });
            return;
        }

        // Accepted country codes are stored and end recognition at once; other results go through
        // onUserIsNotIranian and failures through onCannotConnectedToIpApi.
        new IpApiCaller(this, 3000, new IpApiCaller.OnJobResultListener() {
            @Override
            public void onJobDone(NetworkDetails networkDetails) {
                if(ShitCountryHelper.isShitCountry(CheckNetworkActivity.this, networkDetails.getCountryCode())) {
                    ShitCountryHelper.setRealUserCountryCode(CheckNetworkActivity.this, networkDetails.getCountryCode());
                    ShitCountryHelper.onShitCountryDetected(CheckNetworkActivity.this);
                    onNetworkRecognizeDone(networkDetails);
                }
                else
                    onUserIsNotIranian(networkDetails);
            }

            @Override
            public void onJobFailed() {
                onCannotConnectedToIpApi();
            }
        }).start();
    }

    private void onNetworkRecognizeDone(NetworkDetails networkDetails) {
        // The rest only runs if BackendResistanceHelper invokes the callback, so recognition does
        // not complete without it.
        BackendResistanceHelper.backendResistanceCheck(this, new Runnable() {
            @Override
            public void run() {
                networkDetails.setSimCardOperator(SimCardHelper.getSimCardOperatorNames(CheckNetworkActivity.this));
                NetworkHelper.setNetworkDetails(CheckNetworkActivity.this, networkDetails);

                // Restores the V2ray connection stopped in disconnectVpnService before leaving;
                // clearing the flag keeps onDestroy from reconnecting a second time.
                if(shouldReconnectToLastServer) {
                    shouldReconnectToLastServer = false;
                    MainApplication.connectToLastServer();
                }

                MainApplication.doWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        goToSplashActivity();
                    }
                }, 600);
            }
        });
    }

    private void goToSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP together with finish() keeps this screen off the back stack, so Back from the
        // splash screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The first failure (count 0) goes back through disconnectVpnService, which starts a new
     * lookup. Later failures retry directly: the second makes the count 2 (below 3) and retries,
     * and the third makes it 3 and finishes with an empty NetworkDetails.
     */
    private void onCannotConnectedToIpApi() {
        if(cannotConnectedToIpApi == 0) {
            disconnectVpnService();
            cannotConnectedToIpApi++;
        }
        else {
            cannotConnectedToIpApi++;
            if(cannotConnectedToIpApi < CANNOT_CONNECTED_TO_IP_API_THRESHOLD) {
                getNetworkDetailsFromIpApi();
            }
            else
                onNetworkRecognizeDone(new NetworkDetails());
        }
    }

    /**
     * The first non-matching result (count 1, below 2) repeats the VPN clearing and lookup; the
     * second accepts the details as they are.
     */
    private void onUserIsNotIranian(NetworkDetails networkDetails) {
        userIsNotIranianTriggeredCount++;
        if(userIsNotIranianTriggeredCount < USER_IS_NOT_IRANIAN_THRESHOLD)
            disconnectVpnService();
        else
            onNetworkRecognizeDone(networkDetails);
    }

    private void disconnectVpnService() {
        if(!InternetChecker.isNetworkConnected()) {
            showInternetAlertDialog(new OnRetryRequestedListener() {
                @Override
                public void onRetryRequested() {
                    disconnectVpnService();
                }
            });
            return;
        }

        // A disconnected state with permission runs start, a 500 ms wait, stop, and another 500 ms
        // wait before the lookup. Without permission the flow goes to the grant dialog and resumes
        // here once permission is granted.
        if(V2rayController.getConnectionState() == AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED) {
            if(PermissionHelper.isPermissionGranted(this)) {
                VPNHelper vpnHelper = new VPNHelper();
                vpnHelper.startVPN();

                MainApplication.doWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        vpnHelper.stopVPN();
                        MainApplication.doWithDelay(new Runnable() {
                            @Override
                            public void run() {
                                getNetworkDetailsFromIpApi();
                            }
                        }, 500);
                    }
                }, 500);
            }
            else
                onPermissionStateChanged(false);
        }
        else {
            // Remembers the connection so it can be restored after the lookup, which waits 500 ms
            // after the stop request.
            shouldReconnectToLastServer = true;
            V2rayController.StopV2ray(this);

            MainApplication.doWithDelay(new Runnable() {
                @Override
                public void run() {
                    getNetworkDetailsFromIpApi();
                }
            }, 500);
        }
    }

    /**
     * Both branches lead back to disconnectVpnService or to exiting the process, so the check
     * cannot carry on without VPN permission.
     */
    private void onPermissionStateChanged(boolean isPermissionGranted) {
        if(isPermissionGranted) {
            disconnectVpnService();
        }
        else
            DialogHelper.showPermissionGrantDialog(this, new OnConfirmListener() {
                @Override
                public void onConfirmClicked() {
                    PermissionHelper.grantPermissionIfNeeded(CheckNetworkActivity.this, activityResultLauncher);
                }

                @Override
                public void onRejectClicked() {
                    System.exit(0);
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers the activity being destroyed before recognition completes, so a stopped V2ray
        // connection is still restored.
        if(shouldReconnectToLastServer) {
            shouldReconnectToLastServer = false;
            MainApplication.connectToLastServer();
        }
    }
}
