/*
 * Holds the settings returned for a server list request. These include update details, ad
 * settings, two separate ConnectionRequest lists, traffic-check and background timeouts, network
 * detail URLs and blocked package names. Gson fills it from JSON, so an int missing from the reply
 * reads as 0 and a missing object or list reads as null. Nearly every accessor stores or returns
 * its field unchanged. The two background-timeout getters are the only exceptions: they swap 0 for
 * a default.
 */
package vpn.snake.vpnable.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vpn.snake.vpnable.Model.AdmobDetails;
import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.Model.BackendResistance;
import vpn.snake.vpnable.Model.ConnectionRequest;
import vpn.snake.vpnable.Model.GetNetworkDetails;
import vpn.snake.vpnable.Model.UpdateDetails;

public class GetServersResponse extends AbstractResponse {
    private UpdateDetails update;
    private String userHash;
    private AdmobDetails admob;
    /**
     * The regular connectionRequests list is kept apart from adServerConnectionRequests further
     * down, and the two are never merged here.
     */
    private ArrayList<ConnectionRequest> connectionRequests;
    private GetNetworkDetails network;
    private ArrayList<Integer> reviewRunIndexes;
    private ArrayList<String> splashMessages;
    /**
     * Like every list in this class, adsList is returned by reference, so callers that modify it
     * change this response.
     */
    private ArrayList<Ads> adsList;
    private String ipCheckUrl;
    private int admobThreshold;
    private String directLink;
    /**
     * Traffic checks have two independent sets of enable flag, timeout and try count: this one and
     * the Splash-suffixed set below.
     */
    private boolean isTrafficCheckEnable;
    private int trafficCheckTimeout;
    private int trafficCheckTryCount;
    private int appInBackgroundTimeout;
    private int adInBackgroundTimeout;
    /**
     * Gson reads the JSON key isTrafficCheckEnableSplash into this field, so renaming the field
     * leaves parsing intact, but changing the annotation value does not.
     */
    @SerializedName("isTrafficCheckEnableSplash")
    private boolean isTrafficCheckSplashEnable;
    private int trafficCheckTimeoutSplash;
    private int trafficCheckTryCountSplash;
    private boolean isForeignAdLoadEnable;
    /**
     * These ad-server connection requests go with adServerConnectTryCount and adServerTimeout just
     * below.
     */
    private ArrayList<ConnectionRequest> adServerConnectionRequests;
    private int adServerConnectTryCount;
    /**
     * Exposed through getAdServerTimeOut and setAdServerTimeOut, whose capitalisation differs from
     * the field name.
     */
    private int adServerTimeout;
    private int userId;
    private boolean isDisconnectOnSplashAllowed;
    private ArrayList<String> networkDetailsUrls;
    private BackendResistance backendResistance;
    private ArrayList<String> shitCountryCodes;
    private int maxConnectionDuration;
    private boolean isSilenceDisconnect;
    /**
     * Kept beside the single admob object; nothing here links the two or checks them against each
     * other.
     */
    private ArrayList<AdmobDetails> admobDetailsList;
    /**
     * Two separate blocked package name lists come back: one general, one for the ad server.
     */
    private ArrayList<String> blockedPackageNames;
    private ArrayList<String> blockedPackageNamesAdServer;

    public UpdateDetails getUpdate() {
        return update;
    }

    public void setUpdate(UpdateDetails update) {
        this.update = update;
    }

