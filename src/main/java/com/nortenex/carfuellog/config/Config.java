/*
 * Reads and writes the app's settings in the default SharedPreferences, reached through MyApp's
 * static context, so calls need MyApp.onCreate to have run. Each getter falls back to a built-in
 * default when its key is missing. The label getters combine the unit settings into the suffixes
 * shown after numbers.
 */
package com.nortenex.carfuellog.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortenex.carfuellog.MyApp;

/**
 * Settings kept in the default SharedPreferences. The keys and defaults of the units are the ones
 * res/xml/preferences.xml (the Settings tab) uses.
 */
public class Config {
    public static final String KEY_CONSUMPTION_TYPE = "consumption_type";
    public static final String KEY_DISTANCE_UNIT = "distance_unit";
    public static final String KEY_VOLUME_UNIT = "volume_unit";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_LOGIN_ON_STARTUP = "login_on_startup";
    public static final String KEY_DEFAULT_VEHICLE = "default_vehicle";

    /**
     * Looked up on every call; no instance is cached here.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
    }

    /**
     * "mpv" (distance per volume), "vpm" (volume per distance) or "vp100m" (volume per 100
     * distance units).
     */
    public static String getConsumptionType() {
        return prefs().getString(KEY_CONSUMPTION_TYPE, "vp100m");
    }

    public static String getDistanceCostType() {
        // A constant; no setting changes it.
        return "cp100d";
    }

    public static String getDistanceLabel() {
        return prefs().getString(KEY_DISTANCE_UNIT, "km");
    }

    public static String getConsumptionLabel() {
        String volume = prefs().getString(KEY_VOLUME_UNIT, "l");
        // With every default this yields "l/100km"; "mpv" with km and l gives "km/l", and any
        // unknown type falls through to the per-100 form.
        switch (getConsumptionType()) {
            case "mpv":
                return getDistanceLabel() + "/" + volume;
            case "vpm":
                return volume + "/" + getDistanceLabel();
            default:
                return volume + "/100" + getDistanceLabel();
        }
    }

    public static String getCurrencyLabel() {
        return prefs().getString(KEY_CURRENCY, "$");
    }

    public static String format1(double value) {
        // String.format uses the default locale, so 2.345 may read "2.3" or "2,3"; format2 gives
        // two decimals the same way.
        return String.format("%.1f", value);
    }

    public static String format2(double value) {
        return String.format("%.2f", value);
    }

    public static boolean getLoginOnStartup() {
        return prefs().getBoolean(KEY_LOGIN_ON_STARTUP, true);
    }

    public static void setLoginOnStartup(boolean loginOnStartup) {
        prefs().edit().putBoolean(KEY_LOGIN_ON_STARTUP, loginOnStartup).apply();
    }

    public static String getDefaultVehicle() {
        // null when no default vehicle has been chosen.
        return prefs().getString(KEY_DEFAULT_VEHICLE, null);
    }

    /**
     * A null id removes the key.
     */
    public static void setDefaultVehicle(String vehicleId) {
        prefs().edit().putString(KEY_DEFAULT_VEHICLE, vehicleId).apply();
    }
}
