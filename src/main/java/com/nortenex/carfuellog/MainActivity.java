/*
 * Main screen of the app, which decides at startup whether to stay or redirect to sign-in, then
 * shows one of three tabs in a single container. onCreate first opens any "URL" extra in another
 * app, then applies the login rule, inflates and binds the layout, refreshes the user's records
 * and wires the bottom navigation. The field currentFragment holds the navigation item id of the
 * tab on screen; it is saved in onSaveInstanceState and read back in onCreate. The user listener
 * is set on each resume and cancelled on destroy. The options menu toggles the login and logout
 * items.
 */
package com.nortenex.carfuellog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortenex.carfuellog.apprate.AppRate;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.UserBO;
import com.nortenex.carfuellog.fixes.FixesManager;
import com.nortenex.carfuellog.fragments.FuelsFragment;
import com.nortenex.carfuellog.fragments.SettingsFragment;
import com.nortenex.carfuellog.fragments.StatisticsFragment;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

public class MainActivity extends BaseActivity {

    private static final String TAG = "NewFuelLog";
    /**
     * Intent extra key; when true, onCreate never redirects a logged-out user to sign-in, even if
     * login on startup is enabled.
     */
    static final String INTENT_FROM_LOGIN = "fromLogin";
    private static final String CURRENT_FRAGMENT = "currentFragment";

    public FirebaseAnalytics mFirebaseAnalytics;
    private Menu optionsMenu;
    FuelsFragment fuelsFragment;
    StatisticsFragment statisticsFragment;
    SettingsFragment settingsFragment;
    /**
     * A navigation menu item id, not an index; the listener compares it with the tapped item's id.
     */
    int currentFragment;

    @BindView(R.id.main_content) LinearLayout mainContent;
    @BindView(R.id.container) FrameLayout mContainer;
    @BindView(R.id.bottom_navigation) BottomNavigationView bottomNavigationView;

    private static final int RC_SIGN_IN = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The link is opened before any login check, so it is launched even when this activity
        // then redirects to sign-in and finishes.
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }

        boolean isLoginNeeded = getIntent().getBooleanExtra(INTENT_FROM_LOGIN, false);

        // Logged out, startup login enabled and no extra: go to sign-in and stop here, skipping
        // setContentView and binding. Logged in: set the flag so a later logged-out start will
        // redirect.
        if (!UserBO.isLoggedIn()) {
            // Try to log in
            if (Config.getLoginOnStartup() && !isLoginNeeded) {
                goToLogin();
                finish();
                return;
            }
        } else {
            // Already logged in so set config to login autmatically on startup
            Config.setLoginOnStartup(true);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The content view must exist before ButterKnife.bind, which looks the bound views up
        // inside it.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // These two calls also run for a logged-out user whose redirect was skipped, while the
        // fixes below only run when logged in.
        UserBO.getInstance().updateUserLastLogin();
        UserBO.getInstance().updateUserToken();
        if (UserBO.isLoggedIn())
            FixesManager.applyFixes();
        Log.d(TAG, "onCreate check user: " + FirebaseAuth.getInstance().getCurrentUser());

        // Fresh instances are built on every create, including re-creation. The tab already
        // restored by the fragment manager stays on screen until the next switch replaces it with
        // one of these.
        statisticsFragment = StatisticsFragment.newInstance();
        fuelsFragment = FuelsFragment.newInstance();
        settingsFragment = SettingsFragment.newInstance();

        // After a re-creation the fragment manager has already restored the shown tab.
        if (savedInstanceState == null) {
            // Only on first creation is the statistics tab added. After re-creation the saved item
            // id is used, so its tab is not added twice.
            getSupportFragmentManager().beginTransaction().add(R.id.container,statisticsFragment).commit();
            currentFragment = R.id.action_statistics;
        } else
            currentFragment = savedInstanceState.getInt(CURRENT_FRAGMENT);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Tapping the tab already shown does nothing and returns false.
                if(item.getItemId() != currentFragment) {
                    switch (item.getItemId()) {
                        case R.id.action_statistics:
                            if (statisticsFragment == null)
                                statisticsFragment = StatisticsFragment.newInstance();
                            // replace removes whatever the container holds and shows this
                            // instance. The same instance is reused on later switches to this tab.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, statisticsFragment).commit();
                            currentFragment = item.getItemId();
                            return true;
                        case R.id.action_fuellist:
                            if (fuelsFragment == null)
                                fuelsFragment = FuelsFragment.newInstance();
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, fuelsFragment).commit();
                            currentFragment = item.getItemId();
                            return true;
                        case R.id.action_settings:
                            if (settingsFragment == null)
                                settingsFragment = SettingsFragment.newInstance();
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, settingsFragment).commit();
                            currentFragment = item.getItemId();
                            return true;
                        default:
                            // Returning false for an unknown item leaves the navigation selection
                            // unchanged.
                            return false;
                    }
                }
                else
                    return false;
            }
        });

        // The buttons have no listeners of their own here; the dialog is handed to AppRate, which
        // is set to 5 for both its day and launch minimums.
        AlertDialog.Builder appRateDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.apprate_message))
                .setPositiveButton(getString(R.string.apprate_positive_button), null)
                .setNegativeButton(getString(R.string.apprate_negative_button), null)
                .setNeutralButton(getString(R.string.apprate_neutral_button), null);
        new AppRate(this)
                .setMinDaysUntilPrompt(5)
                .setMinLaunchesUntilPrompt(5)
                .setCustomDialog(appRateDialog)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume but cancelled only in onDestroy, so each return to the
        // foreground registers again.
        UserBO.getInstance().setUserListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate's re-creation branch so the listener's "same tab" check stays
        // correct.
        outState.putInt(CURRENT_FRAGMENT, currentFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserBO.getInstance().cancelUserListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the logout handler can change item visibility after the menu is built.
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);

        // Hide login menu option if user is logged in
        if (UserBO.isLoggedIn()) {
            optionsMenu.findItem(R.id.login).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.logout) {
            // log out
            showProgressDialog();
            // Sign-out runs asynchronously and the progress dialog closes when it completes,
            // whether it succeeded or not. The menu items are switched at once, without waiting.
            AuthUI.getInstance()
                    .signOut(this)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            hideProgressDialog();
                        }
                    });
            optionsMenu.findItem(R.id.login).setVisible(true);
            optionsMenu.findItem(R.id.logout).setVisible(false);

            return true;

        } else if (id == R.id.login) {
            // goToLogin finishes this activity; the item then still goes on to the superclass
            // handler.
            goToLogin();
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();
    }
}
