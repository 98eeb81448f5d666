/*
 * Holds one fill-up as a bean that Firebase writes and reads through its getters, setters and
 * no-argument constructor, and derives distance, consumption and cost from its values. The
 * argument constructor turns the displayed date into DB form, and getFormatedDate turns it back.
 * Distance and consumption need the previous fill-up, set through setPrevFuelEntry; until then
 * they treat the entry as the oldest.
 */
package com.nortenex.carfuellog.data.model;

import com.nortenex.carfuellog.utils.DateUtils;
import com.nortenex.carfuellog.utils.FuelUtils;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One fill-up. The date is kept in the DB form, which SQLite and the cloud store; identity is the
 * odometer, as both stores key by it. Excluded members stay out of the cloud.
 */
@IgnoreExtraProperties
public class FuelEntry {
    private long id;
    private String date;
    private int odometer;
    private double liters;
    private double price;
    private String note;
    private boolean full;
    /**
     * The previous fill-up as set by the caller; kept out of the cloud and null until set.
     */
    private FuelEntry prevFuelEntry;

    public FuelEntry() {}

    public FuelEntry(long id, String formattedDate, int odometer, double liters, double price, String note, boolean full) {
        this.id = id;
        // An unreadable display date is stored as null.
        this.date = DateUtils.formattedToDbDate(formattedDate);
        this.odometer = odometer;
        this.liters = liters;
        this.price = price;
        this.note = note;
        this.full = full;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String dateDbFormatted) {
        date = dateDbFormatted;
    }

    @Exclude
    public String getFormatedDate() {
        return DateUtils.dbDateToFormatted(date);
    }

    public int getOdometer() {
        return odometer;
    }

    public void setOdometer(int odometer) {
        this.odometer = odometer;
    }

    public double getLiters() {
        return liters;
    }

    public void setLiters(double liters) {
        this.liters = liters;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    @Exclude
    public void setPrevFuelEntry(FuelEntry prevFuelEntry) {
        this.prevFuelEntry = prevFuelEntry;
    }

    /**
     * 0 for the oldest entry, which has no previous one.
     */
    @Exclude
    public int getDistance() {
        // For example, 10500 after a previous 10000 gives 500.
        return prevFuelEntry == null ? 0 : odometer - prevFuelEntry.odometer;
    }

    @Exclude
    public double getConsumption() {
        return FuelUtils.calculateConsumption(liters, getDistance());
    }

    @Exclude
    public double getCost() {
        // For example, 40 at 1.5 per unit costs 60.
        return liters * price;
    }

    @Override
    public boolean equals(Object o) {
        // Entries with the same odometer reading are equal whatever their other values; hashCode
        // returns that reading to match.
        return o instanceof FuelEntry && ((FuelEntry) o).odometer == odometer;
    }

    @Override
    public int hashCode() {
        return odometer;
    }
}
