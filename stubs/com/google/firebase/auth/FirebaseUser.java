// Stand-in for the sign-in service's FirebaseUser: a user signed in on this device.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private static final long RECENT_LOGIN = 5 * 60 * 1000;

    private final String uid;
    private final String displayName;
    private final String email;
    private final long signInTime;

    FirebaseUser(String uid, String displayName, String email, long signInTime) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.signInTime = signInTime;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * Like the service, needs a sign-in within the last 5 minutes; a deleted user is signed out.
     */
    public Task<Void> delete() {
        if (SystemClock.elapsedRealtime() - signInTime > RECENT_LOGIN)
            return new Task<>(new Exception("recent login required"));
        FirebaseAuth.getInstance().signOut();
        return new Task<>(null);
    }
}
