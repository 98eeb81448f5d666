// Stand-in for the ad SDK's NativeContentAd: a placeholder content ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String unitId, AdListener listener, boolean optionalAssets) {
        super(unitId, listener, optionalAssets);
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(new ColorDrawable(Color.LTGRAY)));
    }

    public CharSequence getAdvertiser() {
        return "Advertiser";
    }

    public Image getLogo() {
        // Null without optional assets, as the SDK gives for an ad with no logo.
        return optionalAssets ? new Image(new ColorDrawable(Color.GRAY)) : null;
    }
}
