// Stand-in for FirebaseUI's IdpResponse: read from the sign-in screen's result.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    // An int extra of this name in a result makes a response with that error code.
    private static final String EXTRA_ERROR_CODE = "extra_error_code";

    private final int errorCode;

    private IdpResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : new IdpResponse(resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0));
    }

    public int getErrorCode() {
        return errorCode;
    }
}
