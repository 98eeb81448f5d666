// Stand-in for FirebaseUI's ErrorCodes.
package com.firebase.ui.auth;

public class ErrorCodes {
    public static final int NO_NETWORK = 10;
    public static final int UNKNOWN_ERROR = 20;
}
