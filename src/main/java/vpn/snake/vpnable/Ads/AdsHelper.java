/*
 * Chooses, displays and tracks promotional records held by ApplicationUtility. Callers ask for the
 * first record matching a show position or type id. getFirstAds filters by run count, a per-record
 * show counter kept in the "ADS" SharedPreferences file under the record's hash, a country flag
 * and device language. The show methods then open a popup or full-page activity and bump that
 * counter. Popups call the static report methods, which post a fire-and-forget action report, and
 * HandleClick, which may stop V2Ray before opening the record's target.
 */
package vpn.snake.vpnable.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import dev.dev7.lib.v2ray.V2rayController;
import dev.dev7.lib.v2ray.utils.AppConfigs;

import vpn.snake.vpnable.Api.DynamicRequest;
import vpn.snake.vpnable.Api.OnRequestStateChange;
import vpn.snake.vpnable.Api.Request.ReportAdsActionRequest;
import vpn.snake.vpnable.Api.Response.ReportAdsActionResponse;
import vpn.snake.vpnable.Application.MainApplication;
import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.IntentHelper;
import vpn.snake.vpnable.Helper.SharedPreferencesHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.Validator;
import vpn.snake.vpnable.Model.Ads;

public class AdsHelper {

    //Constants
    private static final int ADS_TYPE_GIF_POPUP = 1;
    private static final int ADS_TYPE_IMAGE_POPUP = 2;
    private static final int ADS_TYPE_UNDER_TOOLBAR = 3;
    private static final int ADS_TYPE_ACTIVITY_TYPE_ONE = 4;
    private static final int ADS_TYPE_FULL_IMAGE_POPUP = 5;
    private static final int ADS_TYPE_ACTIVITY_TYPE_TWO = 6;
    private static final int ADS_TYPE_ON_BOTTOM_OF_SCREEN = 7;

    /**
     * Report kinds sent to the server as the reportType of ReportAdsActionRequest.
     */
    private static final int ADS_REPORT_TYPE_IMPRESSION = 1;
    private static final int ADS_REPORT_TYPE_ON_CLOSED_CLICKED = 2;
    private static final int ADS_REPORT_TYPE_ON_CTA_CLICKED = 3;

    /**
     * Compared against Ads.getAdsShowPositionId() to pick records for a given moment in the app.
     */
    private static final int ADS_POSITION_ON_SPLASH_ADMOB_ADS_FAILED_TO_LOAD = 3;
    private static final int ADS_POSITION_ON_AC_ADMOB_ADS_FAILED_TO_LOAD = 4;
    private static final int ADS_POSITION_ON_AD_ADMOB_ADS_FAILED_TO_LOAD = 5;
    private static final int ADS_POSITION_ON_BC_ADMOB_ADS_FAILED_TO_LOAD = 6;
    private static final int ADS_POSITION_ON_MAIN_ACTIVITY_OPENED = 2;

    /**
     * SharedPreferences file holding each record's show count keyed by its hash; increaseShowCount
     * and doClickFunction both write to it.
     */
    public static final String SHP_NAME = "ADS";

    public static final int DISCONNECT_THRESHOLD = 400;

    //Methods
    public static void preLoadImages(Context context) {
        // Warms Glide's cache only for records whose minimum run count has been reached. Show
        // counts and locale are not checked here, so some preloaded images may never be displayed.
        int runcount = ApplicationUtility.with(context).getRunCount();

        for (Ads ads : ApplicationUtility.with(context).getAdsList()) {
            if (ads.getMinimumRunCount() > runcount)
                continue;

            if (ads.getImageUrl() != null && !ads.getImageUrl().isEmpty())
                Glide.with(context).load(ads.getImageUrl()).preload();

            if (ads.getIconUrl() != null && !ads.getIconUrl().isEmpty())
                Glide.with(context).load(ads.getIconUrl()).preload();
        }
    }

    public static void HandleClick(final Activity context, final Ads ads) {
        if (context == null || ads == null)
            return;

        // The disconnect path runs only when the VPN is not already disconnected and the record
        // asks for it. The click action then waits DISCONNECT_THRESHOLD after StopV2ray before
        // running.
        if (V2rayController.getConnectionState() != AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED && ads.isShouldDisconnectOnClick()) {
            V2rayController.StopV2ray(context);
            MainApplication.doWithDelay(new Runnable() {
                @Override
                public void run() {
                    doClickFunction(context, ads);
                }
            }, DISCONNECT_THRESHOLD);
        } else {
            doClickFunction(context, ads);
        }
    }

