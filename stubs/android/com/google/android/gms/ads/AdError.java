// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdError: carries nothing.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, there is no getCode, getMessage or getDomain.
 */
public class AdError {
}
