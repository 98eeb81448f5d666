// Stand-in for FirebaseUI's AuthUI: the sign-in intent opens EmailSignInActivity of this stand-in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class AuthUI {
    public static final String EMAIL_PROVIDER = "password";
    public static final String GOOGLE_PROVIDER = "google.com";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Activity activity) {
        // Only the local user is cleared; the library also signs out of Google and Smart Lock.
        FirebaseAuth.getInstance().signOut();
        return new Task<>(null);
    }

    public Task<Void> delete(Activity activity) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? new Task<Void>(new Exception("no user signed in")) : user.delete();
    }

    public static class IdpConfig {
        public static class Builder {
            public Builder(String providerId) {
            }

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /**
     * Only the theme and the logo matter to the stand-in's screen.
     */
    public class SignInIntentBuilder {
        private int theme;
        private int logo;

        public SignInIntentBuilder setProviders(List<IdpConfig> providers) {
            // Providers are ignored; the screen offers e-mail only.
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            // The Smart Lock setting is ignored.
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Intent build() {
            return new Intent(ActivityThread.currentApplication(), EmailSignInActivity.class)
                    .putExtra(EmailSignInActivity.EXTRA_THEME, theme)
                    .putExtra(EmailSignInActivity.EXTRA_LOGO, logo);
        }
    }
}
