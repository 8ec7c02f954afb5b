/*
 * Builds the registration payload for this install and device: version code, installer package,
 * Android ID, brand, model, locale values, SIM operator names and a country code from the helpers.
 * getApplicationVersionCode repeats only the version lookup.
 */
package vpn.snake.vpnable.Manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import vpn.snake.vpnable.Helper.LocaleHelper;
import vpn.snake.vpnable.Helper.ShitCountryHelper;
import vpn.snake.vpnable.Helper.SimCardHelper;
import vpn.snake.vpnable.Model.UserInsertRequest;

public class UserInsertManager {
    public static UserInsertRequest getUserInsertRequest(Context context){
        String installationSource = "";
        int versionCode = 0;
        String androidId = "";
        try {
            // Both package lookups share one try, so if the package is not found, versionCode
            // stays 0 and installationSource stays the empty string rather than "unknown".
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            installationSource = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The installer lookup can return null, and both null and an empty string are stored
            // as "unknown".
            if(installationSource == null || installationSource.isEmpty()){
                installationSource = "unknown";
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // Read outside the try, so the Android ID is filled in even when the package lookup
        // failed.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UserInsertRequest userInsertRequest = new UserInsertRequest();
        userInsertRequest.setAndroidId(androidId);
        userInsertRequest.setApplicationVersionCode(versionCode);
        userInsertRequest.setCellphoneBrand(Build.BRAND);
        userInsertRequest.setCellphoneModel(Build.MODEL);
        userInsertRequest.setInstallationSource(installationSource);
        userInsertRequest.setLocale(LocaleHelper.getLocale(context));
        userInsertRequest.setPackageName(context.getPackageName());
        userInsertRequest.setLocaleCountryCode(LocaleHelper.getCountryCode(context));
        userInsertRequest.setSimCardName(SimCardHelper.getSimCardOperatorNames(context));
        userInsertRequest.setCountryCode(ShitCountryHelper.getRealUserCountryCode(context));
        return userInsertRequest;
    }


    public static int getApplicationVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Same lookup as in getUserInsertRequest, where 0 means the package info could not be
            // read.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionCode;
    }
}
