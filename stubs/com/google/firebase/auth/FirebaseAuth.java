// Stand-in for the sign-in service's FirebaseAuth: the signed-in user is kept for the process.
package com.google.firebase.auth;

import android.os.SystemClock;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The uid is derived from the e-mail, so the same e-mail finds the same cloud data again.
     */
    public FirebaseUser signInWithEmail(String email) {
        String uid = UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, email.split("@")[0], email, SystemClock.elapsedRealtime());
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
