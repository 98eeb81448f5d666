/*
 * Stores fuel entries in a single SQLite table and hands rows back as FuelEntry objects or as a
 * cursor sorted by odometer descending. On first use, the shared instance opens a writable
 * database through a single helper, which creates the table on a fresh install and runs the
 * version 2 column additions on upgrade. Inserts and updates build their values through
 * getSqlRecord. Updates and reads match rows by id, while deletes match by odometer.
 */
package com.nortenex.carfuellog.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortenex.carfuellog.MyApp;
import com.nortenex.carfuellog.data.model.FuelEntry;

public class FuelEntrySqlDAO {
    private static final String TAG = "FuelEntrySqlDAO";

    private static FuelEntrySqlDAO myInstance = null;

    /**
     * The first call opens the database, which may run onCreate or onUpgrade.
     */
    public static synchronized FuelEntrySqlDAO getInstance() {
        if (myInstance == null)
            myInstance = new FuelEntrySqlDAO().open();

        return myInstance;
    }

    private SQLiteDatabase db;

    private static final String DB_NAME = "database.db";

    public static final String KEY_ID = "_id";
    public static final String KEY_DATE = "date";
    public static final String KEY_ODOMETER = "odometer";
    public static final String KEY_LITERS = "liters";
    public static final String KEY_PRICE = "price";
    public static final String KEY_NOTE = "note";
    public static final String KEY_FULL = "full";

    public static final String ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String DATE_OPTIONS = "DATE NOT NULL";
    public static final String ODOMETER_OPTIONS = "INTEGER";
    /**
     * SQLite's INTEGER affinity keeps a fractional value such as 40.5 as REAL, so getDouble reads
     * it back unchanged; only whole-number values are stored as integers.
     */
    public static final String LITERS_OPTIONS = "INTEGER";
    public static final String PRICE_OPTIONS = "INTEGER";
    public static final String NOTE_OPTIONS = "TEXT";
    public static final String FULL_OPTIONS = "INTEGER";

    /**
     * These positions match the order of the cols arrays in getAll and read.
     */
    public static final int ID_COLUMN = 0;
    public static final int DATE_COLUMN = 1;
    public static final int ODOMETER_COLUMN = 2;
    public static final int LITERS_COLUMN = 3;
    public static final int PRICE_COLUMN = 4;
    public static final int NOTE_COLUMN = 5;
    public static final int FULL_COLUMN = 6;

    private static final String DB_FUELITEMS_TABLE = "FuelItems";

    private static final String DB_CREATE_FUELITEMS_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                DB_FUELITEMS_TABLE + "( " +
                    KEY_ID + " " + ID_OPTIONS + ", " +
                    KEY_DATE + " " + DATE_OPTIONS + ", " +
                    KEY_ODOMETER + " " + ODOMETER_OPTIONS + ", " +
                    KEY_LITERS + " " + LITERS_OPTIONS + ", " +
                    KEY_PRICE + " " + PRICE_OPTIONS + ", " +
                    KEY_NOTE + " " + NOTE_OPTIONS + ", " +
                    KEY_FULL + " " + FULL_OPTIONS +
                ");";

    private static final String DROP_FUELITEMS_TABLE =
            "DROP TABLE IF EXISTS " + DB_FUELITEMS_TABLE;

    private static final String V2_1_UPDATE_FUELITEMS_TABLE =
            "ALTER TABLE " + DB_FUELITEMS_TABLE +
                    " ADD COLUMN " + KEY_NOTE + " " + NOTE_OPTIONS;

    private static final String V2_2_UPDATE_FUELITEMS_TABLE =
            "ALTER TABLE " + DB_FUELITEMS_TABLE +
                    " ADD COLUMN " + KEY_FULL + " " + FULL_OPTIONS;

    /**
     * Sets full to 1 on every row, so rows that predate the column read as full instead of NULL.
     */
    private static final String V2_3_UPDATE_FUELITEMS_TABLE =
            "UPDATE " + DB_FUELITEMS_TABLE +
             " SET " + KEY_FULL  + "=1";

    private static final int DB_VERSION = 2;

    private DbHelper dbHelper;

    private FuelEntrySqlDAO() {}

