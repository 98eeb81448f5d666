package com.nortenex.carfuellog.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad shown inside a container; onAdLoaded runs when it arrives, onAdOpened when it is tapped.
 */
public interface Ad {
    /**
     * StatisticsFragment keeps the container hidden until onAdLoaded runs.
     */
    void initialize(Activity activity, ViewGroup container, Runnable onAdLoaded, Runnable onAdOpened);
}
