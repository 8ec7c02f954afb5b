/*
 * Keeps app settings and counters in one SharedPreferences file, reached through a single
 * process-wide instance. Numbers and flags are written directly through SharedPreferencesHelper.
 * Objects and lists are stored as Gson JSON strings and parsed back on every read. The number,
 * flag, object and list getters supply a fallback when nothing is stored, so callers get a value
 * before any configuration has been saved. Each object and list setter ignores null, so a stored
 * value is never cleared that way.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vpn.snake.vpnable.Model.AdmobDetails;
import vpn.snake.vpnable.Model.Ads;
import vpn.snake.vpnable.Model.UpdateDetails;

public class ApplicationUtility {

    /**
     * These key strings must stay unchanged, because values already saved on a device are found
     * only under the exact key that wrote them.
     */
    private static final String KEY_DIRECT_LINK = "KEY_DIRECT_LINK";
    private static final String KEY_IP_CHECK_URL = "KEY_IP_CHECK_URL";
    private static final String KEY_USER_HASH = "KEY_USER_HASH";
    private static final String KEY_ADMOB_DETAILS = "KEY_ADMOB_DETAILS";
    private static final String KEY_REVIEW_RUN_INDEXES = "KEY_REVIEW_RUN_INDEXES";
    private static final String KEY_RUN_COUNT = "KEY_RUN_COUNT";
    private static final String KEY_ADMOB_THRESHOLD = "KEY_ADMOB_THRESHOLD";
    private static final String KEY_ADS_LIST = "KEY_ADS_LIST";
    private static final String KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT
            = "KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT";
    private static final String KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT
            = "KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT";
    private static final String KEY_AD_SERVER_CONNECT_TRY_COUNT =
            "KEY_AD_SERVER_CONNECT_TRY_COUNT";
    private static final String KEY_IS_FOREIGN_AD_LOAD_ENABLE = "KEY_IS_FOREIGN_AD_LOAD_ENABLE";
    /**
     * The name of the preferences file that every key in this class is stored in.
     */
    private static final String SHARED_PREFERENCES_NAME = "ApplicationUtility";
    private static final String KEY_AD_SERVER_TIMEOUT = "KEY_AD_SERVER_TIMEOUT";
    private static final String KEY_AD_IN_BACKGROUND_TIMEOUT = "KEY_AD_IN_BACKGROUND_TIMEOUT";
    private static final String KEY_APP_IN_BACKGROUND_TIMEOUT = "KEY_APP_IN_BACKGROUND_TIMEOUT";
    private static final String KEY_IS_SEND_AND_RECEIVE_CHECK_ENABLE
            = "KEY_IS_SEND_AND_RECEIVE_CHECK_ENABLE";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_UPDATE_DETAILS = "KEY_UPDATE_DETAILS";
    private static final String KEY_IS_DISCONNECT_ON_SPLASH_ALLOWED
            = "KEY_IS_DISCONNECT_ON_SPLASH_ALLOWED";
    private static final String KEY_IS_SEND_AND_RECEIVE_CHECK_SPLASH_ENABLE
            = "KEY_IS_SEND_AND_RECEIVE_CHECK_SPLASH_ENABLE";
    private static final String KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT_SPLASH
            = "KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT_SPLASH";
    private static final String KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT_SPLASH
            = "KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT_SPLASH";
    private static final String KEY_NETWORK_DETAILS = "KEY_NETWORK_DETAILS";
    private static final String KEY_IS_NETWORK_DETAILS_FETCH_ALLOWED =
            "KEY_IS_NETWORK_DETAILS_FETCH_ALLOWED";
    private static final String KEY_IS_IRANIAN = "KEY_IS_IRANIAN";
    private static final String KEY_GET_NETWORK_DETAILS_THRESHOLD
            = "KEY_GET_NETWORK_DETAILS_THRESHOLD";
    private static final String KEY_NETWORK_DETAILS_VALIDATION_PERIOD
            = "KEY_NETWORK_DETAILS_VALIDATION_PERIOD";
    private static final String KEY_IS_SILENCE_DISCONNECT = "KEY_IS_SILENCE_DISCONNECT";
    private static final String KEY_MAX_CONNECTION_DURATION = "KEY_MAX_CONNECTION_DURATION";

    /**
     * The single shared instance, created lazily by with().
     */
    private static ApplicationUtility applicationUtility;

    /**
     * The Context from the first with() call, kept for as long as the instance lives.
     */
    private Context context;
    private SharedPreferencesHelper sharedPreferencesHelper;

    private ApplicationUtility(Context context) {
        this.context = context;
        this.sharedPreferencesHelper =
                new SharedPreferencesHelper(context, SHARED_PREFERENCES_NAME);
    }

    /**
     * synchronized so that two concurrent first calls cannot create two instances with separate
     * helpers. The context passed on the first call is the one kept, and context arguments on
     * later calls are ignored.
     */
    public static synchronized ApplicationUtility with(Context context) {
        if (applicationUtility == null) {
            applicationUtility = new ApplicationUtility(context);
        }

        return applicationUtility;
    }

    public void setUserHash(String userHash) {
        sharedPreferencesHelper.putString(KEY_USER_HASH, userHash);
    }

    public String getUserHash() {
        // Returns whatever SharedPreferencesHelper.getString gives for an unset key, since no
        // fallback is passed here, unlike in the number and flag getters.
        return sharedPreferencesHelper.getString(KEY_USER_HASH);
    }

    public void setIpCheckUrl(String ipCheckUrl) {
        sharedPreferencesHelper.putString(KEY_IP_CHECK_URL, ipCheckUrl);
    }

    public String getIpCheckUrl() {
        return sharedPreferencesHelper.getString(KEY_IP_CHECK_URL);
    }

    public void setDirectLink(String directLink) {
        sharedPreferencesHelper.putString(KEY_DIRECT_LINK, directLink);
    }

    public String getDirectLink() {
        return sharedPreferencesHelper.getString(KEY_DIRECT_LINK);
    }

    public void setAdmobDetails(AdmobDetails admobDetails) {
        // A null argument is ignored, leaving any earlier stored JSON in place rather than
        // clearing it.
        if (admobDetails != null) {
            // A new Gson instance is made on each call, so no serializer state is shared between
            // calls.
            Gson gson = new Gson();
            String json = gson.toJson(admobDetails);
            sharedPreferencesHelper.putString(KEY_ADMOB_DETAILS, json);
        }
    }

    public AdmobDetails getAdmobDetails() {
        String json = sharedPreferencesHelper.getString(KEY_ADMOB_DETAILS);
        // With nothing stored yet, a default-constructed AdmobDetails is returned instead of null.
        if (json == null || json.equals("")) {
            return new AdmobDetails();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, AdmobDetails.class);
    }

    public void setReviewRunIndexes(ArrayList<Integer> reviewRunIndexes) {
        if (reviewRunIndexes != null) {
            Gson gson = new Gson();
            String json = gson.toJson(reviewRunIndexes);
            sharedPreferencesHelper.putString(KEY_REVIEW_RUN_INDEXES, json);
        }
    }

    public ArrayList<Integer> getReviewRunIndexes() {
        String json = sharedPreferencesHelper.getString(KEY_REVIEW_RUN_INDEXES);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<Integer> element type. Gson needs
        // it to parse the array into Integer values rather than into an untyped list.
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> res = gson.fromJson(json, type);
        // Gson can return null, for example for the JSON literal null. An empty list is returned
        // in that case, so callers get a list rather than null.
        if (res != null) {
            return res;
        }
        return new ArrayList<>();
    }

    /**
     * This reads and then writes, storing the previous count plus 1. The first call on a fresh
     * install therefore stores 1 (the default 0 plus 1). ShareDialog checks this value for
     * multiples of 10 or 11.
     */
    public void increaseRunCount() {
        int runCount = getRunCount();
        sharedPreferencesHelper.putInt(KEY_RUN_COUNT, runCount + 1);
    }

    public int getRunCount() {
        return sharedPreferencesHelper.getInt(KEY_RUN_COUNT, 0);
    }

    public void setAdmobThreshold(int threshold) {
        sharedPreferencesHelper.putInt(KEY_ADMOB_THRESHOLD, threshold);
    }

    public int getAdmobThreshold() {
        return sharedPreferencesHelper.getInt(KEY_ADMOB_THRESHOLD, 0);
    }

    public void setAdsList(ArrayList<Ads> ads) {
        // The whole stored list is overwritten, since there is no per-item append.
        if (ads != null) {
            Gson gson = new Gson();
            String json = gson.toJson(ads);
            sharedPreferencesHelper.putString(KEY_ADS_LIST, json);
        }
    }

    public ArrayList<Ads> getAdsList() {
        String json = sharedPreferencesHelper.getString(KEY_ADS_LIST);
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        // Uses the same TypeToken pattern as the review indexes, so each element is parsed as an
        // Ads object.
        Type type = new TypeToken<ArrayList<Ads>>() {
        }.getType();
        ArrayList<Ads> res = gson.fromJson(json, type);
        if (res != null) {
            return res;
        }
        return new ArrayList<>();
    }

    public void setMaxSendAndReceiveCheckTryCount(int maxSendAndReceiveCheckTryCount) {
        sharedPreferencesHelper.putInt(KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT,
                maxSendAndReceiveCheckTryCount);
    }

    public int getMaxSendAndReceiveCheckTryCount() {
        // The fallback is 1 try until a count is saved. The splash variant below keeps its own key
        // with the same fallback.
        return sharedPreferencesHelper.getInt(KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT, 1);
    }

    public void setMaxSendAndReceiveCheckTryCountSplash(int count) {
        sharedPreferencesHelper
                .putInt(KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT_SPLASH, count);
    }

    public int getMaxSendAndReceiveCheckTryCountSplash() {
        return sharedPreferencesHelper
                .getInt(KEY_MAX_SEND_AND_RECEIVE_CHECK_TRY_COUNT_SPLASH, 1);
    }

    public void setSendAndReceiveCheckTimeout(int sendAndReceiveCheckTimeout) {
        sharedPreferencesHelper.putInt(KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT,
                sendAndReceiveCheckTimeout);
    }

    public int getSendAndReceiveCheckTimeout() {
        // The fallback is 2000 when unset. The splash timeout is stored under a separate key with
        // the same fallback, so the two values can differ.
        return sharedPreferencesHelper.getInt(KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT, 2000);
    }

    public void setSendAndReceiveCheckTimeoutSplash(int timeout) {
        sharedPreferencesHelper.putInt(KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT_SPLASH,
                timeout);
    }

    public int getSendAndReceiveCheckTimeoutSplash() {
        return sharedPreferencesHelper.getInt(KEY_SEND_AND_RECEIVE_CHECK_TIMEOUT_SPLASH, 2000);
    }

    public void setAdServerConnectTryCount(int adServerConnectTryCount) {
        sharedPreferencesHelper.putInt(KEY_AD_SERVER_CONNECT_TRY_COUNT,
                adServerConnectTryCount);
    }

    public int getAdServerConnectTryCount() {
        return sharedPreferencesHelper.getInt(KEY_AD_SERVER_CONNECT_TRY_COUNT, 3);
    }

    public void setIsForeignAdLoadEnable(boolean isForeignAdLoadEnable) {
        sharedPreferencesHelper.putBoolean(KEY_IS_FOREIGN_AD_LOAD_ENABLE,
                isForeignAdLoadEnable);
    }

    public boolean isForeignAdLoadEnable() {
        // Every boolean flag in this class falls back to true when unset, so each feature counts
        // as enabled until a false is saved.
        return sharedPreferencesHelper.getBoolean(KEY_IS_FOREIGN_AD_LOAD_ENABLE, true);
    }

    public void setIsDisconnectOnSplashAllowed(boolean allow) {
        sharedPreferencesHelper.putBoolean(KEY_IS_DISCONNECT_ON_SPLASH_ALLOWED, allow);
    }

    public boolean isDisconnectOnSplashAllowed() {
        return sharedPreferencesHelper.getBoolean(KEY_IS_DISCONNECT_ON_SPLASH_ALLOWED, true);
    }

    public boolean isSendAndReceiveCheckSplashEnable() {
        return sharedPreferencesHelper.getBoolean(KEY_IS_SEND_AND_RECEIVE_CHECK_SPLASH_ENABLE,
                true);
    }

    public void setIsSendAndReceiveCheckSplashEnable(boolean enable) {
        sharedPreferencesHelper.putBoolean(KEY_IS_SEND_AND_RECEIVE_CHECK_SPLASH_ENABLE,
                enable);
    }

    public void setIsSendAndReceiveCheckEnable(boolean enable) {
        sharedPreferencesHelper.putBoolean(KEY_IS_SEND_AND_RECEIVE_CHECK_ENABLE, enable);
    }

    public boolean isSendAndReceiveCheckEnable() {
        return sharedPreferencesHelper.getBoolean(KEY_IS_SEND_AND_RECEIVE_CHECK_ENABLE, true);
    }

    public void setAppInBackgroundTimeout(int appInBackgroundTimeout) {
        sharedPreferencesHelper.putInt(KEY_APP_IN_BACKGROUND_TIMEOUT, appInBackgroundTimeout);
    }

    public int getAppInBackgroundTimeout() {
        // The fallbacks are 60 for the app-in-background timeout and 600 for the ad-in-background
        // timeout, and each is saved under its own key.
        return sharedPreferencesHelper.getInt(KEY_APP_IN_BACKGROUND_TIMEOUT, 60);
    }

    public void setAdInBackgroundTimeout(int adInBackgroundTimeout) {
        sharedPreferencesHelper.putInt(KEY_AD_IN_BACKGROUND_TIMEOUT, adInBackgroundTimeout);
    }

    public int getAdInBackgroundTimeout() {
        return sharedPreferencesHelper.getInt(KEY_AD_IN_BACKGROUND_TIMEOUT, 600);
    }

    public void setAdServerTimeout(int adServerTimeout) {
        sharedPreferencesHelper.putInt(KEY_AD_SERVER_TIMEOUT, adServerTimeout);
    }

    public int getAdServerTimeout() {
        return sharedPreferencesHelper.getInt(KEY_AD_SERVER_TIMEOUT, 60);
    }

    public void setUserId(int userId) {
        sharedPreferencesHelper.putInt(KEY_USER_ID, userId);
    }

    public int getUserId() {
        // Returns 0 until setUserId has been called, so 0 also serves as the unset value.
        return sharedPreferencesHelper.getInt(KEY_USER_ID, 0);
    }

    public void setUpdateDetails(UpdateDetails updateDetails) {
        // Null is ignored, so UpdateDialog keeps reading the previously saved details.
        if (updateDetails != null) {
            Gson gson = new Gson();
            String json = gson.toJson(updateDetails);
            sharedPreferencesHelper.putString(KEY_UPDATE_DETAILS, json);
        }
    }

    public UpdateDetails getUpdateDetails() {
        String json = sharedPreferencesHelper.getString(KEY_UPDATE_DETAILS);
        // With nothing stored, a fixed UpdateDetails(13, false) is returned, so UpdateDialog has
        // an object to read before any details are saved.
        if (json == null || json.equals("")) {
            return new UpdateDetails(13, false);
        }
        Gson gson = new Gson();
        // A new object is parsed on each call, so changing the returned details does not alter the
        // stored JSON until setUpdateDetails is called again.
        return gson.fromJson(json, UpdateDetails.class);
    }

    public void setIsSilenceDisconnect(boolean isSilenceDisconnect) {
        sharedPreferencesHelper.putBoolean(KEY_IS_SILENCE_DISCONNECT, isSilenceDisconnect);
    }

    public boolean isSilenceDisconnect() {
        return sharedPreferencesHelper.getBoolean(KEY_IS_SILENCE_DISCONNECT, true);
    }

    public int getMaxConnectionDuration() {
        // The fallback is 60 when unset. The value is stored as a plain int with no range check,
        // so zero or negative values pass through unchanged.
        return sharedPreferencesHelper.getInt(KEY_MAX_CONNECTION_DURATION, 60);
    }

    public void setMaxConnectionDuration(int maxConnectionDuration) {
        sharedPreferencesHelper.putInt(KEY_MAX_CONNECTION_DURATION, maxConnectionDuration);
    }
}