    private static void doClickFunction(Activity activity, Ads ads) {
        // The CTA report goes out before anything opens. For a non-fixed record, storing
        // getShowCount() as its counter makes getFirstAds's stored < limit check fail: with a
        // limit of 3 after one show, the stored value becomes 3, and 3 < 3 is false.
        ReportOnCtaClicked(activity, ads);

        // Non-fixed ads are marked as fully shown once clicked
        if (!ads.isFixed())
            new SharedPreferencesHelper(activity, SHP_NAME).putInt(ads.getHash(), ads.getShowCount());

        // 1 opens a Play Store page, 2 a Cafebazaar page and 3 a URL, each from
        // getAdsActionData(). Any other id opens nothing, though the report and counter update
        // above have already happened.
        switch (ads.getAdsActionTypeId()) {
            case 1:
                IntentHelper.openPlayStoreAppPage(activity, ads.getAdsActionData());
                break;

            case 2:
                IntentHelper.openCafebazaar(activity, ads.getAdsActionData());
                break;

            case 3:
                IntentHelper.openUrl(activity, ads.getAdsActionData());
                break;
        }
    }

    private static void sendReportAdsActionRequestToServer(Context context, Ads ads, int reportType) {
        // Nothing is sent for a missing context or record, or for a record with reporting off.
        if (context == null || ads == null || !ads.isShouldReport())
            return;

        String userHash = ApplicationUtility.with(context).getUserHash();

        ReportAdsActionRequest req = new ReportAdsActionRequest(ads.getAdsId(), reportType, userHash);
        // All three callbacks are empty: the response is ignored, and a failed request is neither
        // retried nor surfaced.
        DynamicRequest<ReportAdsActionResponse> request = new DynamicRequest<>(context, req, new OnRequestStateChange<ReportAdsActionResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ReportAdsActionResponse response) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

        request.send();
    }

    public static void ReportImpression(Context context, Ads ads) {
        sendReportAdsActionRequestToServer(context, ads, ADS_REPORT_TYPE_IMPRESSION);
    }

    public static void ReportOnClosedClicked(Context context, Ads ads) {
        sendReportAdsActionRequestToServer(context, ads, ADS_REPORT_TYPE_ON_CLOSED_CLICKED);
    }

    public static void ReportOnCtaClicked(Context context, Ads ads) {
        sendReportAdsActionRequestToServer(context, ads, ADS_REPORT_TYPE_ON_CTA_CLICKED);
    }

    /**
     * Selection runs before shouldSkip is checked, but a skipped call shows nothing and leaves the
     * counter untouched.
     */
    public void showFirstOnMainActivityOpenedAds(Activity activity, boolean shouldSkip) {
        if (activity == null) return;

        Ads ads = getFirstAds(activity, ADS_POSITION_ON_MAIN_ACTIVITY_OPENED);
        if (ads == null || shouldSkip)
            return;

        // Only the gif, image and full-image popup types are shown from here; any other type
        // returns without counting a show.
        switch (ads.getAdsTypeId()) {
            case ADS_TYPE_GIF_POPUP:
                AdsGifPopup adsGifPopup = new AdsGifPopup(activity, ads);
                adsGifPopup.show();
                // Each display adds one to the stored counter, which getFirstAds compares with
                // getShowCount() to retire the record.
                increaseShowCount(activity, ads.getHash());
                break;

            case ADS_TYPE_IMAGE_POPUP:
                AdsImagePopup adsImagePopup = new AdsImagePopup(activity, ads);
                adsImagePopup.show();
                increaseShowCount(activity, ads.getHash());
                break;

            case ADS_TYPE_FULL_IMAGE_POPUP:
                AdsFullImagePopup adsFullImagePopup = new AdsFullImagePopup(activity, ads);
                adsFullImagePopup.show();
                increaseShowCount(activity, ads.getHash());
                break;
        }
    }

