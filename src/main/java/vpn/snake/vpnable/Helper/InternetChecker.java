/*
 * Reports connectivity from the system's active network. It reaches ConnectivityManager through
 * the static MainApplication.context, so that field must be set before this method is called.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import vpn.snake.vpnable.Application.MainApplication;

public class InternetChecker {

    /**
     * check if we are connected to internet or not
     *
     * @return boolean
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts, so true can come back before traffic
        // flows. No active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
