/*
 * Robolectric tests of the fill-up list and the add and edit form. They open MainActivity's list
 * tab and reach AddFuelActivity through the floating button or a row tap. They then compare
 * FuelEntryBO's contents with the rows the RecyclerView shows, including each row's deltas. The
 * controller in main is kept across helpers so backToList can pause and resume that same activity,
 * which is when the tests expect saved entries to appear.
 */
package com.nortenex.carfuellog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.model.FuelEntry;
import com.nortenex.carfuellog.utils.DateUtils;
import com.nortenex.carfuellog.utils.FuelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuelListTest {
    /**
     * Set by openFuelList; rows, shown, tapFab and backToList use it, so openFuelList must run
     * first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Without this a cold MainActivity finishes and starts the sign-in screen instead of
        // showing the tabs.
        Config.setLoginOnStartup(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openFuelList() {
        // setup runs create, start and resume before the list tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.action_fuellist).performClick();
        idle();
    }

    /**
     * Adds entries straight to FuelEntryBO before the list opens; all get today's date and
     * identical other values, so only the odometer differs.
     */
    private void seed(int... odometers) {
        for (int odometer : odometers)
            FuelEntryBO.getInstance().add(new FuelEntry(-1, DateUtils.formatDate(new Date()), odometer, 5, 2, "", true));
    }

    /**
     * Depth-first walk that adds the view, then each descendant, parent before children; found is
     * returned for chaining.
     */
    private static List<View> all(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private List<View> rows() {
        // Keeps only views whose id is fuelEntry, so the result holds the laid-out rows in layout
        // order.
        List<View> views = all(main.get().findViewById(R.id.fuelRecycleView), new ArrayList<View>());
        views.removeIf(view -> view.getId() != R.id.fuelEntry);
        return views;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** FuelEntryBO's odometers, checked against the rows. */
    private List<Integer> shown() {
        List<String> texts = new ArrayList<>();
        for (View row : rows())
            texts.add(text(row, R.id.odometer));
        List<Integer> odometers = new ArrayList<>();
        for (FuelEntry entry : FuelEntryBO.getInstance().getList()) {
            // Row i must show entry i's odometer formatted by Config.format2. For a list [1200,
            // 1100, 1000], there must be three rows in that order; the size check below catches
            // extra rows.
            assertEquals(Config.format2(entry.getOdometer()), texts.get(odometers.size()));
            odometers.add(entry.getOdometer());
        }
        assertEquals(texts.size(), odometers.size());
        return odometers;
    }

    private Intent tapFab() {
        // The floating button must start AddFuelActivity; its intent goes to open, so the form
        // receives whatever extras the list sent.
        main.get().findViewById(R.id.fab).performClick();
        idle();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddFuelActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AddFuelActivity open(Intent intent) {
        return Robolectric.buildActivity(AddFuelActivity.class, intent).setup().get();
    }

    /**
     * Fills the three fields as text and presses save; callers tell a saved form from a rejected
     * one by isFinishing.
     */
    private static AddFuelActivity save(AddFuelActivity add, String odometer, String volume, String price) {
        ((EditText) add.findViewById(R.id.odometer)).setText(odometer);
        ((EditText) add.findViewById(R.id.volume)).setText(volume);
        ((EditText) add.findViewById(R.id.price)).setText(price);
        add.findViewById(R.id.save).performClick();
        idle();
        return add;
    }

    private void backToList() {
        // Pause then resume on the same controller brings the list back to the front after the
        // form closes, when the rows are expected to refresh.
        main.pause().resume();
        idle();
    }

    @Test
    public void addedFillUpsAreListedInOdometerOrderWithTheirDeltas() {
        openFuelList();
        save(open(tapFab()), "1000", "5", "2");
        save(open(tapFab()), "1200", "6", "2");

        // The third entry gets an odometer between the first two and a picked date, so the order
        // checked below is by odometer, not by date or insertion.
        AddFuelActivity add = open(tapFab());
        add.findViewById(R.id.date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(save(add, "1100", "4", "2.5").isFinishing());
        // TestSupport.logged counts events by name: three saves give three fuel_add events.
        assertEquals(3, TestSupport.logged("fuel_add"));

        backToList();
        assertEquals(Arrays.asList(1200, 1100, 1000), shown());
        View top = rows().get(0), middle = rows().get(1);
        // Top row 1200 minus previous 1100 gives +100; consumption comes from its 6 over those
        // 100; its cost delta is 6 × 2 = 12. The middle row 1100 costs 4 × 2.5 = 10, and the
        // bottom row has no predecessor, so it shows +0.
        assertEquals("+100", text(top, R.id.deltaOdometer));
        assertEquals(Config.format1(FuelUtils.calculateConsumption(6, 100)), text(top, R.id.deltaConsumption));
        assertEquals("+" + Config.format1(12), text(top, R.id.deltaCost));
        assertEquals(DateUtils.formatDate(new GregorianCalendar(2024, 0, 15).getTime()), text(middle, R.id.date));
        assertEquals("+" + Config.format1(10), text(middle, R.id.deltaCost));
        assertEquals("+0", text(rows().get(2), R.id.deltaOdometer));
    }

    @Test
    public void aDatePickedAfterARotationReachesTheForm() {
        // The picker is opened, then the activity is recreated as on a rotation; the dialog found
        // afterwards must still put its date into the new instance's field.
        ActivityController<AddFuelActivity> add = Robolectric.buildActivity(AddFuelActivity.class).setup();
        add.get().findViewById(R.id.date).performClick();
        idle();
        add.recreate();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // add.get() returns the instance made by recreate, so the date is read from the new form.
        assertEquals(DateUtils.formatDate(new GregorianCalendar(2024, 0, 15).getTime()),
                text(add.get().getWindow().getDecorView(), R.id.date));
    }

    @Test
    public void aRotationKeepsTheShownTab() {
        openFuelList();
        main.recreate();
        idle();
        // After recreate the container must hold exactly one child rather than one per creation;
        // switching to statistics then removes the list.
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.container)).getChildCount());
        main.get().findViewById(R.id.action_statistics).performClick();
        idle();
        assertNull(main.get().findViewById(R.id.fuelRecycleView));
        assertNotNull(main.get().findViewById(R.id.totalDistance));
    }

    @Test
    public void editingAnOdometerMovesTheFillUp() {
        seed(1000, 1100, 1200);
        openFuelList();
        // Rows run highest first, so index 2 is odometer 1000; tapping it must start the form with
        // that entry's id in the id extra.
        rows().get(2).performClick();
        idle();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FuelEntryBO.getInstance().get(2).getId(), intent.getLongExtra("id", -1));

        // Changing 1000 to 1300 counts as an edit, not an add. The entry moves to the top, so the
        // list reads 1300, 1200, 1100. The top delta is 1300 − 1200 = +100, and its cost is 7 × 2
        // = 14.
        assertTrue(save(open(intent), "1300", "7", "2").isFinishing());
        assertEquals(1, TestSupport.logged("fuel_edit"));
        assertEquals(0, TestSupport.logged("fuel_add"));

        backToList();
        assertEquals(Arrays.asList(1300, 1200, 1100), shown());
        assertEquals("+100", text(rows().get(0), R.id.deltaOdometer));
        assertEquals("+" + Config.format1(14), text(rows().get(0), R.id.deltaCost));
    }

    @Test
    public void deleteButtonRemovesAfterADelayAndUndoBringsItBack() {
        seed(1000, 1100, 1200);
        openFuelList();
        // Deletion of the middle row, 1100, is delayed: after 299 ms all three remain, and one
        // more millisecond removes it.
        rows().get(1).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(3, FuelEntryBO.getInstance().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList(1200, 1000), shown());

        String undo = main.get().getString(R.string.fuel_deleted_undo);
        // The undo button is searched across the whole window by its label and clicked; the entry
        // must return to its place.
        for (View button : all(main.get().getWindow().getDecorView(), new ArrayList<View>()))
            if (button instanceof Button && undo.contentEquals(((Button) button).getText()))
                button.performClick();
        idle();
        assertEquals(Arrays.asList(1200, 1100, 1000), shown());
    }

    @Test
    public void swipingARowDeletesIt() {
        seed(1000, 1100, 1200);
        openFuelList();
        RecyclerView list = main.get().findViewById(R.id.fuelRecycleView);
        View row = rows().get(0);
        int[] at = new int[2], rowAt = new int[2];
        list.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        // y is the top row's centre relative to the list. The drag starts at x 5 and moves in
        // steps of 20 from 25 to the list width, with timestamps rising, and is released near the
        // right edge. The swiped row, 1200, must then be deleted.
        float y = rowAt[1] - at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 25; x < list.getWidth(); x += 20)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        idle();
        assertEquals(Arrays.asList(1100, 1000), shown());
    }

    @Test
    public void unreadableNumbersAreMarkedAndNothingIsSaved() {
        // An empty odometer is rejected with an error on that field, and the form stays open. A
        // lone "." as price is rejected the same way, and nothing reaches FuelEntryBO.
        AddFuelActivity add = save(open(new Intent()), "", "5", "2");
        EditText odometer = add.findViewById(R.id.odometer), price = add.findViewById(R.id.price);
        assertFalse(add.isFinishing());
        assertNotNull(odometer.getError());

        odometer.setText("1000");
        price.setText(".");
        add.findViewById(R.id.save).performClick();
        idle();
        assertFalse(add.isFinishing());
        assertNotNull(price.getError());
        assertEquals(0, FuelEntryBO.getInstance().size());

        // The home button closes the form without saving.
        shadowOf(add).clickMenuItem(android.R.id.home);
        assertTrue(add.isFinishing());
    }
}
