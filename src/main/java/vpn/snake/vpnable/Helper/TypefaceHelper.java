/*
 * Lazily creates one shared instance that loads four typefaces from assets. The main typeface is
 * chosen from the locale language at the moment the instance is created.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceHelper {
    /**
     * The typefaces are static fields but are assigned in the constructor, which getInstance runs
     * once. Later locale changes therefore do not change the main typeface.
     */
    private static TypefaceHelper typefaceHelper;
    private static Typeface mainTypeface,romanTypeface, iransansTypeface,robotoBoldTypeface;

    private TypefaceHelper(Context context) {

        String lan = context.getResources().getConfiguration().locale.getLanguage();
        // The test uses contains("fa"), not an exact match, so any language code containing those
        // letters selects the irasns_mbl font.
        if (lan != null && lan.contains("fa")) {
            mainTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/irasns_mbl.ttf");
        } else {
            mainTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }

        romanTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/rbt_rglr.ttf");
        iransansTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/irasns_mbl.ttf");
        robotoBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

    }

    /**
     * synchronized so that concurrent first calls create only one instance. The context is used
     * only on the first call.
     */
    public static synchronized TypefaceHelper getInstance(Context context) {
        if (typefaceHelper == null) {
            typefaceHelper = new TypefaceHelper(context);
        }
        return typefaceHelper;

    }

    public Typeface getMainTypeface() {
        return mainTypeface;
    }

    public Typeface getEnglishTypeface() {
        return romanTypeface;
    }

    public Typeface getIransansTypeface() {
        return iransansTypeface;
    }

    public Typeface getRobotoBoldTypeface() {
        return robotoBoldTypeface;
    }

}
