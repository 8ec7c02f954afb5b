/*
 * Stops the V2Ray connection when its state is anything but disconnected and clears the app-wide
 * pending connection request. It then reports through the optional listener which branch ran.
 */
package vpn.snake.vpnable.Manager;

import android.content.Context;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Interface.OnDisconnectRequestListener;

public class DisconnectHandler {
    public static void disconnectVpnIfConnected(Context context , OnDisconnectRequestListener onDisconnectRequestListener) {
        // Connecting states count too: any state other than V2RAY_DISCONNECTED leads to a stop.
        if (V2rayController.getConnectionState() != AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED) {
            V2rayController.StopV2ray(context);
            MainApplication.connectionRequest = null;
            if (onDisconnectRequestListener != null)
                onDisconnectRequestListener.onDisconnectDone();
        }else{
            if (onDisconnectRequestListener != null)
                onDisconnectRequestListener.onNoNeedToDisconnect();
        }
    }
}
