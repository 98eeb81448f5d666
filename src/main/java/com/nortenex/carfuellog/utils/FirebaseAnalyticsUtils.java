/*
 * Sends fixed Firebase Analytics events for fuel-log changes, app-rate prompts, sharing and ad
 * activity. Every method builds a fresh Bundle, adds at most one parameter and logs it through one
 * shared FirebaseAnalytics instance held in a static field. The event names are private, so
 * callers pick only the method to call and, for app rating, one of the three public button
 * constants.
 */
package com.nortenex.carfuellog.utils;

import android.os.Bundle;

import com.nortenex.carfuellog.MyApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {

    private static final String FUELING = "fuel_add";
    private static final String EDITING = "fuel_edit";
    private static final String DELETING = "fuel_delete";
    private static final String UNDELETING = "fuel_undelete";
    private static final String APPRATE = "apprate";
    private static final String APPRATE_BUTTON = "apprate_button";
    private static final String SHARE = "appshared";
    private static final String AD_CLICK = "ad_clicked";
    private static final String AD_LOAD_FAIL = "ad_load_fail";
    private static final String FUEL_VOLUME = "fuel_volume";


    public static final String BUTTON_POSITIVE = "button_positive";
    public static final String BUTTON_NEUTRAL = "button_later";
    public static final String BUTTON_NEGATIVE = "button_negative";

    /**
     * Created when the class is first used, from MyApp's application context, so that context must
     * be available before any log method runs.
     */
    private static FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApp.getAppContext());

    public static void logFueling(double fuel){
        Bundle bundle = new Bundle();
        // The volume passed in, e.g. 42.5, is logged unchanged under the fuel_volume parameter.
        bundle.putDouble(FUEL_VOLUME, fuel);
        mFirebaseAnalytics.logEvent(FUELING, bundle);
    }

    public static void logEditing(){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(EDITING, bundle);
    }

    public static void logDeleting(){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(DELETING, bundle);
    }

    public static void logUnDeleting(){
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(UNDELETING, bundle);
    }

    public static void logAppRate(String button) {
        Bundle bundle = new Bundle();
        bundle.putString(APPRATE_BUTTON, button);
        mFirebaseAnalytics.logEvent(APPRATE, bundle);
    }

    public static void logShare(int value) {
        Bundle bundle = new Bundle();
        // The parameter key is the bare literal value, which logAdLoadFail also uses instead of a
        // named constant.
        bundle.putInt("value", value);
        mFirebaseAnalytics.logEvent(SHARE, bundle);
    }

    public static void logAdClick() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(AD_CLICK, bundle);
    }

    public static void logAdLoadFail(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", value);
        mFirebaseAnalytics.logEvent(AD_LOAD_FAIL, bundle);
    }


}
