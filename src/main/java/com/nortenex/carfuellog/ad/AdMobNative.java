/*
 * Implements the Ad interface with AdMob native ads. A single AdLoader accepts either an
 * app-install ad or a content ad, and whichever type arrives is inflated from its layout, filled
 * with the ad's assets and added to the caller's container. The general AdListener runs the
 * caller's onAdLoaded and onAdOpened runnables, while failures are ignored. The loader is built
 * from the application context held in the context field, and the layouts are inflated through the
 * container's own context.
 */
package com.nortenex.carfuellog.ad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortenex.carfuellog.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class AdMobNative implements Ad {

    /**
     * The application context, set in initialize and used to build the loader and to read the ad
     * unit id.
     */
    Context context;
    @Override
    public void initialize(final Activity activity, final ViewGroup adContent, final Runnable onAdLoaded, final Runnable onAdOpened ) {
         context = activity.getApplicationContext();

        // Uses the same ad unit id string resource as AdMobBanner.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.ad_summary_banner));

        // Registering both formats lets the loader deliver either type, and only the callback for
        // the delivered type renders anything.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Show the app install ad.
                showAppInstallAd(appInstallAd, adContent);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Show the content ad.
                showContentAd(contentAd, adContent);
            }
        });

        // Runs the caller's runnables after the superclass handlers. Because onAdFailedToLoad does
        // nothing, a failed load never runs onAdLoaded and leaves the container untouched.
        builder.withAdListener(new  AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onAdLoaded.run();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                onAdOpened.run();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        });

        // Requests portrait images and only one image per ad, and showContentAd reads only the
        // first image.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                .setRequestMultipleImages(false)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        // Loading is asynchronous, so rendering happens later in the format callbacks.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Inflates the app-install layout, registers each asset view with the native ad view, fills
     * those views from the ad and appends the result to adContent. It runs once for each
     * app-install ad the loader delivers.
     */
    private void showAppInstallAd(NativeAppInstallAd nativeAppInstallAd, ViewGroup adContent) {
        // Get the native ad view.
        NativeAppInstallAdView nativeAppInstallAdView;

        LayoutInflater layoutInflater = (LayoutInflater) adContent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the root element's layout parameters, and addView
        // later gives the view the container's defaults.
        nativeAppInstallAdView = (NativeAppInstallAdView) layoutInflater.inflate(R.layout.ad_mob_app_install, null);

        // Set headline, body, store, icon, stars, and call-to-action views.
        nativeAppInstallAdView.setHeadlineView( nativeAppInstallAdView.findViewById(R.id.appinstall_headline));
        nativeAppInstallAdView.setBodyView( nativeAppInstallAdView.findViewById(R.id.appinstall_body));
        nativeAppInstallAdView.setStoreView( nativeAppInstallAdView.findViewById(R.id.appinstall_store));
        // The app icon view is registered as the ad's image view.
        nativeAppInstallAdView.setImageView( nativeAppInstallAdView.findViewById(R.id.appinstall_app_icon));
        nativeAppInstallAdView.setStarRatingView( nativeAppInstallAdView.findViewById(R.id.appinstall_stars));
        nativeAppInstallAdView.setCallToActionView( nativeAppInstallAdView.findViewById(R.id.appinstall_call_to_action));

        // Fill the views with the ad's assets.
        ((TextView) nativeAppInstallAdView.findViewById(R.id.appinstall_headline)).setText(nativeAppInstallAd.getHeadline());
        ((TextView) nativeAppInstallAdView.findViewById(R.id.appinstall_body)).setText(nativeAppInstallAd.getBody());
        ((TextView) nativeAppInstallAdView.findViewById(R.id.appinstall_store)).setText(nativeAppInstallAd.getStore());
        ((ImageView) nativeAppInstallAdView.findViewById(R.id.appinstall_app_icon)).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        // The star rating is optional; without one the stars are hidden.
        if (nativeAppInstallAd.getStarRating() != null)
            ((RatingBar) nativeAppInstallAdView.findViewById(R.id.appinstall_stars)).setRating(nativeAppInstallAd.getStarRating().floatValue());
        else
            nativeAppInstallAdView.findViewById(R.id.appinstall_stars).setVisibility(View.INVISIBLE);
        ((Button) nativeAppInstallAdView.findViewById(R.id.appinstall_call_to_action)).setText(nativeAppInstallAd.getCallToAction());

        // Register the ad object with the native ad view.
        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);

        // adContent is not cleared first, so each delivered ad adds another child.
        adContent.addView(nativeAppInstallAdView);
    }

    /**
     * Follows the same steps as showAppInstallAd for a content ad. A content ad adds advertiser
     * and logo views and shows the first of its images in place of an icon.
     */
    private void showContentAd(NativeContentAd nativeContentAd, ViewGroup adContent) {
        // Get the native ad view.
        NativeContentAdView nativeContentAdView;

        LayoutInflater layoutInflater = (LayoutInflater) adContent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        nativeContentAdView = (NativeContentAdView) layoutInflater.inflate(R.layout.ad_mob_conntent, null);


        // Set headline, body, image, CTA, advertiser and logo views.
        nativeContentAdView.setHeadlineView( nativeContentAdView.findViewById(R.id.contentad_headline));
        nativeContentAdView.setBodyView( nativeContentAdView.findViewById(R.id.contentad_body));
        // The image view is filled from the first entry of getImages, which matches the
        // single-image request set in initialize.
        nativeContentAdView.setImageView( nativeContentAdView.findViewById(R.id.contentad_image));
        nativeContentAdView.setCallToActionView( nativeContentAdView.findViewById(R.id.contentad_call_to_action));
        nativeContentAdView.setAdvertiserView( nativeContentAdView.findViewById(R.id.contentad_advertiser));
        // The logo view is always registered, but it is filled only when the ad supplies a logo.
        nativeContentAdView.setLogoView( nativeContentAdView.findViewById(R.id.contentad_logo));

        // Fill the views with the ad's assets.
        ((TextView) nativeContentAdView.findViewById(R.id.contentad_headline)).setText(nativeContentAd.getHeadline());
        ((TextView) nativeContentAdView.findViewById(R.id.contentad_body)).setText(nativeContentAd.getBody());
        ((ImageView) nativeContentAdView.findViewById(R.id.contentad_image)).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        ((Button) nativeContentAdView.findViewById(R.id.contentad_call_to_action)).setText(nativeContentAd.getCallToAction());
        ((TextView) nativeContentAdView.findViewById(R.id.contentad_advertiser)).setText(nativeContentAd.getAdvertiser());
        // The logo is optional.
        if (nativeContentAd.getLogo() != null)
            ((ImageView) nativeContentAdView.findViewById(R.id.contentad_logo)).setImageDrawable(nativeContentAd.getLogo().getDrawable());

        // Register the ad object with the native ad view.
        nativeContentAdView.setNativeAd(nativeContentAd);

        // As on the app-install path, the filled view is appended to whatever adContent already
        // holds.
        adContent.addView(nativeContentAdView);
    }

}
