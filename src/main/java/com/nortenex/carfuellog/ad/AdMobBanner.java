/*
 * Implements the Ad interface by creating a large AdMob banner in code, adding it to the given
 * container and starting a load. The caller's onAdLoaded and onAdOpened runnables run from the
 * matching listener events. Load failures are only reported to analytics with their error code.
 */
package com.nortenex.carfuellog.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.utils.FirebaseAnalyticsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner implements Ad {

    /**
     * Keeps a reference to the banner after initialize returns, and each initialize call replaces
     * it.
     */
    AdView mAdView;

    @Override
    public void initialize(final Activity activity, ViewGroup viewForBanner, final Runnable onAdLoaded, final Runnable onAdOpened) {
        mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(activity.getString(R.string.ad_summary_banner));
        viewForBanner.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached before loadAd is called, so the load events reach it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onAdLoaded.run();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                FirebaseAnalyticsUtils.logAdLoadFail(i);
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                onAdOpened.run();
            }

            @Override
            public void onAdClosed() {
            }
        });

        mAdView.loadAd(adRequest);
    }
}
