/*
 * Saves and loads one NetworkDetails object as Gson JSON under a single key in the "NetworkHelper"
 * preference file. Saving null stores a newly constructed NetworkDetails instead of clearing the
 * key. A missing or empty entry loads as a new default object, so neither fallback branch returns
 * null.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import vpn.snake.vpnable.Model.NetworkDetails;

public class NetworkHelper {
    private static final String SHP_NAME = "NetworkHelper";
    private final static String KEY_NETWORK_DETAILS = "KEY_NETWORK_DETAILS";

    public static void setNetworkDetails(Context context, NetworkDetails networkDetails) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        if (networkDetails != null) {
            sharedPreferencesHelper.putString(KEY_NETWORK_DETAILS, new Gson().toJson(networkDetails));
        } else {
            sharedPreferencesHelper.putString(KEY_NETWORK_DETAILS, new Gson().toJson(new NetworkDetails()));
        }
    }

    public static NetworkDetails getNetworkDetails(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        String savedNetworkDetails = sharedPreferencesHelper.getString(KEY_NETWORK_DETAILS);
        NetworkDetails networkDetails;
        if (savedNetworkDetails != null && !savedNetworkDetails.isEmpty()) {
            // The TypeToken resolves to plain NetworkDetails, since the type is not generic, so
            // this matches passing NetworkDetails.class.
            networkDetails = new Gson().fromJson(savedNetworkDetails, new TypeToken<NetworkDetails>() {
            }.getType());
        } else {
            networkDetails = new NetworkDetails();
        }
        return networkDetails;
    }
}
