/*
 * Two settings: whether network details may be fetched, and a long threshold, defaulting to false
 * and 0.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;

public class GetNetworkDetails implements Serializable {
    private boolean isNetworkDetailsFetchAllowed;
    private long getNetworkDetailsThreshold;

    public boolean isNetworkDetailsFetchAllowed() {
        return isNetworkDetailsFetchAllowed;
    }

    public void setNetworkDetailsFetchAllowed(boolean networkDetailsFetchAllowed) {
        isNetworkDetailsFetchAllowed = networkDetailsFetchAllowed;
    }

    /**
     * The doubled "getGet" comes from putting "get" in front of the field name
     * getNetworkDetailsThreshold.
     */
    public long getGetNetworkDetailsThreshold() {
        return getNetworkDetailsThreshold;
    }

    public void setGetNetworkDetailsThreshold(long getNetworkDetailsThreshold) {
        this.getNetworkDetailsThreshold = getNetworkDetailsThreshold;
    }
}
