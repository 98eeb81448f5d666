/*
 * Reads and writes the signed-in user's vehicles under PRIVATE_ROOT/<uid>/vehicles and keeps the
 * default vehicle id cached in Config. Work is asynchronous and reports back through Runnable
 * callbacks, so callers chain the next step inside them. createDefaultVehicle, create and remove
 * return early without running any callback when no user is signed in.
 */
package com.nortenex.carfuellog.data;

import android.support.annotation.NonNull;
import android.util.Log;

import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.model.Vehicle;
import com.nortenex.carfuellog.utils.MyUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class VehicleFireDAO {
    public static final String ROOT_KEY = "vehicles";
    private static String TAG = "NewFuelLog";

    
    private static VehicleFireDAO myInstance;
    
    public static synchronized VehicleFireDAO getInstance () {
        if (myInstance == null) {
            myInstance = new VehicleFireDAO();
        }
        return myInstance;
    }
    
    private VehicleFireDAO() {
    }
    
    public DatabaseReference getReference() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        return firebaseDatabase.getReference(FireConfig.PRIVATE_ROOT + "/"
                + UserBO.getUserId() + "/" + ROOT_KEY);
    }

    /**
     * Returns the cached default id at once, or null while the lookup runs, in which case the id
     * is available from Config only once nextTask runs. If the user has vehicles of this flavor,
     * the first in the query result becomes the default; otherwise a new empty vehicle is created
     * and used.
     */
    public String createDefaultVehicle(final Runnable nextTask, final Runnable onError) {
        if (!UserBO.isLoggedIn()) return null;

        if (Config.getDefaultVehicle() != null) {
            nextTask.run();
            return Config.getDefaultVehicle();
        }

        DatabaseReference vehiclesReference = getReference();
        vehiclesReference.orderByChild("type").equalTo(MyUtils.getAppFlavor())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getChildren().iterator().hasNext()) {
                            Config.setDefaultVehicle(
                                    dataSnapshot.getChildren().iterator().next().getKey());
                        } else {
                            Vehicle vehicle = new Vehicle();
                            Config.setDefaultVehicle(create(vehicle));
                        }
                        // Runs after Config is set, so nextTask can read the default id.
                        nextTask.run();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onError.run();
                    }
                });
        return null;
    }

    /**
     * push() generates a unique key on the client, so the key is returned at once while the write
     * completes later; the same key is also stored as the vehicle's id.
     */
    public String create(Vehicle vehicle) {
        if (!UserBO.isLoggedIn()) return null;

        DatabaseReference vehiclesReference = getReference();

        String key = vehiclesReference.push().getKey();
        vehicle.setId(key);
        vehiclesReference.child(key).setValue(vehicle);
        return key;
    }

    public static String getDefaultVehicleId() {
        return Config.getDefaultVehicle();
    }

    /**
     * Clears the cached default before deleting, whatever id is passed. next runs on completion
     * whether the delete succeeded or failed, and runs at once when vehicleId is null.
     */
    public void remove(final String vehicleId, final Runnable next) {
        if (!UserBO.isLoggedIn()) return;
        if (vehicleId != null) {
            Config.setDefaultVehicle(null);
            getReference().child(vehicleId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    next.run();
                }});
        } else {
            next.run();
        }
    }

    /**
     * Reads all of the user's vehicles with no type filter, so vehicles of either flavor count:
     * yes runs when at least one exists, no when the list is empty, and error when the read is
     * cancelled.
     */
    public void isThereMoreVehicles(Runnable yes, final Runnable no, final Runnable error) {
        getReference().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getChildren().iterator().hasNext()) {
                            yes.run();
                        } else {
                            no.run();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, "onCancelled in isThereMoreVehicles: " + databaseError.getMessage() + " / " + databaseError.getDetails());
                        error.run();
                    }
                });
    }
}
