/*
 * Runs one Firebase transaction over the current user's private node that reconciles vehicles
 * whose type matches the app flavour exactly with those whose type is only its lower-case form.
 * doTransaction scans the vehicles child and counts both kinds of match. With one of each, it
 * moves the lower-case vehicle's fuel entries onto the other vehicle and deletes it. With a single
 * lower-case match, it only rewrites that vehicle's type. Every branch also writes a marker string
 * with today's date under user/fix, so one commit covers both the repair and its record.
 */
package com.nortenex.carfuellog.fixes;

import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FireConfig;
import com.nortenex.carfuellog.data.FuelEntryFireDAO;
import com.nortenex.carfuellog.data.UserBO;
import com.nortenex.carfuellog.data.VehicleFireDAO;
import com.nortenex.carfuellog.data.model.Vehicle;
import com.nortenex.carfuellog.utils.DateUtils;
import com.nortenex.carfuellog.utils.MyUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class FixFlavor {
    VehicleFireDAO vehicle = VehicleFireDAO.getInstance();
    FuelEntryFireDAO fuel = FuelEntryFireDAO.getInstance();

    /**
     * 1. There are two vehicles of the app flavour, one with the proper and one with the lower case type
     * 2. There is one vehicle, but type needs be changed
     */

    public void doFix(){
        // The transaction is rooted at the whole user node so that vehicles, vehicle-fuels and
        // user/fix change together; Firebase may call doTransaction again with fresh data if the
        // write conflicts.
        FirebaseDatabase.getInstance().getReference(FireConfig.PRIVATE_ROOT + "/" + UserBO.getUserId()).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                MutableData vehicleProperFlawor = null;
                MutableData vehicleWrongFlawor = null;
                // Counts both kinds of match; with three matching vehicles only the last of each
                // kind is kept and the count of 3 falls to the none branch.
                int vechileCounter = 0;
                for (MutableData vehicleData : data.child("vehicles").getChildren()){
                    Vehicle vehicle = vehicleData.getValue(Vehicle.class);
                    // The exact match is tested first, so when the flavour is already all lower
                    // case every match counts as proper and nothing is ever treated as wrong.
                    if (MyUtils.getAppFlavor().equals(vehicle.getType())){
                        vehicleProperFlawor = vehicleData;
                        vechileCounter++;
                    } else if (MyUtils.getAppFlavor().toLowerCase().equals(vehicle.getType())){
                        vehicleWrongFlawor = vehicleData;
                        vechileCounter++;
                    }
                }

                // Example: one vehicle typed with the flavour and one with its lower case gives
                // count 2 with both set; two exact matches also give count 2 but leave the wrong
                // one null, so they reach the none branch.
                if(vechileCounter == 2 && vehicleProperFlawor != null && vehicleWrongFlawor != null){
                    fixDoubleVehicle(data, vehicleProperFlawor, vehicleWrongFlawor);
                    data.child("user").child("fix").setValue("flavour_double_"+ DateUtils.getTodayDateDbFormatted());
                }else if (vechileCounter == 1 && vehicleWrongFlawor != null){
                    fixSingleVehicle(vehicleWrongFlawor);
                    data.child("user").child("fix").setValue("flavour_single_"+ DateUtils.getTodayDateDbFormatted());
                }else{
                    // The marker is written even when no vehicle changed.
                    data.child("user").child("fix").setValue("flavour_none_"+ DateUtils.getTodayDateDbFormatted());
                }

                // Returning success commits every change made to data above.
                return Transaction.success(data);
            }

            private void fixSingleVehicle(MutableData vehicleWrongFlawor) {
                vehicleWrongFlawor.child("type").setValue(MyUtils.getAppFlavor());
            }

            // Copies each fuel entry under the wrong vehicle's id to the same key under the proper
            // vehicle's id, so a key present under both ends up with the wrong vehicle's value;
            // the wrong vehicle's entries and node are then removed and the survivor becomes the
            // default vehicle.
            private void fixDoubleVehicle(MutableData data, MutableData vehicleProperFlawor, MutableData vehicleWrongFlawor) {
                Vehicle vehicleProperFlaworVO = vehicleProperFlawor.getValue(Vehicle.class);
                Vehicle vehicleWrongFlaworVO = vehicleWrongFlawor.getValue(Vehicle.class);
                MutableData vehicleFuelsChunk = data.child("vehicle-fuels");
                MutableData vehicleDBNode = data.child("vehicles");
                for (MutableData checkFuel : vehicleFuelsChunk.child(vehicleWrongFlaworVO.getId()).getChildren()){
                    vehicleFuelsChunk.child(vehicleProperFlaworVO.getId()).child(checkFuel.getKey()).setValue(checkFuel.getValue());
                }
                vehicleFuelsChunk.child(vehicleWrongFlaworVO.getId()).setValue(null);//Nuke wrong vechile entries
                vehicleDBNode.child(vehicleWrongFlaworVO.getId()).setValue(null); //Nuke wrong vechile
                Config.setDefaultVehicle(vehicleProperFlaworVO.getId());
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }

        });
    }

}
