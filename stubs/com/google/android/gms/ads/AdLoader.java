// Stand-in for the ad SDK's native AdLoader: with no ad network, a load answers later (posted on
// the main thread) with a placeholder ad, app-install and content ads in turn, every other pair of
// them without the optional assets (star rating, logo), then onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static int loads;
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // Loads 0 to 3 give app-install and content with the optional assets, then both without;
        // all loaders share the count.
        final boolean appInstall = loads % 2 == 0, optionalAssets = loads++ % 4 < 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appInstall)
                    builder.appInstall.onAppInstallAdLoaded(new NativeAppInstallAd(builder.unitId, builder.listener, optionalAssets));
                else
                    builder.content.onContentAdLoaded(new NativeContentAd(builder.unitId, builder.listener, optionalAssets));
                builder.listener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final String unitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstall;
        private NativeContentAd.OnContentAdLoadedListener content;
        private AdListener listener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstall = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            content = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
