/*
 * Declares string accessors implemented in native code through JNI; each call needs the native
 * library loaded first, or it throws UnsatisfiedLinkError.
 */
package vpn.snake.vpnable.Api;

public class ApiConstants {
    public static native String GET_SERVERS();
    public static native String GET_IP_DETAILS();
    public static native String CONNECTED_TO_SERVER_REPORT();
    public static native String CAN_NOT_CONNECT_TO_SERVER_REPORT();
    public static native String CAN_NOT_CONNECT_TO_AD_SERVER_REPORT();
    public static native String REPORT_ADS_ACTION();
    public static native String SET_REAL_USER_DETAILS();
}
