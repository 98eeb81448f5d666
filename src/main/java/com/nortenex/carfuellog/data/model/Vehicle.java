package com.nortenex.carfuellog.data.model;

import com.nortenex.carfuellog.utils.MyUtils;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A new vehicle gets the app's flavour as its type, which VehicleFireDAO queries by. The
 * no-argument constructor is also the one Firebase deserializes with.
 */
@IgnoreExtraProperties
public class Vehicle {
    private String id;
    /**
     * The flavour is set at construction, and a loaded record replaces it through setType.
     */
    private String type = MyUtils.getAppFlavor();

    public Vehicle() {}

    public String getId() {
        return id;
    }

    /**
     * There is no default id, so it stays null until set.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
