/*
 * Handles signing in, logging out and deleting the account through FirebaseUI. A successful
 * sign-in creates the user and a default vehicle, then uploads local fuel entries and imports the
 * cloud ones before opening the main screen. Deleting first removes the user's cloud data, then
 * the account. If deletion fails, the reauthenticate flag drives one sign-out and fresh sign-in,
 * after which onActivityResult restarts the delete. The flows end in goToMainActivity, which
 * closes this screen, and failures reported through error show a toast.
 */
package com.nortenex.carfuellog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.FuelEntryFireDAO;
import com.nortenex.carfuellog.data.UserBO;
import com.nortenex.carfuellog.data.VehicleFireDAO;
import com.nortenex.carfuellog.data.model.FuelEntry;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.List;

public class SignInActivity extends BaseActivity {

    private static final String TAG = "NewFuelLog";
    private static final int RC_SIGN_IN = 123;
    /**
     * True while an account delete is waiting on a fresh sign-in. It decides in onActivityResult
     * whether a sign-in imports data or resumes the delete, and it limits the delete to one retry.
     */
    private boolean reauthenticate;
    private UserBO userBo;

    @BindView(R.id.loginCheckBox)
    CheckBox loginCheckBox;
    @BindView(R.id.signed_in_container)
    LinearLayout signedInContainer;
    @BindView(R.id.signed_out_container)
    LinearLayout signedOutContainer;

    private DatabaseReference mDatabase;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        reauthenticate = false;
        super.onCreate(savedInstanceState);
        // An "action" extra of "logout" starts a sign-out at once. The rest of onCreate still
        // runs, and the sign-out's completion opens the main screen and finishes this one.
        String action = getIntent().getStringExtra("action");
        if( action != null){
            // used to logout
            if( action.equals("logout")) {
                logOut();
            }
        }
        // firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mDatabase = FirebaseDatabase.getInstance().getReference();
        userBo = UserBO.getInstance();
        setContentView(R.layout.activity_sign_in);

        // Initialize Butterknife
        ButterKnife.bind(this);


