/*
 * Maps the V2Ray engine's state strings onto three local states and drives the main screen's
 * status card, icons and listener callbacks from them. All state is static. setActivity must run
 * first to bind the activity, look up the views and reset the remembered state, after which
 * firstInit can paint the starting state without animation. updateState then acts only when a
 * state differs from lastConnectionStatus, so repeated reports of one state do nothing.
 * isConnected is tracked apart from lastConnectionStatus, and isVpnConnected needs both.
 */
package vpn.snake.vpnable.Helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import dev.dev7.lib.v2ray.utils.AppConfigs;

import vpn.snake.vpnable.Dialog.ShareDialog;
import vpn.snake.vpnable.Interface.OnVpnStateChangeListener;
import vpn.snake.vpnable.R;

public class VpnStateHandler
{
    /**
     * Only these three values are ever stored in lastConnectionStatus.
     */
    public static final int STATE_DISCONNECTED = 1001;
    public static final int STATE_CONNECTING = 1002;
    public static final int STATE_CONNECTED = 1003;

    private static boolean isConnected;
    private static ImageView imgConnectionStatusImage;
    private static ImageView imgConnectionStatusImageConnected;
    private static ImageView imgConnectingStatusImage;
    private static ImageView imgPowerIcon;
    private static ImageView imgPowerIconConnected;
    private static CardView crdStatus;
    private static TextView txtStatusTitle;
    private static TextView txtStatusDescription;
    private static Activity activity;
    private static int lastConnectionStatus = STATE_DISCONNECTED;
    private static OnVpnStateChangeListener onVpnStateChangeListener;

    /**
     * Resetting to disconnected here means the next CONNECTED report counts as a fresh transition
     * from disconnected, which is drawn without animation.
     */
    public static void setActivity(Activity activity, OnVpnStateChangeListener onVpnStateChangeListener)
    {
        VpnStateHandler.activity = activity;
        VpnStateHandler.onVpnStateChangeListener = onVpnStateChangeListener;
        lastConnectionStatus = STATE_DISCONNECTED;
        defineUiComponent();
        setupMainActivityToolbar();
    }

