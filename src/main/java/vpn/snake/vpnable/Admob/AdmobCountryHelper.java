/*
 * Stores a list of per-country ad settings as one JSON string in private shared preferences and
 * looks entries up in it. Every getter re-reads and re-parses the stored JSON, so the next lookup
 * sees a save. A lookup compares one field case-insensitively and returns the first match in list
 * order, or null when none matches.
 */
package vpn.snake.vpnable.Admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vpn.snake.vpnable.Model.AdmobDetails;

public class AdmobCountryHelper {

    private static final String PREF_NAME = "AdmobCountryHelper";
    private static final String KEY_ADMOB_DETAILS_LIST = "KEY_ADMOB_DETAILS_LIST";

    /**
     * Replaces the whole stored list. apply updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    public static void saveAdmobDetailsList(Context context, ArrayList<AdmobDetails> items) {
        Gson gson = new Gson();
        String json = gson.toJson(items);

        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ADMOB_DETAILS_LIST, json);
        editor.apply();
    }

    public static ArrayList<AdmobDetails> getAdmobDetailsList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String jsonString = preferences.getString(KEY_ADMOB_DETAILS_LIST, null);

        // If nothing has been saved yet, this returns an empty list, so every lookup then returns
        // null.
        if (jsonString == null) {
            return getDefaultAdmobDetailsList();
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<AdmobDetails>>() {}.getType();
        return gson.fromJson(jsonString, type);
    }

    /**
     * Example: a stored code of "DE" matches a countryCode of "de". The argument and each entry's
     * code must be non-null, since both are lowercased.
     */
    public static AdmobDetails getAdmobDetailsByCountryCode(Context context, String countryCode) {
        ArrayList<AdmobDetails> admobDetailsList = getAdmobDetailsList(context);

        for (AdmobDetails admobDetails : admobDetailsList) {
            if (admobDetails.getCountryCode().toLowerCase().equals(countryCode.toLowerCase())) {
                return admobDetails;
            }
        }

        return null;
    }

    /**
     * Matches the same way as the lookup by country code, but on the locale field.
     */
    public static AdmobDetails getAdmobDetailsByLocale(Context context, String locale) {
        ArrayList<AdmobDetails> admobDetailsList = getAdmobDetailsList(context);

        for (AdmobDetails admobDetails : admobDetailsList) {
            if (admobDetails.getLocale().toLowerCase().equals(locale.toLowerCase())) {
                return admobDetails;
            }
        }

        return null;
    }

    public static AdmobDetails getAdmobDetailsByLocaleCountryCode(Context context, String localeCountryCode) {
        ArrayList<AdmobDetails> admobDetailsList = getAdmobDetailsList(context);

        for (AdmobDetails admobDetails : admobDetailsList) {
            if (admobDetails.getLocaleCountryCode().toLowerCase().equals(localeCountryCode.toLowerCase())) {
                return admobDetails;
            }
        }

        return null;
    }

    private static ArrayList<AdmobDetails> getDefaultAdmobDetailsList() {
        return new ArrayList<>();
    }
}