    public void showFirstOnSplashAdmobAdsFailedToLoadAds(Activity activity, int requestCode) {
        Ads ads = getFirstAds(activity, ADS_POSITION_ON_SPLASH_ADMOB_ADS_FAILED_TO_LOAD);
        if (ads == null) return;

        Intent intent;
        // Only the two full-page activity types launch; any other type returns before the counter
        // is touched.
        switch (ads.getAdsTypeId()) {
            case ADS_TYPE_ACTIVITY_TYPE_ONE:
                intent = new Intent(activity, AdsFullPageTypeOneActivity.class);
                intent.putExtra(AdsFullPageTypeOneActivity.ARG_ADS, ads);
                break;

            case ADS_TYPE_ACTIVITY_TYPE_TWO:
                intent = new Intent(activity, AdsFullPageTypeTwoActivity.class);
                intent.putExtra(AdsFullPageTypeTwoActivity.ARG_ADS, ads);
                break;

            default:
                return;
        }

        // The result comes back to the caller's onActivityResult under requestCode, and the show
        // is counted as soon as the activity starts.
        activity.startActivityForResult(intent, requestCode);
        increaseShowCount(activity, ads.getHash());
    }

    public boolean isOnSplashAdmobAdsFailedToLoadAdsExists(Context context) {
        if (context == null) return false;

        // This uses the same selection as the splash method but not its type switch, so a true
        // result does not guarantee that an activity launches.
        return getFirstAds(context, ADS_POSITION_ON_SPLASH_ADMOB_ADS_FAILED_TO_LOAD) != null;
    }

    /**
     * Returns the first record in list order that passes all five checks, or null. With run count
     * 2, a record needing 3 runs is skipped, as is a record whose limit is 2 and whose stored
     * count is 2. A limit of 0 means the record is never returned.
     */
    public Ads getFirstAds(Context context, int adsPositionId) {
        String deviceLocale = context.getResources().getConfiguration().locale.getLanguage();
        int runcount = ApplicationUtility.with(context).getRunCount();
        boolean isIranian = ShitCountryHelper.isCurrentUserInShitCountry(context);

        for (Ads ads : ApplicationUtility.with(context).getAdsList()) {
            boolean isTimeCorrect = ads.getAdsShowPositionId() == adsPositionId;
            boolean isRunCountCorrect = ads.getMinimumRunCount() <= runcount;
            boolean isShowCountCorrect = getShowCount(context, ads.getHash()) < ads.getShowCount();
            // Records flagged isJustShowToIranianUser need ShitCountryHelper to return true;
            // unflagged records pass.
            boolean isRightLocale = !ads.isJustShowToIranianUser() || (ads.isJustShowToIranianUser() && isIranian);
            // A record whose locale Validator accepts must equal the device language code exactly:
            // "fa" on an "en" device is skipped. Otherwise, any language passes.
            boolean justForSpecificLocale = !Validator.isValid(ads.getLocale()) || (Validator.isValid(ads.getLocale()) && ads.getLocale().equals(deviceLocale));

            if (isTimeCorrect && isRunCountCorrect && isShowCountCorrect && isRightLocale && justForSpecificLocale)
                return ads;
        }

        return null;
    }

    /**
     * This overload differs only by parameter order. It applies the same checks but matches on the
     * type id instead of the show position.
     */
    public Ads getFirstAds(int adsTypeId, Context context) {
        String deviceLocale = context.getResources().getConfiguration().locale.getLanguage();
        int runcount = ApplicationUtility.with(context).getRunCount();
        boolean isIranian = ShitCountryHelper.isCurrentUserInShitCountry(context);

        for (Ads ads : ApplicationUtility.with(context).getAdsList()) {
            boolean isTypeCorrect = ads.getAdsTypeId() == adsTypeId;
            boolean isRunCountCorrect = ads.getMinimumRunCount() <= runcount;
            boolean isShowCountCorrect = getShowCount(context, ads.getHash()) < ads.getShowCount();
            boolean isRightLocale = !ads.isJustShowToIranianUser() || (ads.isJustShowToIranianUser() && isIranian);
            boolean justForSpecificLocale = !Validator.isValid(ads.getLocale()) || (Validator.isValid(ads.getLocale()) && ads.getLocale().equals(deviceLocale));

            if (isTypeCorrect && isRunCountCorrect && isShowCountCorrect && isRightLocale && justForSpecificLocale)
                return ads;
        }

        return null;
    }


    /**
     * Read-modify-write with a default of 0, so the first show of a record stores 1.
     */
    private void increaseShowCount(Context context, String hash) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        int count = sharedPreferencesHelper.getInt(hash, 0);
        sharedPreferencesHelper.putInt(hash, ++count);
    }

    /**
     * Records that have never been shown read as 0.
     */
    private int getShowCount(Context context, String hash) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        return sharedPreferencesHelper.getInt(hash, 0);
    }
}