    public String getUserHash() {
        return userHash;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public AdmobDetails getAdmob() {
        return admob;
    }

    public void setAdmob(AdmobDetails admob) {
        this.admob = admob;
    }

    /**
     * Returns the stored list itself; it is null when the reply had no such key.
     */
    public ArrayList<ConnectionRequest> getConnectionRequests() {
        return connectionRequests;
    }

    public void setConnectionRequests(ArrayList<ConnectionRequest> connectionRequests) {
        this.connectionRequests = connectionRequests;
    }

    public GetNetworkDetails getNetwork() {
        return network;
    }

    public void setNetwork(GetNetworkDetails network) {
        this.network = network;
    }

    public ArrayList<Integer> getReviewRunIndexes() {
        return reviewRunIndexes;
    }

    public void setReviewRunIndexes(ArrayList<Integer> reviewRunIndexes) {
        this.reviewRunIndexes = reviewRunIndexes;
    }

    public ArrayList<String> getSplashMessages() {
        return splashMessages;
    }

    public void setSplashMessages(ArrayList<String> splashMessages) {
        this.splashMessages = splashMessages;
    }

    public ArrayList<Ads> getAdsList() {
        return adsList;
    }

    public void setAdsList(ArrayList<Ads> adsList) {
        this.adsList = adsList;
    }

    public String getIpCheckUrl() {
        return ipCheckUrl;
    }

    public void setIpCheckUrl(String ipCheckUrl) {
        this.ipCheckUrl = ipCheckUrl;
    }

    public int getAdmobThreshold() {
        return admobThreshold;
    }

    public void setAdmobThreshold(int admobThreshold) {
        this.admobThreshold = admobThreshold;
    }

    public String getDirectLink() {
        return directLink;
    }

    public void setDirectLink(String directLink) {
        this.directLink = directLink;
    }

    public boolean isTrafficCheckEnable() {
        return isTrafficCheckEnable;
    }

    public void setTrafficCheckEnable(boolean trafficCheckEnable) {
        isTrafficCheckEnable = trafficCheckEnable;
    }

    public int getTrafficCheckTimeout() {
        return trafficCheckTimeout;
    }

    public void setTrafficCheckTimeout(int trafficCheckTimeout) {
        this.trafficCheckTimeout = trafficCheckTimeout;
    }

    public int getTrafficCheckTryCount() {
        return trafficCheckTryCount;
    }

    public void setTrafficCheckTryCount(int trafficCheckTryCount) {
        this.trafficCheckTryCount = trafficCheckTryCount;
    }

    public int getAppInBackgroundTimeout() {
        // Treats 0 as unset and falls back to 60. A stored 0, which is also what a missing key
        // gives, returns 60, and a stored 45 returns 45. Negative values pass through unchanged,
        // and the server has no way to get 0 through this getter.
        return appInBackgroundTimeout == 0 ? 60 : appInBackgroundTimeout;
    }

    public void setAppInBackgroundTimeout(int appInBackgroundTimeout) {
        this.appInBackgroundTimeout = appInBackgroundTimeout;
    }

    public int getAdInBackgroundTimeout() {
        // Same rule as the app timeout, but with 600 as the fallback: a stored 0 gives 600, and a
        // stored 300 gives 300.
        return adInBackgroundTimeout == 0 ? 600 : adInBackgroundTimeout;
    }

    public void setAdInBackgroundTimeout(int adInBackgroundTimeout) {
        this.adInBackgroundTimeout = adInBackgroundTimeout;
    }

    public boolean isTrafficCheckSplashEnable() {
        return isTrafficCheckSplashEnable;
    }

    public void setTrafficCheckSplashEnable(boolean trafficCheckSplashEnable) {
        isTrafficCheckSplashEnable = trafficCheckSplashEnable;
    }

    public int getTrafficCheckTimeoutSplash() {
        return trafficCheckTimeoutSplash;
    }

    public void setTrafficCheckTimeoutSplash(int trafficCheckTimeoutSplash) {
        this.trafficCheckTimeoutSplash = trafficCheckTimeoutSplash;
    }

    public int getTrafficCheckTryCountSplash() {
        return trafficCheckTryCountSplash;
    }

    public void setTrafficCheckTryCountSplash(int trafficCheckTryCountSplash) {
        this.trafficCheckTryCountSplash = trafficCheckTryCountSplash;
    }

    public boolean isForeignAdLoadEnable() {
        return isForeignAdLoadEnable;
    }

    public void setForeignAdLoadEnable(boolean foreignAdLoadEnable) {
        isForeignAdLoadEnable = foreignAdLoadEnable;
    }

    public ArrayList<ConnectionRequest> getAdServerConnectionRequests() {
        return adServerConnectionRequests;
    }

    public void setAdServerConnectionRequests(ArrayList<ConnectionRequest> adServerConnectionRequests) {
        this.adServerConnectionRequests = adServerConnectionRequests;
    }

    public int getAdServerConnectTryCount() {
        return adServerConnectTryCount;
    }

    public void setAdServerConnectTryCount(int adServerConnectTryCount) {
        this.adServerConnectTryCount = adServerConnectTryCount;
    }

    /**
     * Reads adServerTimeout; the accessor spelling differs from the field name, so search by field
     * when tracing its use.
     */
    public int getAdServerTimeOut() {
        return adServerTimeout;
    }

    /**
     * The parameter name adConnectTimeOut differs from the field, but it is written into
     * adServerTimeout.
     */
    public void setAdServerTimeOut(int adConnectTimeOut) {
        this.adServerTimeout = adConnectTimeOut;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Boolean getters keep the field's "is" name, while their setters drop it and assign the field
     * without "this".
     */
    public boolean isDisconnectOnSplashAllowed() {
        return isDisconnectOnSplashAllowed;
    }

    public void setDisconnectOnSplashAllowed(boolean disconnectOnSplashAllowed) {
        isDisconnectOnSplashAllowed = disconnectOnSplashAllowed;
    }

    public ArrayList<String> getNetworkDetailsUrls() {
        return networkDetailsUrls;
    }

    public void setNetworkDetailsUrls(ArrayList<String> networkDetailsUrls) {
        this.networkDetailsUrls = networkDetailsUrls;
    }

    public BackendResistance getBackendResistance() {
        return backendResistance;
    }

    public void setBackendResistance(BackendResistance backendResistance) {
        this.backendResistance = backendResistance;
    }

    public ArrayList<String> getShitCountryCodes() {
        return shitCountryCodes;
    }

    public void setShitCountryCodes(ArrayList<String> shitCountryCodes) {
        this.shitCountryCodes = shitCountryCodes;
    }

    public int getMaxConnectionDuration() {
        return maxConnectionDuration;
    }

    public void setMaxConnectionDuration(int maxConnectionDuration) {
        this.maxConnectionDuration = maxConnectionDuration;
    }

    public boolean isSilenceDisconnect() {
        return isSilenceDisconnect;
    }

    public void setSilenceDisconnect(boolean silenceDisconnect) {
        isSilenceDisconnect = silenceDisconnect;
    }

    public ArrayList<AdmobDetails> getAdmobDetailsList() {
        return admobDetailsList;
    }

    public void setAdmobDetailsList(ArrayList<AdmobDetails> admobDetailsList) {
        this.admobDetailsList = admobDetailsList;
    }

    /**
     * Returned by reference, and null when the reply left it out; callers must check for null
     * before iterating.
     */
    public ArrayList<String> getBlockedPackageNames() {
        return blockedPackageNames;
    }

    public void setBlockedPackageNames(ArrayList<String> blockedPackageNames) {
        this.blockedPackageNames = blockedPackageNames;
    }

    public ArrayList<String> getBlockedPackageNamesAdServer() {
        return blockedPackageNamesAdServer;
    }

    /**
     * Replaces the ad-server blocked list wholesale; the general blockedPackageNames list is not
     * touched.
     */
    public void setBlockedPackageNamesAdServer(ArrayList<String> blockedPackageNamesAdServer) {
        this.blockedPackageNamesAdServer = blockedPackageNamesAdServer;
    }
}
