// Stand-in for the Google Mobile Ads SDK entry point: initializes nothing and reaches no ad
// service.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Accepts the SDK set-up calls.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