        // Hide Layout Depending on whether the user is logged in or not
        if (UserBO.isLoggedIn()) {
            signedInContainer.setVisibility(View.VISIBLE);
            signedOutContainer.setVisibility(View.GONE);
            // The checkbox holds the inverse of the startup setting: checked means
            // getLoginOnStartup is false, and signInCancel writes it back the same way.
            loginCheckBox.setChecked(!Config.getLoginOnStartup());
        }else{
            signedOutContainer.setVisibility(View.VISIBLE);
            signedInContainer.setVisibility(View.GONE);
        }
    }

    // Triggered when the sign in button is clicked.
    @OnClick(R.id.signIn)
    public void signIn() {
        // make sure there is a network connection
        if (!isConnected()) {
            Toast.makeText(this,
                    "No Network Connection",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // display spinner
        showProgressDialog();
        // Offers email and Google sign-in with Smart Lock off; the result returns to
        // onActivityResult under RC_SIGN_IN.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setProviders(
                                Arrays.asList(
                                        new AuthUI.IdpConfig.Builder(AuthUI.EMAIL_PROVIDER).build(),
                                        new AuthUI.IdpConfig.Builder(AuthUI.GOOGLE_PROVIDER).build()
                                )
                        )
                        .setIsSmartLockEnabled(false)
                        .setTheme(R.style.AppTheme)
                        .setLogo(R.drawable.big_vehicle)
                        .build(),
                RC_SIGN_IN);
    }

    @OnClick(R.id.cancel)
    public void signInCancel() {
        // Saved inverted, matching how onCreate set the checkbox.
        Config.setLoginOnStartup(!loginCheckBox.isChecked());
        // go to main Activity

        goToMainActivity();
    }
    @OnClick(R.id.signOut)
    public void signOutAndDelete() {
        // make sure there is a network connection
        if (!isConnected()) {
            Toast.makeText(this,
                    "No Network Connection",
                    Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog();
        // delete data from cloud
        userBo.removeUserData(new Runnable() {
            @Override
            public void run() {
                deleteAccount();
            }
        }, new Runnable() {
            @Override
            public void run() {
                logOut();
            }
        },new Runnable() {
            @Override
            public void run() {
                error();
            }
        });
    }

    @OnClick(R.id.logOut)
    public void logOut() {
        showProgressDialog();
        // remove any listeners
        UserBO.getInstance().cancelUserListener();
        // The completion runs whether or not sign-out succeeded: it clears the default vehicle and
        // opens the main screen.
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Config.setDefaultVehicle(null);
                        goToMainActivity();
                    }
                });
    }

    private boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a connection still being set up
        // counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void deleteAccount() {
        AuthUI.getInstance()
                .delete(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On success the flag is reset and the local Firebase session is also
                        // signed out.
                        if (task.isSuccessful()) {
                            reauthenticate = false;
                            FirebaseAuth.getInstance().signOut();
                            hideProgressDialog();
                            // user is deleted, goto main
                            goToMainActivity();
                        } else {
                            // deletion most likely failed because a recent login is required:
                            // sign in again and retry once
                            hideProgressDialog();
                            // Trace: a first failure with the flag false calls reauthenticate,
                            // which sets it true. After the new sign-in the delete runs again. A
                            // second failure shows the exception and resets the flag, so there is
                            // at most one retry.
                            if(reauthenticate){
                                // report error
                                Toast.makeText(SignInActivity.this, "Error: " + task.getException().toString(), Toast.LENGTH_LONG).show();
                                reauthenticate =false;

                            } else{
                                reauthenticate();
                            }

                        }
                    }
                });
    }

    private void reauthenticate() {
        // Set before signing out so onActivityResult treats the coming sign-in as part of the
        // delete.
        reauthenticate = true;
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Sign-in starts only after sign-out completes, whatever its outcome.
                        signIn();
                    }
                });
    }

    /**
     * Shared failure callback: hides the progress dialog and shows the no-network message whatever
     * the failure was.
     */
    private void error(){
        hideProgressDialog();
        Toast.makeText(this,
                "No Network Connection",
                Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // Successfully signed in
                if (!reauthenticate) {
                    importExportData();
                } else{
                    // continue with sign out and delete
                    signOutAndDelete();
                }

            } else {
                // Sign in failed
                if (response == null) {
                    // User pressed back button
                    hideProgressDialog();
                    return;
                }

                // A network failure gets a message, while an unknown error only hides the dialog.
                if (response.getErrorCode() == ErrorCodes.NO_NETWORK) {
                    hideProgressDialog();
                    Toast.makeText(SignInActivity.this, "No Network Connection", Toast.LENGTH_LONG).show();
                    return;
                }

                if (response.getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                    hideProgressDialog();
                    return;
                }
            }
        }
    }
    /**
     * createNewUser runs first and the vehicle step starts right after it. Fuel entries follow
     * only from the vehicle step's success callback, and its failure callback goes to error.
     */
    private void importExportData(){
        // create user
        userBo.createNewUser(UserBO.getFirebaseUser());

        // export default vehicle
        VehicleFireDAO.getInstance().createDefaultVehicle(new Runnable() {
            @Override
            public void run() {
                importExportFuelEntries();
            }
        },new Runnable() {
            @Override
            public void run() {
                error();
            }
        });
    }
    private void importExportFuelEntries(){
        // export local data
        FuelEntryBO fuelEntryBO = FuelEntryBO.getInstance();

        // Local entries are handed to the cloud before the cloud import starts; the main screen
        // opens only from the import's success callback.
        exportData(fuelEntryBO.getList());
        // import cloud data
        fuelEntryBO.importData(new Runnable() {
            @Override
            public void run() {
                goToMainActivity();
            }
        },new Runnable() {
            @Override
            public void run() {
                error();
            }
        });
    }

    private void goToMainActivity(){
        // The extra tells MainActivity it was opened from here, and finish removes this screen so
        // going back does not return to it.
        Intent intent = new Intent(this, MainActivity.class);
        // pass data from login
        intent.putExtra(MainActivity.INTENT_FROM_LOGIN, true);
        hideProgressDialog();
        startActivity(intent);
        finish();
    }
    private void exportData(List<FuelEntry> fuelEntries){
        FuelEntryFireDAO.getInstance().addAll(fuelEntries);
    }
}
