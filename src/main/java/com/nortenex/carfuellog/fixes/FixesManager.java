/*
 * Runs each data fix, currently the flavour fix, on demand.
 */
package com.nortenex.carfuellog.fixes;

public class FixesManager {
    public static void applyFixes(){
        new FixFlavor().doFix();
    }
}
