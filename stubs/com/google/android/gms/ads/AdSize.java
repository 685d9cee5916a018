// Stand-in for the Mobile Ads banner size (no ad network here, so no ad is ever sized).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