    private static void setupMainActivityToolbar()
    {
        // findViewById returns null for ids missing from the layout, and the setOnClickListener
        // calls below would then throw.
        final ImageView imgPrivacyPolicy = activity.findViewById(R.id.imgPrivacyPolicy);
        final ImageView imgShare = activity.findViewById(R.id.imgShare);
        final ImageView imgIpCheck = activity.findViewById(R.id.imgIpCheck);
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch(view.getId())
                {
                    case R.id.imgPrivacyPolicy:
                    {
                        break;
                    }

                    case R.id.imgShare:
                    {
                        ShareDialog.showShareDialog(activity);
                        break;
                    }

                    case R.id.imgIpCheck:
                    {
                        // The URL is read again on every click, so a value that changes after
                        // setup is still honoured.
                        String ipCheckUrl = ApplicationUtility.with(activity).getIpCheckUrl();
                        if(Validator.isValid(ipCheckUrl))
                        {
                            IntentHelper.openUrl(activity, ipCheckUrl);
                        }
                        break;
                    }
                }
            }
        };
        imgPrivacyPolicy.setOnClickListener(clickListener);
        imgShare.setOnClickListener(clickListener);
        imgIpCheck.setOnClickListener(clickListener);

        String ipCheckUrl = ApplicationUtility.with(activity).getIpCheckUrl();
        // The button stays hidden when no URL is configured.
        imgIpCheck.setVisibility(Validator.isValid(ipCheckUrl) ? View.VISIBLE : View.GONE);
    }

    private static boolean isActivityValid()
    {
        return activity != null;
    }

    private static void defineUiComponent()
    {
        if(!isActivityValid())
        {
            return;
        }

        // These references are kept until the next setActivity call, and every change-mode method
        // dereferences them without a null check.
        imgConnectionStatusImage = activity.findViewById(R.id.imgConnectionStatusImage);
        imgConnectionStatusImageConnected = activity.findViewById(R.id.imgConnectionStatusImageConnected);
        imgConnectingStatusImage = activity.findViewById(R.id.imgConnectingStatusImage);
        imgPowerIcon = activity.findViewById(R.id.imgPowerIcon);
        imgPowerIconConnected = activity.findViewById(R.id.imgPowerIconConnected);
        crdStatus = activity.findViewById(R.id.crdStatus);
        txtStatusTitle = activity.findViewById(R.id.txtStatusTitle);
        txtStatusDescription = activity.findViewById(R.id.txtStatusDescription);
    }

    public static void updateState(String v2rayState)
    {
        int connectionStatus;
        // Unknown strings fall to the default and count as disconnected, but a null string makes
        // the switch throw NullPointerException.
        switch (v2rayState)
        {
            case "V2RAY_CONNECTED":
            {
                connectionStatus = STATE_CONNECTED;
                break;
            }
            case "V2RAY_CONNECTING":
            {
                connectionStatus = STATE_CONNECTING;
                break;
            }
            case "V2RAY_DISCONNECTED":
            default:
            {
                connectionStatus = STATE_DISCONNECTED;
                break;
            }
        }

        // The branches compare only against the last state. For example, CONNECTING, CONNECTING,
        // CONNECTED fires onConnecting once, then the connected path once.
        if (connectionStatus == STATE_DISCONNECTED && lastConnectionStatus != STATE_DISCONNECTED)
        {
            lastConnectionStatus = STATE_DISCONNECTED;
            onDisconnected(true);
        }
        else if (connectionStatus == STATE_CONNECTING && lastConnectionStatus != STATE_CONNECTING)
        {
            lastConnectionStatus = STATE_CONNECTING;
            onConnecting();
        }
        else if (connectionStatus == STATE_CONNECTED && lastConnectionStatus != STATE_CONNECTED)
        {
            // Animation applies only when coming from CONNECTING. A direct jump from DISCONNECTED
            // snaps the views into place.
            boolean animate = lastConnectionStatus != STATE_DISCONNECTED;
            lastConnectionStatus = STATE_CONNECTED;
            // When the listener takes this call, the handler neither sets isConnected nor changes
            // any view itself, so isVpnConnected stays false until something calls onConnected.
            if(onVpnStateChangeListener != null && animate)
            {
                onVpnStateChangeListener.onConnected();
            }
            else
            {
                onConnected(animate);
            }
        }
    }

    /**
     * The listener is told only about animated disconnects. Non-animated calls just repaint the
     * views.
     */
    public static void onDisconnected(boolean animate)
    {
        isConnected = false;
        changeToDisconnectedMode(animate);
        if(onVpnStateChangeListener != null && animate)
        {
            onVpnStateChangeListener.onDisconnected();
        }
    }

    /**
     * Unlike disconnect, the listener is always notified here, because updateState calls this
     * method only on a real change.
     */
    private static void onConnecting()
    {
        isConnected = false;
        changeToConnectingMode(true);
        if(onVpnStateChangeListener != null)
        {
            onVpnStateChangeListener.onConnecting();
        }
    }

    public static void onConnected(boolean animate)
    {
        isConnected = true;
        changeToConnectedMode(animate);
    }

    public static void changeToDisconnectedMode(boolean animate)
    {
        // The views from defineUiComponent must already be bound, or these calls throw.
        crdStatus.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.csmc_disconnected));
        txtStatusDescription.setText(R.string.sh_msg_disconnected);

        if (animate)
        {
            AnimationHelper.hideView(activity, imgConnectionStatusImageConnected);
            AnimationHelper.hideView(activity, imgPowerIconConnected);
            AnimationHelper.showView(activity, imgPowerIcon);
            imgConnectingStatusImage.setVisibility(View.GONE);
        }
        else
        {
            imgConnectionStatusImageConnected.setVisibility(View.GONE);
            imgPowerIconConnected.setVisibility(View.GONE);
            imgPowerIcon.setVisibility(View.VISIBLE);
            imgConnectingStatusImage.setVisibility(View.GONE);
        }

        // This stops the rotation started by changeToConnectingMode. Hiding the view alone would
        // not stop it.
        imgConnectingStatusImage.clearAnimation();
    }

    private static void changeToConnectingMode(boolean animate)
    {
        crdStatus.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.csmc_connecting));
        txtStatusDescription.setText(R.string.sh_msg_connecting);

        if (animate)
        {
            AnimationHelper.hideView(activity, imgConnectionStatusImageConnected);
            AnimationHelper.hideView(activity, imgPowerIconConnected);
            AnimationHelper.showView(activity, imgPowerIcon);
            imgConnectingStatusImage.setVisibility(View.VISIBLE);
        }
        else
        {
            imgConnectingStatusImage.setVisibility(View.VISIBLE);
            imgConnectionStatusImageConnected.setVisibility(View.GONE);
            imgPowerIconConnected.setVisibility(View.GONE);
            imgPowerIcon.setVisibility(View.VISIBLE);
        }

        // The spinner rotates in both branches until a disconnected or connected mode clears its
        // animation.
        AnimationHelper.rotateView(activity, imgConnectingStatusImage);
    }

    private static void changeToConnectedMode(boolean animate)
    {
        crdStatus.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.csmc_connected));
        txtStatusDescription.setText(R.string.sh_msg_connected);

        if (animate)
        {
            AnimationHelper.showView(activity, imgConnectionStatusImageConnected);
            AnimationHelper.showView(activity, imgPowerIconConnected);
            AnimationHelper.hideView(activity, imgPowerIcon);
            imgConnectingStatusImage.setVisibility(View.GONE);
        }
        else
        {
            imgConnectionStatusImageConnected.setVisibility(View.VISIBLE);
            imgPowerIconConnected.setVisibility(View.VISIBLE);
            imgPowerIcon.setVisibility(View.GONE);
            imgConnectingStatusImage.setVisibility(View.GONE);
        }

        imgConnectingStatusImage.clearAnimation();
    }

    public static int getLastConnectionStatus()
    {
        return lastConnectionStatus;
    }

    /**
     * Both flags must agree. After onVpnConnectedInSplash, this still returns false until
     * lastConnectionStatus becomes CONNECTED.
     */
    public static boolean isVpnConnected()
    {
        return getLastConnectionStatus() == STATE_CONNECTED && isConnected;
    }

    /**
     * Sets only the flag. lastConnectionStatus and the views are left unchanged.
     */
    public static void onVpnConnectedInSplash()
    {
        isConnected = true;
    }

    /**
     * Paints the current state directly without animation and without listener callbacks, and
     * overwrites lastConnectionStatus even when it equals the new state.
     */
    public static void firstInit(String vpnState)
    {
        int connectionStatus;
        switch (vpnState)
        {
            case "V2RAY_CONNECTED":
            {
                connectionStatus = STATE_CONNECTED;
                break;
            }
            case "V2RAY_CONNECTING":
            {
                connectionStatus = STATE_CONNECTING;
                break;
            }
            case "V2RAY_DISCONNECTED":
            default:
            {
                connectionStatus = STATE_DISCONNECTED;
                break;
            }
        }

        if (connectionStatus == STATE_DISCONNECTED)
        {
            lastConnectionStatus = STATE_DISCONNECTED;
            changeToDisconnectedMode(false);
        }
        else if (connectionStatus == STATE_CONNECTING)
        {
            lastConnectionStatus = STATE_CONNECTING;
            changeToConnectingMode(false);
        }
        else if (connectionStatus == STATE_CONNECTED)
        {
            lastConnectionStatus = STATE_CONNECTED;
            changeToConnectedMode(false);
        }
        else
        {
            lastConnectionStatus = STATE_DISCONNECTED;
            changeToDisconnectedMode(false);
        }
    }

    /**
     * Only a start from the disconnected state moves the UI to connecting straight away. The enum
     * constant's name() yields the exact string matched in updateState.
     */
    public static void onStartVpnCalled()
    {
        if(lastConnectionStatus == STATE_DISCONNECTED)
        {
            updateState(AppConfigs.V2RAY_STATES.V2RAY_CONNECTING.name());
        }
    }
}
