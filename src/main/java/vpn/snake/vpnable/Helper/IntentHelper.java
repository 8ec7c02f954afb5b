/*
 * Builds and fires intents that leave the app: viewing a URL, opening store or channel pages,
 * sharing the store link, and relaunching from the network-check screen. Every method starts an
 * activity from the Activity it is given, so each must be called with a live one.
 */
package vpn.snake.vpnable.Helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import vpn.snake.vpnable.Activity.CheckNetworkActivity;
import vpn.snake.vpnable.R;

public class IntentHelper {

    /**
     * If no installed app handles the URI, startActivity throws ActivityNotFoundException to the
     * caller.
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openPlayStoreAppPage(Activity activity, String packageName) {
        openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * The bazaar scheme opens only when an app that handles it is installed; otherwise the
     * exception noted for openUrl applies.
     */
    public static void openCafebazaar(Activity activity, String packageName) {
        openUrl(activity, "bazaar://details?id=" + packageName);
    }

    /**
     * Takes the channel's name, e.g. "VpnsHome".
     */
    public static void openTelegramChannel(Activity activity, String channelName) {
        openUrl(activity, "https://t.me/" + channelName);
    }

    /**
     * Shares the application's Play Store page as text.
     */
    public static void shareApplicationUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser asks the user for a target each time instead of using a saved default.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.al_share_with)));
    }

    /**
     * Starts the launcher activity in a new task and finishes the caller.
     */
    public static void restartApplication(Activity activity) {
        Intent intent = new Intent(activity, CheckNetworkActivity.class);
        // CLEAR_TASK with NEW_TASK drops the whole back stack, so no old screen stays under the
        // relaunched one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
