/*
 * Wraps VpnService.prepare. It returns null once the user has agreed to this app acting as a VPN,
 * and otherwise returns an Intent that opens the system consent screen.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.ActivityResultLauncher;

public class PermissionHelper {

    /**
     * check if the VPN permission has already been granted
     */
    public static boolean isPermissionGranted(Context context) {
        Intent intent = VpnService.prepare(context);
        if (intent == null) {
            return true; // we have already granted permission
        } else {
            return false; // we need to grant permission at first
        }
    }

    /**
     * launch the VPN permission request if it has not been granted yet
     *
     * @return true if the request was launched
     */
    public static boolean grantPermissionIfNeeded(Context context, ActivityResultLauncher<Intent> intentActivityResultLauncher) {
        // prepare is called again here instead of reusing isPermissionGranted, because the
        // returned Intent is needed for the launch. The caller's launcher callback receives the
        // user's answer. A true result only means the screen was shown, not that consent was
        // given.
        Intent intent = VpnService.prepare(context);
        if (intent == null) {
            // we have already granted permission
            return false;
        } else {
            // we need to grant permission at first
            intentActivityResultLauncher.launch(intent);
            return true;
        }
    }
}
