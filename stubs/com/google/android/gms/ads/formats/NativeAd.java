// Stand-in for the ad SDK's NativeAd: a placeholder ad whose texts name the ad unit and whose
// images are solid colours; it keeps the loader's listener, which hears when the ad is opened.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    final AdListener listener;
    private final String unitId;

    NativeAd(String unitId, AdListener listener) {
        this.unitId = unitId;
        this.listener = listener;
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
