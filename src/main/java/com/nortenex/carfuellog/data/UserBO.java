/*
 * Manages the signed-in user's account data in the Firebase Realtime Database by coordinating the
 * fuel-entry, vehicle and user DAOs. Account deletion is a chain of callbacks: fuel entries go
 * first, then the default vehicle, and only then does a read of the remaining vehicles decide
 * between removing the user node and just logging out. A child listener on the current flavor's
 * vehicles sends the hosting activity to sign-in when one is removed, and it is kept in a field so
 * it can be detached later. Login updates use transactions that write the date, version code and
 * messaging token into the running flavor's fields of the user node.
 */
package com.nortenex.carfuellog.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nortenex.carfuellog.BuildConfig;
import com.nortenex.carfuellog.SignInActivity;
import com.nortenex.carfuellog.data.model.User;
import com.nortenex.carfuellog.data.model.Vehicle;
import com.nortenex.carfuellog.utils.DateUtils;
import com.nortenex.carfuellog.utils.MyUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.iid.FirebaseInstanceId;

public class UserBO {

    /**
     * Created lazily, and getInstance is synchronized so two concurrent first calls cannot build
     * two instances.
     */
    private static UserBO myInstance;
    private UserFireDAO userFireDAO;
    /**
     * Holds the listener registered by setUserListener, and is null when none is attached, which
     * cancelUserListener checks before detaching.
     */
    private ChildEventListener eventListener;

    private FuelEntryFireDAO fuelDao;
    private VehicleFireDAO vehicleDao;

    private VehicleFireDAO vehicleFireDAO;

    private UserBO() {
        fuelDao = FuelEntryFireDAO.getInstance();
        vehicleDao = VehicleFireDAO.getInstance();
        userFireDAO = UserFireDAO.getInstance();
        vehicleFireDAO = VehicleFireDAO.getInstance();
    }

    public static synchronized UserBO getInstance() {
        if (myInstance == null) {
            myInstance = new UserBO();
        }
        return myInstance;
    }

    public static boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public static FirebaseUser getFirebaseUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Returns null when nobody is signed in; the DAOs put this id into their database paths, so it
     * decides whose data they read and write.
     */
    public static String getUserId() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return null;
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Starts the deletion chain, where each step begins only from the previous step's completion
     * callback, so fuel entries are gone before the vehicle is removed.
     */
    public void removeUserData(final Runnable onDelete, Runnable onLogout,
                               final Runnable onError) {
        fuelDao.removeAll(new Runnable() { @Override public void run() {
                        removeDefaultVehicle(onDelete, onLogout, onError);
        }});
    }

    /**
     * Removes whatever id Config holds as the default; with no default the chain goes straight on
     * to the vehicle check.
     */
    public void removeDefaultVehicle(final Runnable onDelete, Runnable onLogout,
                               final Runnable onError) {
        vehicleDao.remove(VehicleFireDAO.getDefaultVehicleId(), new Runnable() {
            @Override public void run() {
                removeUserIfNoVehicleLeft(onDelete, onLogout, onError);
            }});
    }

    // The user node is removed only when no vehicles of any app flavor are left.
    private void removeUserIfNoVehicleLeft(final Runnable onDelete, Runnable onLogout,
                                final Runnable onError) {
        // onLogout is passed as the "vehicles remain" branch, so a user who still has vehicles of
        // the other flavor keeps the user node and is only logged out; onDelete runs as soon as
        // the removal is issued, not after the server confirms it.
        vehicleDao.isThereMoreVehicles(onLogout, new Runnable() {
            @Override public void run() {
                UserFireDAO.getInstance().remove(); onDelete.run();
            }}, onError);
    }

