// Stand-in for the V2Ray library's dev.dev7.lib.v2ray.V2rayController: no tunnel is made. It keeps the
// state and broadcasts each change as "V2RAY_CONNECTION_INFO" with the state as extra "STATE". A start
// connects when the config is a JSON object with a non-empty "outbounds" array.
package dev.dev7.lib.v2ray;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import dev.dev7.lib.v2ray.utils.AppConfigs;

public class V2rayController {
    private static AppConfigs.V2RAY_STATES state = AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED;

    public static AppConfigs.V2RAY_STATES getConnectionState() {
        return state;
    }

    /**
     * The library starts its VPN service here; this stub only changes the state and ignores remark
     * and blockedApps.
     */
    public static void StartV2ray(Context context, String remark, String config, ArrayList<String> blockedApps) {
        Context appContext = context.getApplicationContext();
        setState(appContext, AppConfigs.V2RAY_STATES.V2RAY_CONNECTING);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state == AppConfigs.V2RAY_STATES.V2RAY_CONNECTING) {
                setState(appContext, isValidConfig(config)
                        ? AppConfigs.V2RAY_STATES.V2RAY_CONNECTED : AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED);
            }
        });
    }

    public static void StopV2ray(Context context) {
        setState(context.getApplicationContext(), AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED);
    }

    private static boolean isValidConfig(String config) {
        try {
            JSONArray outbounds = new JSONObject(config).optJSONArray("outbounds");
            return outbounds != null && outbounds.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setState(Context context, AppConfigs.V2RAY_STATES newState) {
        state = newState;
        Intent intent = new Intent("V2RAY_CONNECTION_INFO");
        intent.setPackage(context.getPackageName());
        intent.putExtra("STATE", newState);
        context.sendBroadcast(intent);
    }
}
