/*
 * Stores the newest version code reported to the app and whether that update is mandatory in a
 * private preferences file, and compares it with the installed version code. init must run before
 * every other method except showUpdateDialog, since it assigns both static fields and those
 * methods read the preferences through them. setNewUpdateAvailable writes the pair, which
 * isNewUpdateAvailable and isForce then read back.
 */
package vpn.snake.vpnable.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import vpn.snake.vpnable.Dialog.UpdateDialog;

public class UpdateDialogHelper
{
    private static final String KEY_FINAL_VERSION_CODE = "KEY_FINAL_VERSION_CODE";
    private static final String KEY_IS_FORCE = "KEY_IS_FORCE";
    private static int currentVersion;
    private static SharedPreferences sharedPreferences;

    public static void init(Context context)
    {
        sharedPreferences = context.getSharedPreferences("UpdateDialogHelper", Context.MODE_PRIVATE);
        currentVersion = getVersionCode(context);
    }

    /**
     * Reads this package's own versionCode; if the lookup fails it returns 0, so any stored code
     * above 0 then counts as newer.
     */
    private static int getVersionCode(Context context)
    {
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException err)
        {
            err.printStackTrace();
        }
        return 0;
    }

    public static void showUpdateDialog(Activity activity)
    {
        UpdateDialog.showUpdateDialog(activity);
    }

    public static boolean isNewUpdateAvailable()
    {
        // An absent key reads as 0. For example, a stored 12 against an installed 10 gives true,
        // while a stored 10 gives false.
        int finalVersionCode = sharedPreferences.getInt(KEY_FINAL_VERSION_CODE, 0);
        return finalVersionCode > currentVersion;
    }

    public static void setNewUpdateAvailable(int newVersionCode, boolean isForce)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FINAL_VERSION_CODE, newVersionCode);
        editor.putBoolean(KEY_IS_FORCE, isForce);
        // apply writes to disk in the background, but the new values are visible at once to later
        // reads in this process.
        editor.apply();
    }

    public static boolean isForce()
    {
        // The flag is stored apart from the version check, so callers should consult
        // isNewUpdateAvailable first.
        return sharedPreferences.getBoolean(KEY_IS_FORCE, false);
    }
}
