/*
 * Saves and reads two package-name lists used when starting the tunnel: a main list and a separate
 * one for the ad-server connection. Each save replaces the whole set under its key with apply,
 * which writes in the background. Reads come back sorted, or fall back to a built-in default when
 * nothing non-empty is stored; the main default is empty and the ad-server default is a fixed list
 * of ten packages.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Two package-name lists, stored as string sets in the "BPH" preferences file.
 */
public class BlockedPackagesHelper {
    /**
     * Changing this name or either key leaves lists already saved on a device unread.
     */
    private static final String PREFS_NAME = "BPH";
    private static final String KEY_BLOCKED_PACKAGES = "KEY_BLOCKED_PACKAGES";
    private static final String KEY_BLOCKED_PACKAGES_AD_SERVER = "KEY_BLOCKED_PACKAGES_AD_SERVER";

    /**
     * Saved as a set, so duplicates collapse and order is lost. A null list throws
     * NullPointerException in the HashSet constructor.
     */
    public static void saveBlockedPackageNames(Context context, ArrayList<String> blockedPackageNames) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_BLOCKED_PACKAGES, new HashSet<>(blockedPackageNames))
                .apply();
    }

    /**
     * Same rules as saveBlockedPackageNames under the ad-server key; the two lists never mix.
     */
    public static void saveBlockedPackageNamesAdServer(Context context, ArrayList<String> blockedPackageNames) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_BLOCKED_PACKAGES_AD_SERVER, new HashSet<>(blockedPackageNames))
                .apply();
    }

    /**
     * A missing or empty stored set falls back to the defaults. Saving an empty list therefore
     * reads back as the default list.
     */
    public static ArrayList<String> getBlockedPackageNames(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null default makes a missing key take the fallback below, the same as an empty saved
        // set.
        Set<String> set = prefs.getStringSet(KEY_BLOCKED_PACKAGES, null);
        if (set != null && !set.isEmpty()) {
            // Copying matters because the set SharedPreferences returns must not be changed by
            // callers.
            ArrayList<String> result = new ArrayList<>(set);

            // Set order is unspecified, so sorting gives callers a stable order.
            Collections.sort(result);

            return result;
        }

        return getDefaultBlockedPackageNames();
    }

    /**
     * Same fallback as getBlockedPackageNames. Saving an empty list here reads back as the ten
     * ad-server defaults.
     */
    public static ArrayList<String> getBlockedPackageNamesAdServer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads only the ad-server key, so the main list never leaks in here.
        Set<String> set = prefs.getStringSet(KEY_BLOCKED_PACKAGES_AD_SERVER, null);
        if (set != null && !set.isEmpty()) {
            ArrayList<String> result = new ArrayList<>(set);

            // Sorted for the same stable order as the main list.
            Collections.sort(result);

            return result;
        }

        return getDefaultBlockedPackageNamesAdServer();
    }

    /**
     * A new list on each call, in insertion order and unsorted, unlike a stored list.
     */
    public static ArrayList<String> getDefaultBlockedPackageNamesAdServer() {
        // Built anew each call, so a caller that changes the returned list does not change the
        // fallback.
        ArrayList<String> blockedPackageNames = new ArrayList<>();
        blockedPackageNames.add("com.instagram.android");
        blockedPackageNames.add("com.google.android.youtube");
        blockedPackageNames.add("com.whatsapp");
        blockedPackageNames.add("com.whatsapp.w4b");
        blockedPackageNames.add("org.telegram.messenger");
        blockedPackageNames.add("org.thunderdog.challegram");
        blockedPackageNames.add("org.telegram.plus");
        blockedPackageNames.add("com.instagram.lite");
        blockedPackageNames.add("com.android.chrome");
        blockedPackageNames.add("org.mozilla.firefox");

        return blockedPackageNames;
    }

    /**
     * Empty, so with nothing saved getBlockedPackageNames returns an empty list, never null.
     */
    public static ArrayList<String> getDefaultBlockedPackageNames() {
        return new ArrayList<>();
    }
}
