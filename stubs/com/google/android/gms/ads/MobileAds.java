// Stand-in for the ad service's SDK, which is not served here and is not rebuilt: it shows no ads
// and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