    /**
     * Must be called after sign-in, because the queried path is built from the current user id.
     */
    public void setUserListener(final AppCompatActivity activity) {
        eventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) { }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) { }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Vehicle vehicle = dataSnapshot.getValue(Vehicle.class);
                // The removal is handled when the type is the flavor name or its lower-cased form.
                if (!(vehicle.getType().equals(MyUtils.getAppFlavor().toLowerCase())
                        || vehicle.getType().equals(MyUtils.getAppFlavor()))) {
                    return;
                }
                // Detached before leaving, so further removals in the same deletion do not launch
                // sign-in again.
                cancelUserListener();
                Intent intent = new Intent(activity, SignInActivity.class);
                Bundle bundle = new Bundle();
                // Sends action=logout as an extra, and finishing the current activity keeps it off
                // the back stack.
                bundle.putString("action", "logout");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) { }
            @Override public void onCancelled(DatabaseError databaseError) { }
        };

        // The query delivers only vehicles whose type child equals the flavor name, so removals of
        // the other flavor's vehicles never reach the listener.
        vehicleDao.getReference().orderByChild("type").equalTo(MyUtils.getAppFlavor()).addChildEventListener(eventListener);
    }

    /**
     * Does nothing when no listener is registered, so repeated calls have no effect.
     */
    public void cancelUserListener() {
        if (eventListener == null) return;
        vehicleDao.getReference().removeEventListener(eventListener);
        eventListener = null;
    }

    /**
     * Builds the user from the Firebase profile and writes it with setValue, which replaces any
     * existing user node instead of merging into it.
     */
    public void createNewUser(FirebaseUser firebaseUser) {
        User user = new User(firebaseUser.getDisplayName(), firebaseUser.getEmail(), firebaseUser.getPhotoUrl());
        user.setLastLogin(DateUtils.getTodayDateDbFormatted());
        updateUserWithAppVersion(user);
        setTokenToUser(user, FirebaseInstanceId.getInstance().getToken());
        UserFireDAO.getInstance().create(user);
    }

    /**
     * Sets only the running flavor's field: with VERSION_CODE 42 in the Car flavor, carAppVersion
     * becomes "42" and motorcycleAppVersion keeps its value, and any other flavor name changes
     * nothing.
     */
    private void updateUserWithAppVersion(User user) {
        if ("Car".equals(MyUtils.getAppFlavor())) {
            user.setCarAppVersion(String.valueOf(BuildConfig.VERSION_CODE));
        }
        if ("Motorcycle".equals(MyUtils.getAppFlavor())) {
            user.setMotorcycleAppVersion(String.valueOf(BuildConfig.VERSION_CODE));
        }
    }

    /**
     * Read-modify-write in a transaction, so a stale copy cannot overwrite other fields of the
     * user node that were written in the meantime.
     */
    public void updateUserLastLogin () {
        if (!isLoggedIn()) return;
        userFireDAO.getReference().runTransaction(new Transaction.Handler() {
            @Override public Transaction.Result doTransaction(MutableData mutableData) {
                User user = mutableData.getValue(User.class);
                // The handler may first run with a locally cached null, and returning it unchanged
                // avoids creating a partial user node; Firebase reruns the handler if the server
                // holds data.
                if (user == null) {
                    return Transaction.success(mutableData);
                }
                user.setLastLogin(DateUtils.getTodayDateDbFormatted());
                updateUserWithAppVersion(user);
                mutableData.setValue(user);
                return Transaction.success(mutableData);
            }
            // The outcome is not inspected, so callers get no signal of success or failure.
            @Override public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {} });
    }

    /**
     * Follows the same pattern as updateUserLastLogin, but replaces only the running flavor's
     * token, which is fetched inside the handler so each retry uses the current value.
     */
    public void updateUserToken() {
        if (!isLoggedIn()) return;
        userFireDAO.getReference().runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                User user = mutableData.getValue(User.class);
                if (user == null) {
                    return Transaction.success(mutableData);
                }
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                setTokenToUser(user, refreshedToken);
                mutableData.setValue(user);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * A flavor other than "Car" or "Motorcycle" matches no case and leaves the user unchanged.
     */
    private void setTokenToUser(User user, String refreshedToken) {
        switch (MyUtils.getAppFlavor()) {
            case "Car":
                user.setCarAppToken(refreshedToken);
                break;
            case "Motorcycle":
                user.setMotorcycleAppToken(refreshedToken);
                break;
        }
    }
}