    private FuelEntrySqlDAO open() {
        // getWritableDatabase is the call that triggers onCreate, or onUpgrade when the stored
        // version is lower.
        dbHelper = DbHelper.getInstance(DB_NAME, null, DB_VERSION);

        db = dbHelper.getWritableDatabase();

        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long create(FuelEntry fuelItem) {
        ContentValues newEntry = getSqlRecord(fuelItem);
        // Returns the new row id, or -1 if the insert fails, and FuelEntryBO's update routes an id
        // of -1 to add.
        return db.insert(DB_FUELITEMS_TABLE, null, newEntry);
    }

    public void update(long id, FuelEntry newFuelItem) {
        ContentValues updatedEntry = getSqlRecord(newFuelItem);
        read(id);

        // Matches by id and overwrites all six data columns.
        db.update(DB_FUELITEMS_TABLE, updatedEntry, KEY_ID + "=" + id, null);
    }

    private ContentValues getSqlRecord(FuelEntry fuelEntry) {
        ContentValues record = new ContentValues();
        record.put(KEY_DATE, fuelEntry.getDate());
        record.put(KEY_ODOMETER, fuelEntry.getOdometer());
        record.put(KEY_LITERS, fuelEntry.getLiters());
        record.put(KEY_PRICE, fuelEntry.getPrice());
        record.put(KEY_NOTE, fuelEntry.getNote());
        // SQLite has no boolean type, so full is stored as 1 or 0.
        record.put(KEY_FULL, fuelEntry.isFull() ? 1 : 0);

        return record;
    }

    public Cursor getAll() {
        String[] cols = new String[] {
                KEY_ID, KEY_DATE, KEY_ODOMETER,
                KEY_LITERS, KEY_PRICE, KEY_NOTE,
                KEY_FULL
        };

        return db.query(DB_FUELITEMS_TABLE, cols, null, null,
                null, null, KEY_ODOMETER + " DESC");
    }

    public int delete(FuelEntry entry) {
        // Matches by odometer, not id, so every row with that odometer is removed; the return
        // value is the number of rows deleted.
        return db.delete(DB_FUELITEMS_TABLE, KEY_ODOMETER + "=" + entry.getOdometer(), null);
    }

    public FuelEntry read(long id) {
        String[] cols = new String[] {
            KEY_ID, KEY_DATE, KEY_ODOMETER,
            KEY_LITERS, KEY_PRICE, KEY_NOTE,
            KEY_FULL
        };

        Cursor result = db.query(DB_FUELITEMS_TABLE, cols, KEY_ID + "=" + id, null,
                null, null, null);

        // Expects a row with this id; with none, the cursor sits past the end and the reads below
        // throw.
        result.moveToFirst();
        FuelEntry newFuelItem = new FuelEntry(
                result.getLong(result.getColumnIndex(KEY_ID)),
                null,
                result.getInt(result.getColumnIndex(KEY_ODOMETER)),
                result.getDouble(result.getColumnIndex(KEY_LITERS)),
                result.getDouble(result.getColumnIndex(KEY_PRICE)),
                result.getString(result.getColumnIndex(KEY_NOTE)),
                (result.getInt(result.getColumnIndex(KEY_FULL)) > 0) // 1 => true, 0 => false
        );
        // The date is set in its stored form, unlike initiateList, which formats it with
        // DateUtils.
        newFuelItem.setDate(result.getString(result.getColumnIndex(KEY_DATE)));
        result.close();

        return newFuelItem;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        private static DbHelper mInstance = null;

        /**
         * After the first call the arguments are ignored and the existing helper is returned.
         */
        public static DbHelper getInstance(String name, SQLiteDatabase.CursorFactory factory, int version) {
            if (mInstance == null) {
                mInstance = new DbHelper(name, factory, version);
            }

            return mInstance;
        }

        private DbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(MyApp.getAppContext(), name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Database creating...");

            db.execSQL(DB_CREATE_FUELITEMS_TABLE);

            Log.d(TAG, "Table " + DB_FUELITEMS_TABLE + " ver." + DB_VERSION + " created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Database updating...");

            // Going from 1 to 2 runs the version 2 step once: add note, add full, then set full to
            // 1 on all rows.
            for (int ver = oldVersion; ver <= newVersion; ++ver) {
                if (ver == 2) {
                    db.execSQL(V2_1_UPDATE_FUELITEMS_TABLE);
                    db.execSQL(V2_2_UPDATE_FUELITEMS_TABLE);
                    db.execSQL(V2_3_UPDATE_FUELITEMS_TABLE);
                }
            }

            Log.d(TAG, "Table " + DB_FUELITEMS_TABLE + " updated from ver." + oldVersion + " to ver." + newVersion);
            // The create statement uses IF NOT EXISTS, so on an upgraded database it leaves the
            // existing table alone.
            onCreate(db);
        }
    }
}
