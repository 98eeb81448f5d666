/*
 * Keeps an in-memory list of fuel entries, sorted by odometer from highest to lowest, in step with
 * a local SQLite table and a per-user Firebase node. Writes go through add, update and delete,
 * which change the list and then both stores; totals and averages are computed from the list
 * alone. The list is loaded once from SQLite when the shared instance is first built. After each
 * insert or removal, every entry is linked to the next, lower-odometer entry as its previous one.
 * importData pulls a one-time Firebase snapshot, and setFuelSyncing keeps the list, the SQLite
 * table and a UI adapter in step with later Firebase child additions and removals.
 */
package com.nortenex.carfuellog.data;

import android.database.Cursor;
import android.util.Log;

import com.nortenex.carfuellog.data.model.FuelEntry;
import com.nortenex.carfuellog.fragments.FuelsFragment;
import com.nortenex.carfuellog.utils.DateUtils;
import com.nortenex.carfuellog.utils.FuelUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuelEntryBO {
    private final String TAG = "NewFuelLog";

    /**
     * Ordered by odometer descending, so index 0 is the newest entry and the last index is the
     * oldest; every insertion path keeps this order.
     */
    private List<FuelEntry> fuelList = new ArrayList<>();

    private static FuelEntryBO myInstance = null;

    /**
     * Builds the single shared instance on first call, and that first call also loads every SQLite
     * row into the list.
     */
    public static synchronized FuelEntryBO getInstance() {
        if (myInstance == null)
            myInstance = new FuelEntryBO();

        return myInstance;
    }

    private FuelEntrySqlDAO sqlDAO;
    private FuelEntryFireDAO fireDb;

    private FuelEntryBO() {
        this.sqlDAO = FuelEntrySqlDAO.getInstance();
        this.fireDb = FuelEntryFireDAO.getInstance();

        initiateList();
    }

    /**
     * Writes to Firebase first, keyed by odometer, then inserts into SQLite; the returned row id
     * is stored on the entry before it enters the list, so list and table agree on ids.
     */
    public long add(FuelEntry entry) {
        fireDb.create(entry);

        long id = sqlDAO.create(entry);
        entry.setId(id);
        addToList(entry);

        return id;
    }

    /**
     * Removes the entry from the list, then deletes every SQLite row and the Firebase child that
     * have the same odometer.
     */
    public void delete(FuelEntry entry) {
        removeFromList(entry);

        sqlDAO.delete(entry);
        fireDb.delete(entry);
    }

    /**
     * Returns the removed position, or a negative value when the list holds no equal entry, in
     * which case nothing changes.
     */
    private int removeFromList(FuelEntry entry) {
        int index = fuelList.indexOf(entry);
        if (index < 0)
            return index;

        fuelList.remove(index);
        setPreviousStructure();
        return index;
    }

    public long update(FuelEntry newFuelItem) {
        return update(newFuelItem.getId(), newFuelItem);
    }

    /**
     * An id of -1 marks an entry that was never saved, and such an entry is routed to add.
     */
    public long update(long id, FuelEntry newFuelItem) {
        if (id == -1) {
            return add(newFuelItem);
        }

        updateInList(newFuelItem);

        // The stored version is read before the SQLite update so that Firebase drops the child
        // under the old odometer; reading afterwards would give the new odometer and leave the old
        // child behind.
        fireDb.update(sqlDAO.read(id), newFuelItem);

        sqlDAO.update(id, newFuelItem);

        return id;
    }

    private int updateInList(FuelEntry newFuelItem) {
        // Removes the list copy matching the row still stored under this id, which holds the
        // values from before the edit; an id of zero or below skips the removal.
        if (newFuelItem.getId() > 0)
            removeFromList(sqlDAO.read(newFuelItem.getId()));
        return addToList(newFuelItem);
    }

    private int addToList(FuelEntry entry) {
        // An entry already present is replaced through updateInList instead of being inserted
        // twice.
        if (fuelList.contains(entry)) {
            return updateInList(entry);
        }

        Comparator<FuelEntry> comparator = new Comparator<FuelEntry>() {
            @Override
            public int compare(FuelEntry lhs, FuelEntry rhs) {
                // Reversing the operands puts higher odometers first; for example, lhs 12000
                // against rhs 10000 yields -2000, so 12000 sorts ahead.
                return rhs.getOdometer() - lhs.getOdometer();
            }
        };

        int index = Collections.binarySearch(fuelList, entry, comparator);
        // A "not found" result is -(insertion point) - 1, so it is turned back into the insertion
        // point; for example, -3 becomes 2.
        if (index < 0)
            index = -index - 1;

        // ustawianie relacji poprzednik
        if (index < (fuelList.size() - 1))
            entry.setPrevFuelEntry(fuelList.get(index + 1));

        fuelList.add(index, entry);
        // Relinks every entry to its lower-odometer neighbour, since the insertion shifts the
        // neighbours of the entries around the new position.
        setPreviousStructure();
        return index;
    }

    /**
     * Rebuilds the list from all SQLite rows. Dates are converted from their stored form with
     * DateUtils, and each row passes through addToList, so the sorted order holds whatever order
     * the cursor returns.
     */
    private void initiateList() {
        fuelList = new ArrayList<>();
        Cursor cursor = sqlDAO.getAll();

        FuelEntry newEntry;
        // On an empty table the cursor already reports isAfterLast, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            newEntry = new FuelEntry(cursor.getLong(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_ID)),
                        DateUtils.dbDateToFormatted(cursor.getString(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_DATE))),
                        cursor.getInt(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_ODOMETER)),
                        cursor.getDouble(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_LITERS)),
                        cursor.getDouble(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_PRICE)),
                        cursor.getString(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_NOTE)),
                        cursor.getInt(cursor.getColumnIndex(FuelEntrySqlDAO.KEY_FULL)) > 0 // 1 => true, 0 => false
                    );

            addToList(newEntry);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public FuelEntry get(int position) {
        return fuelList.get(position);
    }

    /**
     * Returns a copy, so callers can't reorder or resize the internal list, though the entries
     * themselves are shared.
     */
    public List<FuelEntry> getList() {
        setPreviousStructure();
        return new ArrayList<>(fuelList);
    }

    public int size() {
        return fuelList.size();
    }

    /**
     * Links each entry to the one after it, which has the next lower odometer, and gives the last,
     * oldest entry no previous entry.
     */
    private void setPreviousStructure() {
        if (fuelList.size() == 0)
            return;

        int index;
        for (index = 0; index < (fuelList.size() - 1); ++index)
            fuelList.get(index).setPrevFuelEntry(fuelList.get(index + 1));

        fuelList.get(index).setPrevFuelEntry(null);
    }

    public int getTotalDistance() {
        if (fuelList.isEmpty())
            return 0;

        // Newest odometer minus oldest; for example, 12000 and 10000 give 2000, and a single entry
        // gives 0.
        return fuelList.get(0).getOdometer() - fuelList.get(fuelList.size() - 1).getOdometer();
    }

    public double getTotalVolume() {
        double result = 0;
        for (FuelEntry item : fuelList) {
            result += item.getLiters();
        }

        return result;
    }

    private double getTotalVolumeForConsumption() {
        if (fuelList.isEmpty())
            return 0;

        // Leaves out the oldest entry's liters, so the volume pairs with the distance that starts
        // at that entry's odometer; for example, 40, 35 and 30 litres, with 30 the oldest, give
        // 75.
        return getTotalVolume() - fuelList.get(fuelList.size() - 1).getLiters();
    }

    public double getTotalCost() {
        double result = 0;
        for (FuelEntry item : fuelList) {
            result += item.getCost();
        }

        return result;
    }

    private double getTotalCostForConsumption() {
        if (fuelList.isEmpty())
            return 0;

        // As with volume, the oldest entry's cost is left out.
        return getTotalCost() - fuelList.get(fuelList.size() - 1).getCost();
    }

    public double getTotalConsumption() {
        if (fuelList.isEmpty())
            return 0;

        return FuelUtils.calculateConsumption(getTotalVolumeForConsumption(), getTotalDistance());
    }

    public double getTotalDistanceCost() {
        if (fuelList.isEmpty())
            return 0;

        return FuelUtils.calculateDistanceCost(getTotalCostForConsumption(), getTotalDistance());
    }

    /**
     * Reads from SQLite rather than from the list, so the date comes back in its stored form, not
     * the DateUtils-formatted form used in the list.
     */
    public FuelEntry getById(long id) {
        return sqlDAO.read(id);
    }

    /**
     * Does nothing, and runs neither callback, when no user is logged in.
     */
    public void importData(final Runnable nextTask, final Runnable onError) {
        if (!UserBO.isLoggedIn())
            return;

        // Reads the node once. Each child not already in the list goes through add, which also
        // inserts it into SQLite and writes it back to Firebase under its odometer key. nextTask
        // runs after the whole snapshot is processed, and onError runs if the read is cancelled.
        FuelEntryFireDAO.getInstance().getReference().addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                       Log.d(TAG, "importData Fuels onDataChange: " + dataSnapshot.toString());
                       Log.d(TAG, "importData Fuels onDataChange:: " + dataSnapshot.getChildren().toString());

                       for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                           FuelEntryBO fuelEntryBO = getInstance();

                           FuelEntry entry = snapshot.getValue(FuelEntry.class);

                           if (!fuelEntryBO.getList().contains(entry))
                           {
                               fuelEntryBO.add(entry);
                           }
                       }

                       nextTask.run();
                    }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {
                       Log.d(TAG, "importData Fuels onCancelled: " + databaseError.getDetails() + " " + databaseError.getMessage() + " " + databaseError.getCode());
                       onError.run();
                   }
               }
       );
    }

    /**
     * Kept so that cancelFuelSyncing can detach the same listener that setFuelSyncing attached.
     */
    private ChildEventListener eventListener;

    /**
     * Firebase reports every existing child through onChildAdded when the listener is attached;
     * entries already in the list are skipped by the contains check.
     */
    public void setFuelSyncing(final FuelsFragment.QuickAdapter fuelsAdapter) {
        if (!UserBO.isLoggedIn())
            return;

        eventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChild) {
                FuelEntry entry = dataSnapshot.getValue(FuelEntry.class);

                if (!fuelList.contains(entry)) {
                    // Inserts straight into SQLite rather than through add, so an entry received
                    // from Firebase is not written back to it; the list index goes to the adapter
                    // so both show the entry at the same position.
                    long id = sqlDAO.create(entry);
                    entry.setId(id);
                    int index = addToList(entry);
                    fuelsAdapter.add(index, entry);
                }
            }

            // Edits and moves reported by Firebase are ignored.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChild) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                FuelEntry entry = dataSnapshot.getValue(FuelEntry.class);

                if (fuelList.contains(entry))
                {
                    // The position returned by removeFromList tells the adapter which row to drop.
                    int index = removeFromList(entry);
                    fuelsAdapter.remove(index);
                    sqlDAO.delete(entry);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        fireDb.getReference().addChildEventListener(eventListener);
    }

    /**
     * Does nothing when no listener is attached, and clearing the field makes a second call a
     * no-op.
     */
    public void cancelFuelSyncing() {
        if (eventListener == null)
            return;

        fireDb.getReference().removeEventListener(eventListener);
        eventListener = null;
    }
}
