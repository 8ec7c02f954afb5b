// Stand-in for the V2Ray library's dev.dev7.lib.v2ray.utils.AppConfigs: only the tunnel states the app reads.
package dev.dev7.lib.v2ray.utils;

public class AppConfigs {
    public enum V2RAY_STATES {
        V2RAY_CONNECTED,
        V2RAY_CONNECTING,
        V2RAY_DISCONNECTED
    }
}
