// Stand-in for the ad SDK's NativeAdView: the layout root of a native ad; once the ad is set, a
// click on the view or its call-to-action view opens the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK, these views are not registered as clickable assets.
     */
    public void setHeadlineView(View view) {}
    public void setBodyView(View view) {}
    public void setImageView(View view) {}

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(final NativeAd ad) {
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.listener.onAdOpened();
            }
        };
        setOnClickListener(open);
        if (callToActionView != null)
            callToActionView.setOnClickListener(open);
    }
}
