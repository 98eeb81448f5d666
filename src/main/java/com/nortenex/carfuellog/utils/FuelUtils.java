/*
 * Turns a fill's volume, distance and cost into consumption and cost-per-distance figures in the
 * unit types that Config selects.
 */
package com.nortenex.carfuellog.utils;

import com.nortenex.carfuellog.config.Config;

public class FuelUtils {

    public static double calculateConsumption(double volume, double distance){
        // Zero on either side returns 0 instead of letting double division produce Infinity or
        // NaN; an unknown type string also gives 0.
        if(volume == 0 || distance == 0){
            return 0;
        } else {
            switch (Config.getConsumptionType()){

                // With volume 40 and distance 500, mpv gives 12.5, vpm gives 0.08 and vp100m gives
                // 8.
                case "mpv":
                    return distance / volume;

                case "vpm":
                    return volume / distance;

                case "vp100m":
                    return volume / (distance / 100);

                default:
                    return 0;
            }
        }
    }

    public static double calculateDistanceCost(double cost, double distance){
        if(cost == 0 || distance == 0){
            return 0;
        } else {
            switch (Config.getDistanceCostType()){

                // A cost of 60 over a distance of 500 gives 12 per 100 distance units.
                case "cp100d":
                    return cost / (distance / 100);

                default:
                    return 0;
            }
        }
    }
}
