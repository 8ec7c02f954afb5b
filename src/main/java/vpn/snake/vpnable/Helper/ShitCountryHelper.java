/*
 * Keeps a lowercased set of ISO country codes, a flag and a stored country code in the
 * "SHIT_COUNTRY_PREFS" preference file. The codes are saved as a Set, so order and duplicates are
 * lost. Reads fall back to a built-in list of five codes only while nothing has been saved.
 * isShitCountry lowercases its argument as well, so lookups ignore case. The flag is only ever set
 * to true in this class; no method here clears it.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ShitCountryHelper {

    private static final String PREF_NAME = "SHIT_COUNTRY_PREFS";
    private static final String KEY_SHIT_COUNTRIES = "SHIT_COUNTRIES";
    private static final String KEY_CURRENT_USER_IN_SHIT_COUNTRY = "CURRENT_USER_IN_SHIT_COUNTRY";
    private static final String KEY_REAL_USER_COUNTRY_CODE = "KEY_REAL_USER_COUNTRY_CODE";

    // ذخیره لیست کشورهای شیت (ISO code)
    public static void saveShitCountries(Context context, ArrayList<String> countries) {
        // Lowercasing at save time is what lets isShitCountry use a plain contains on its
        // lowercased argument. A null list or a null element throws.
        ArrayList<String> lowerCaseCountries = new ArrayList<>();
        for (String country : countries) {
            lowerCaseCountries.add(country.toLowerCase());

        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // For example, ["IR", "ir", "Tm"] is stored as the set {"ir", "tm"}.
        editor.putStringSet(KEY_SHIT_COUNTRIES, new HashSet<>(lowerCaseCountries));
        editor.apply();
    }

    // بازیابی لیست کشورهای شیت
    public static ArrayList<String> getShitCountries(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The null default separates "never saved" from "saved empty". Saving an empty list stores
        // an empty set, which is returned as an empty list, not the defaults.
        Set<String> countrySet = prefs.getStringSet(KEY_SHIT_COUNTRIES, null);
        if (countrySet == null) {
            // اگر هیچ ذخیره‌ای نبود، لیست پیش‌فرض برگردون
            return getDefaultShitCountries();
        }
        // The order of the returned list comes from the stored set, not from the order in which
        // the codes were saved.
        return new ArrayList<>(countrySet);
    }

    // چک کردن اینکه کشور موردنظر شیت هست یا نه (case-insensitive)
    public static boolean isShitCountry(Context context, String isoCode) {
        ArrayList<String> shitCountries = getShitCountries(context);
        // A null isoCode throws before the lookup.
        return shitCountries.contains(isoCode.toLowerCase());
    }

    // مقادیر پیش‌فرض کشورهای شیت
    public static ArrayList<String> getDefaultShitCountries() {
        ArrayList<String> defaults = new ArrayList<>();
        defaults.add("ir"); // ایران
        defaults.add("tm"); // ترکمنستان
        defaults.add("ye"); // یمن
        defaults.add("af"); // افغانستان
        defaults.add("iq"); // عراق
        return defaults;
    }

    // اگر کاربر در کشور شیت بود این را صدا بزن
    public static void onShitCountryDetected(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Once true, the flag stays true, since no method in this class writes false.
        editor.putBoolean(KEY_CURRENT_USER_IN_SHIT_COUNTRY, true);
        editor.apply();
    }

    // چک اصلی فلگ
    public static boolean isCurrentUserInShitCountry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_CURRENT_USER_IN_SHIT_COUNTRY, false);
    }

    //ذخیره کردم کشور واقعی کاربر
    public static void setRealUserCountryCode(Context context, String countryCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_REAL_USER_COUNTRY_CODE, countryCode);
        editor.apply();
    }
    public static String getRealUserCountryCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns "unknown" when no code has been stored.
        return prefs.getString(KEY_REAL_USER_COUNTRY_CODE, "unknown");
    }
}
