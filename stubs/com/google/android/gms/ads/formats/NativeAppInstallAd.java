// Stand-in for the ad SDK's NativeAppInstallAd: a placeholder app-install ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String unitId, AdListener listener, boolean optionalAssets) {
        super(unitId, listener, optionalAssets);
    }

    public CharSequence getStore() {
        return "Store";
    }

    public Image getIcon() {
        // Every ad gets the same gray drawable as its icon instead of a served image.
        return new Image(new ColorDrawable(Color.GRAY));
    }

    public Double getStarRating() {
        return optionalAssets ? 4.0 : null;
    }
}
