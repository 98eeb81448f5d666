/*
 * Mirrors fuel entries to Firebase under a path built from the private root, the user id, a fixed
 * fuel key and the default vehicle id, with each entry stored as a child keyed by its odometer
 * reading. Every write first checks that a user is logged in and otherwise does nothing. Because
 * the key is the odometer, an update deletes the old child and creates a new one, and two entries
 * with the same odometer share one child.
 */
package com.nortenex.carfuellog.data;

import android.support.annotation.NonNull;

import com.nortenex.carfuellog.data.model.FuelEntry;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data Access Object for Firebase
 */
public class FuelEntryFireDAO {
    private static final String TAG = "NewFuelLog";

    private static FuelEntryFireDAO myInstance = null;

    public static synchronized FuelEntryFireDAO getInstance() {
        if (myInstance == null)
            myInstance = new FuelEntryFireDAO();

        return myInstance;
    }

    public static final String ROOT_KEY = "vehicle-fuels";

    private FuelEntryFireDAO() {
    }

    /**
     * Built anew on each call, so it follows the current user and the current default vehicle.
     */
    public DatabaseReference getReference() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        String userId = UserBO.getUserId();
        return database.getReference(FireConfig.PRIVATE_ROOT + "/" + userId + "/" + ROOT_KEY + "/" + VehicleFireDAO.getDefaultVehicleId());
    }

    public void create(FuelEntry entry) {
        if (!UserBO.isLoggedIn())
            return;

        getReference().child(""+entry.getOdometer()).setValue(entry);
    }

    public void update(FuelEntry oldFuelItem, FuelEntry newFuelItem) {
        if (!UserBO.isLoggedIn())
            return;

        // Delete comes first because the odometer, and with it the key, may have changed.
        delete(oldFuelItem);
        create(newFuelItem);
    }

    public void delete(FuelEntry entry) {
        if (!UserBO.isLoggedIn())
            return;

        getReference().child(""+entry.getOdometer()).removeValue();
    }

    public void removeAll(final Runnable next) {
        if (!UserBO.isLoggedIn())
            return;

        // next runs once the removal completes, whether it succeeded or failed; when no user is
        // logged in, it never runs.
        getReference().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                next.run(); // after remove all
            }
        });
    }

    public void addAll(List<FuelEntry> list) {
        if (!UserBO.isLoggedIn() || list.isEmpty())
            return;

        // All entries go out in one updateChildren call; a later entry with the same odometer
        // replaces an earlier one in the map.
        Map<String, Object> map = new HashMap<>();
        for (FuelEntry item : list) {
            map.put(""+item.getOdometer(), item);
        }

        getReference().updateChildren(map);
    }
}
