/*
 * Decides whether to show a two-step rating prompt from a persisted request counter. Each call to
 * show first increments the counter, then compares the new count with the review run indexes from
 * ApplicationUtility, and shows the prompt only on an exact match. The first dialog's positive
 * button opens a second dialog, whose positive button opens the store page.
 */
package vpn.snake.vpnable.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;

import vpn.snake.vpnable.R;

public class RateDialogHelper {
    /**
     * Reassigned on every show call. The private helpers read it, so they must run only after
     * initializeSharedPreferences.
     */
    private static SharedPreferences sharedPreferences;
    private static final String KEY_SHOW_REQUEST_COUNT = "KEY_SHOW_REQUEST_COUNT";

    public static boolean show(final Activity activity) {
        initializeSharedPreferences(activity);
        // The count is raised before the check, so the first call is compared as 1. With indexes
        // [3, 10], the prompt appears on the 3rd and 10th calls and on no others. apply updates
        // the in-memory value at once, so canShowRateDialog sees the new count.
        increaseShowRequestCount();

        if (canShowRateDialog(activity)) {
            new AlertDialog.Builder(activity, R.style.AlAlertDialog).
                    setMessage(R.string.al_f_alert_message).
                    setCancelable(false).
                    setPositiveButton(R.string.al_f_alert_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new AlertDialog.Builder(activity, R.style.AlAlertDialog).
                                    setMessage(R.string.al_s_alert_message).
                                    setCancelable(false).
                                    setPositiveButton(R.string.al_s_alert_positive, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            openPlayStoreAppPage(activity);
                                        }
                                    }).
                                    setNegativeButton(R.string.al_s_alert_negative, null).show();
                        }
                    }).
                    setNegativeButton(R.string.al_f_alert_negative, null).show();
            // True only means the first dialog was shown, not that the user rated.
            return true;
        } else {
            return false;
        }
    }

    private static void openPlayStoreAppPage(Context context) {
        String appPackageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // Targets the Play Store app. If it cannot handle the intent, startActivity throws
            // ActivityNotFoundException and the web page for the same package is opened instead.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private static void initializeSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("RateDialogHelper", Context.MODE_PRIVATE);
    }

    private static void increaseShowRequestCount() {
        int currentShowRequestCount = getShowRequestCount();
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putInt(KEY_SHOW_REQUEST_COUNT, currentShowRequestCount + 1);
        preferencesEditor.apply();
    }

    private static int getShowRequestCount() {
        return sharedPreferences.getInt(KEY_SHOW_REQUEST_COUNT, 0);
    }

    private static boolean canShowRateDialog(Context context) {
        int showRequestCount = getShowRequestCount();
        // Duplicate indexes make no difference, and an empty list means the prompt never shows.
        ArrayList<Integer> reviewRunIndexes = ApplicationUtility.with(context).getReviewRunIndexes();

        for (int i = 0; i < reviewRunIndexes.size(); i++) {
            if (showRequestCount == reviewRunIndexes.get(i)) {
                return true;
            }
        }
        return false;
    }
}
