/*
 * Tests FuelEntryBO with its SQL storage under Robolectric. Entries are inserted through update
 * with id -1, and the list is read back newest first, each entry carrying its distance to the
 * entry below it. Totals and consumption are checked under three consumption-type preferences.
 * restart() drops only the FuelEntryBO singleton, so the next getInstance has to reload the
 * entries from the database.
 */
package com.nortenex.carfuellog.data;

import android.preference.PreferenceManager;

import com.nortenex.carfuellog.MyApp;
import com.nortenex.carfuellog.TestSupport;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.model.FuelEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FuelEntryBOTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static long add(int odometer, double liters, double price) {
        // Passing -1 as id inserts a new entry; the returned id is the one later used to edit and
        // look up the entry.
        return FuelEntryBO.getInstance().update(-1, new FuelEntry(-1, "01.03.2024", odometer, liters, price, null, true));
    }

    /** Odometers newest first, each with its distance to the previous entry: odo, distance, … */
    private static void assertList(int... odometerAndDistance) {
        List<FuelEntry> list = FuelEntryBO.getInstance().getList();
        assertEquals(odometerAndDistance.length / 2, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals(odometerAndDistance[2 * i], list.get(i).getOdometer());
            assertEquals(odometerAndDistance[2 * i + 1], list.get(i).getDistance());
        }
    }

    private static void restart() throws Exception {
        // Unlike TestSupport.reset, this keeps the DAO and its database, so the list must come
        // back from storage.
        Field f = FuelEntryBO.class.getDeclaredField("myInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void entriesStayInOdometerOrderAfterAddEditAndDelete() throws Exception {
        FuelEntryBO bo = FuelEntryBO.getInstance();
        add(1000, 10, 5);
        add(1400, 20, 5);
        long id = add(1200, 15, 5);
        // The 1200 entry, added last, sorts between the others: 1400−1200 = 200, 1200−1000 = 200,
        // and the oldest has distance 0.
        assertList(1400, 200, 1200, 200, 1000, 0);

        FuelEntry moved = new FuelEntry(id, "02.03.2024", 1600, 15, 5, null, true);
        // Moving it to 1600 re-sorts the list: 1600−1400 = 200 and 1400−1000 = 400.
        bo.update(id, moved);
        assertList(1600, 200, 1400, 400, 1000, 0);

        // get takes a list index, so this deletes the 1400 entry and 1600 now follows 1000 by 600.
        bo.delete(bo.get(1));
        assertList(1600, 600, 1000, 0);

        restart();
        assertList(1600, 600, 1000, 0);
    }

    @Test
    public void totalsAndConsumptionFollowTheConsumptionType() {
        FuelEntryBO bo = FuelEntryBO.getInstance();
        add(1000, 10, 5);
        // A single entry has no distance yet, so consumption is 0.
        assertEquals(0, bo.getTotalConsumption(), 1e-9);
        add(1200, 12, 5);
        add(1500, 9, 6);

        // Distance 1500−1000 = 500, volume 10+12+9 = 31 and cost 50+60+54 = 164.
        assertEquals(500, bo.getTotalDistance());
        assertEquals(31, bo.getTotalVolume(), 1e-9);
        assertEquals(164, bo.getTotalCost(), 1e-9);
        // The oldest fill is left out: 21 volume and 114 cost over 500 distance.
        assertEquals(22.8, bo.getTotalDistanceCost(), 1e-9);
        assertEquals(54, bo.get(0).getCost(), 1e-9);

        // 21 volume over 500 distance is 4.2 per 100; the newest entry alone burns 9 over 300,
        // which gives 3.
        assertEquals(4.2, bo.getTotalConsumption(), 1e-9);
        assertEquals(3, bo.get(0).getConsumption(), 1e-9);
        assertEquals("l/100km", Config.getConsumptionLabel());

        // The same bo gives new results below, so the type is not fixed when the instance is made.
        setConsumptionType("vpm");
        assertEquals(0.042, bo.getTotalConsumption(), 1e-9);
        assertEquals(0.03, bo.get(0).getConsumption(), 1e-9);
        assertEquals("l/km", Config.getConsumptionLabel());

        setConsumptionType("mpv");
        // mpv inverts the ratio: 500/21 overall and 300/9 for the newest entry.
        assertEquals(500 / 21.0, bo.getTotalConsumption(), 1e-9);
        assertEquals(300 / 9.0, bo.get(0).getConsumption(), 1e-9);
        assertEquals("km/l", Config.getConsumptionLabel());
    }

    private static void setConsumptionType(String type) {
        // commit writes at once, so the next read already sees the new type.
        PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).edit()
                .putString(Config.KEY_CONSUMPTION_TYPE, type).commit();
    }

    @Test
    public void entrySurvivesRestartWithItsDate() throws Exception {
        long id = FuelEntryBO.getInstance().update(-1,
                new FuelEntry(-1, "05.03.2024", 12000, 7.5, 6.25, "tank", false));

        restart();
        FuelEntry entry = FuelEntryBO.getInstance().get(0);
        assertEquals(id, entry.getId());
        assertEquals("05.03.2024", entry.getFormatedDate());
        // The date given as 05.03.2024 is stored as 2024-03-05 and formatted back on reading.
        assertEquals("2024-03-05", entry.getDate());
        assertEquals(12000, entry.getOdometer());
        assertEquals(7.5, entry.getLiters(), 1e-9);
        assertEquals(6.25, entry.getPrice(), 1e-9);
        assertEquals("tank", entry.getNote());
        assertEquals(false, entry.isFull());
        assertEquals("05.03.2024", FuelEntryBO.getInstance().getById(id).getFormatedDate());
    }
}
