/*
 * Reads the language and country of the resources' current locale; each call reflects the locale
 * at that moment.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;

public class LocaleHelper {
    /**
     * The language of the current locale, e.g. "en".
     */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The country of the current locale, e.g. "US"; empty when the locale names none.
     */
    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
