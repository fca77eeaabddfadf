// Stand-in for the ad service's SDK (not served here): the one callback the app overrides.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
