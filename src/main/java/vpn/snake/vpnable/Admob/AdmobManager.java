/*
 * Picks the ad settings that apply to the current user and answers whether ads may show at each
 * placement. getAdmobDetails checks the saved per-country list against the real user country code,
 * then the device locale's country code, then the full locale, and falls back to the app-wide
 * settings from ApplicationUtility. Each placement check needs ads to be active with a valid app
 * id, plus that placement's own flag. The class also tracks the latest started activity through
 * onStart and onStop.
 */
package vpn.snake.vpnable.Admob;

import android.app.Activity;
import android.content.Context;

import vpn.snake.vpnable.Helper.ApplicationUtility;
import vpn.snake.vpnable.Helper.LocaleHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.Validator;
import vpn.snake.vpnable.Model.AdmobDetails;

public class AdmobManager {

    /**
     * onStop clears this only if the stopping activity is the stored one, so an older activity
     * stopping after a newer one started leaves the newer one in place.
     */
    private static Activity activity;

    public static boolean isAdmobActive(Context context) {
        AdmobDetails admobDetails = getAdmobDetails(context);
        // Needs both the active flag and a valid app id; either one alone gives false.
        return admobDetails.isAdmobActive() && Validator.isValid(admobDetails.getAPP());
    }

    public static boolean canShowAdsOnSplash(Context context) {
        AdmobDetails admobDetails = getAdmobDetails(context);
        return isAdmobActive(context) && admobDetails.isSpEnable();
    }

    public static boolean canShowAdsOnBeforeConnect(Context context) {
        AdmobDetails admobDetails = getAdmobDetails(context);
        return isAdmobActive(context) && admobDetails.isBcEnable();
    }

    public static boolean canShowAdsOnAfterConnect(Context context) {
        AdmobDetails admobDetails = getAdmobDetails(context);
        return isAdmobActive(context) && admobDetails.isAcEnable();
    }

    public static boolean canShowAdsOnAfterDisconnect(Context context) {
        AdmobDetails admobDetails = getAdmobDetails(context);
        return isAdmobActive(context) && admobDetails.isAdEnable();
    }

    /**
     * Remembers the most recently started activity until it stops.
     */
    public static void onStart(Activity activity) {
        AdmobManager.activity = activity;
    }

    public static void onStop(Activity currentActivity) {
        // Lets go of a stopped activity; the next onStart sets the field again.
        if (activity == currentActivity) {
            activity = null;
        }
    }

    public static AdmobDetails getAdmobDetails(Context context) {
        String realUserCountryCode = ShitCountryHelper.getRealUserCountryCode(context);
        AdmobDetails admobDetailsByCountryCode = AdmobCountryHelper.getAdmobDetailsByCountryCode(context, realUserCountryCode);
        if (admobDetailsByCountryCode != null) {
            return admobDetailsByCountryCode;
        }

        String localeCountryCode = LocaleHelper.getCountryCode(context);
        AdmobDetails admobDetailsByLocaleCountryCode = AdmobCountryHelper.getAdmobDetailsByLocaleCountryCode(context, localeCountryCode);
        if (admobDetailsByLocaleCountryCode != null) {
            return admobDetailsByLocaleCountryCode;
        }

        String locale = LocaleHelper.getLocale(context);
        AdmobDetails admobDetailsByLocale = AdmobCountryHelper.getAdmobDetailsByLocale(context, locale);
        if (admobDetailsByLocale != null) {
            return admobDetailsByLocale;
        }

        // Reached only when no saved entry matches. A country-code match wins even if another
        // entry matches the locale.
        return ApplicationUtility.with(context).getAdmobDetails();
    }
}
