// Stand-in for the Mobile Ads listener (no ad network here).
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
