// Stand-in for the Google Mobile Ads SDK: a banner's size.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Carries no width or height, unlike the SDK's smart banner.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
