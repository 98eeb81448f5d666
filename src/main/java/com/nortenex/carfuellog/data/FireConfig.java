/*
 * Names the top-level Firebase node that holds per-user data.
 */
package com.nortenex.carfuellog.data;

public class FireConfig {
    public static final String PRIVATE_ROOT = "user-data";
}
