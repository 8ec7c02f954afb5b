/*
 * Returns the operator name that TelephonyManager.getNetworkOperatorName reports for the
 * registered network, and substitutes "unknown" when Validator.isValid rejects that value.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardHelper {
    /**
     * get name of the operator of current sim card
     */
    public static String getSimCardOperatorNames(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName = telephonyManager.getNetworkOperatorName();
        if (!Validator.isValid(simOperatorName)) {
            simOperatorName = "unknown";
        }
        return simOperatorName;
    }
}
