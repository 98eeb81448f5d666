// Stand-in for the ad SDK's NativeAppInstallAdView: the layout root of an app-install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoreView(View view) {}
    public void setStarRatingView(View view) {}
}
