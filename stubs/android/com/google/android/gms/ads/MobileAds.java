// Stand-in for the AdMob SDK's com.google.android.gms.ads.MobileAds: initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The SDK also has an overload taking an OnInitializationCompleteListener; only this one
     * exists here.
     */
    public static void initialize(Context context) {
    }
}
