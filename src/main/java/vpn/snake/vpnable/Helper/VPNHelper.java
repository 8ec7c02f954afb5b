/*
 * A VpnService that either opens a tunnel interface routing all IPv4 traffic to this app or, when
 * the user has not yet consented, sends MainActivity an intent with a start action. The open
 * descriptor is kept in mInterface until stopVPN closes it. Every failure is printed and
 * swallowed, so callers get no error signal.
 */
package vpn.snake.vpnable.Helper;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import vpn.snake.vpnable.Activity.MainActivity;
import vpn.snake.vpnable.R;

public class VPNHelper extends VpnService
{
    private ParcelFileDescriptor mInterface;

    public void startVPN()
    {
        try
        {
            // prepare returns null only when this app already holds VPN consent; otherwise it
            // returns the intent for the system consent dialog.
            Intent vpnPrepareIntent = prepare(getApplicationContext());
            if (vpnPrepareIntent == null)
            {
                mInterface = establishVPNConnection();
            }
            else
            {
                // VPN permission not granted yet; hand over to the main activity
                Intent activityIntent = new Intent(this, MainActivity.class);
                activityIntent.setAction("android.net.VpnService.START");
                // Starting an activity from a service context requires a new task.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activityIntent);
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    public void stopVPN()
    {
        try
        {
            if (mInterface != null)
            {
                mInterface.close();
                // Clearing the field makes a second stopVPN call do nothing.
                mInterface = null;
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    private ParcelFileDescriptor establishVPNConnection()
    {
        Builder builder = new Builder();

        builder.setSession(getString(R.string.app_name));
        builder.addAddress("10.0.0.2", 32);
        // A zero-length prefix matches every IPv4 destination. establish returns null if consent
        // has been revoked.
        builder.addRoute("0.0.0.0", 0);
        builder.setMtu(1500);
        return builder.establish();
    }
}
