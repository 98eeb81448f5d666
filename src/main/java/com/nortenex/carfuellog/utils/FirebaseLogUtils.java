/*
 * Records which shared-preference key was used by logging a standard select_content event, with
 * the key as item name and a fixed content type.
 */
package com.nortenex.carfuellog.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogUtils {
    public static void logSharedPreff(FragmentActivity activity, String sharedPrefeKey){
        // A null activity makes the call a silent no-op, because the analytics instance is
        // obtained from it.
        if(activity == null){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, sharedPrefeKey);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SharedPrefkey");
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
