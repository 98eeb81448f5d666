// Stand-in for the ad SDK's NativeAd: a placeholder ad whose texts name the ad unit and whose
// images are solid colours; it keeps the loader's listener, which hears when the ad is opened, and
// whether it carries its optional assets.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    final AdListener listener;
    final boolean optionalAssets;
    private final String unitId;

    NativeAd(String unitId, AdListener listener, boolean optionalAssets) {
        this.unitId = unitId;
        this.listener = listener;
        this.optionalAssets = optionalAssets;
    }

    public CharSequence getHeadline() {
        return "Ad " + unitId;
    }

    public CharSequence getBody() {
        return "Placeholder ad of unit " + unitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
