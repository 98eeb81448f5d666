// Stand-in for the ad SDK's AdSize: the banner height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(100);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
