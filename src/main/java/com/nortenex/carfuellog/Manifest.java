/*
 * Holds the C2D_MESSAGE permission name, built from the application id.
 */
package com.nortenex.carfuellog;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.example.motorcyclefuellogfree"+".permission.C2D_MESSAGE";
    }
}
