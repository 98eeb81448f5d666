/*
 * Small UI and build helpers: hiding the soft keyboard for a view, and mapping the build flavor to
 * a display-cased name.
 */
package com.nortenex.carfuellog.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nortenex.carfuellog.BuildConfig;

public class MyUtils {
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects which window's keyboard is hidden; flag 0 requests no
        // special hiding mode.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getAppFlavor() {
        // product flavor this build was made for
        switch (BuildConfig.FLAVOR) {
            case "motorcycle":
            case "Motorcycle":
                return "Motorcycle";

            case "car":
            case "Car":
                return "Car";

            default:
                throw new RuntimeException("Missing Flavor");
        }
    }
}
