/*
 * Lets the user enter one fill-up and store it through FuelEntryBO, either as a new entry or over
 * the stored one. onCreate reads the id once and, for an existing entry, prefills every field from
 * it; the same id later decides whether saving is logged as a fill-up or as an edit. The date
 * field opens FragmentDatePicker, whose choice returns through onDataChange in display form.
 * Saving parses odometer, volume and price in that order and stops at the first unreadable one;
 * otherwise it stores the entry, hides the keyboard and finishes.
 */
package com.nortenex.carfuellog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.model.FuelEntry;
import com.nortenex.carfuellog.fragments.FragmentDatePicker;
import com.nortenex.carfuellog.utils.DateUtils;
import com.nortenex.carfuellog.utils.FirebaseAnalyticsUtils;
import com.nortenex.carfuellog.utils.MyUtils;

import java.util.Date;

/**
 * Adds a fill-up, or edits the stored one whose id comes in the "id" extra.
 */
public class AddFuelActivity extends BaseActivity implements FragmentDatePicker.OnDateChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.odometer)
    EditText odometer;
    @BindView(R.id.volume)
    EditText volume;
    @BindView(R.id.price)
    EditText price;
    @BindView(R.id.note)
    EditText note;
    @BindView(R.id.full)
    CheckBox full;

    /**
     * -1 for a new entry, which FuelEntryBO.update turns into an insert.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fuel);
        // Must follow setContentView: binding looks the views up in the window's inflated layout,
        // and every bound field stays null until it runs.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            // Today in display form, the form the date picker parses and FuelEntry's constructor
            // converts.
            date.setText(DateUtils.formatDate(new Date()));
        } else {
            FuelEntry entry = FuelEntryBO.getInstance().getById(id);
            date.setText(entry.getFormatedDate());
            odometer.setText(String.valueOf(entry.getOdometer()));
            volume.setText(String.valueOf(entry.getLiters()));
            price.setText(String.valueOf(entry.getPrice()));
            note.setText(entry.getNote());
            full.setChecked(entry.isFull());
        }
    }

    @OnClick(R.id.date)
    public void onDateClick() {
        FragmentDatePicker.newInstance(DateUtils.formattedToDate(date.getText().toString()), this)
                .show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDataChange(String newDate) {
        date.setText(newDate);
    }

    @OnClick(R.id.save)
    public void onSaveClick(View view) {
        int odometerValue;
        double volumeValue, priceValue;
        // Tracks the field being read, so an unreadable number is marked on that field.
        EditText field = odometer;
        try {
            // Only the odometer is trimmed because Integer.parseInt rejects surrounding spaces,
            // while Double.parseDouble already ignores them; an empty field throws in either case.
            odometerValue = Integer.parseInt(odometer.getText().toString().trim());
            field = volume;
            volumeValue = Double.parseDouble(volume.getText().toString());
            field = price;
            priceValue = Double.parseDouble(price.getText().toString());
        } catch (NumberFormatException e) {
            // For example, with odometer "12345" and volume "4o", the error lands on volume and
            // price is never read.
            field.setError(getString(R.string.fuel_error_number));
            field.requestFocus();
            return;
        }

        // The id goes into the entry too: FuelEntryBO finds an edited entry's old version by it.
        FuelEntry entry = new FuelEntry(id, date.getText().toString(), odometerValue,
                volumeValue, priceValue, note.getText().toString(), full.isChecked());
        FuelEntryBO.getInstance().update(id, entry);

        // id is the only new-or-edit flag here; a new fill-up is logged together with its volume.
        if (id == -1)
            FirebaseAnalyticsUtils.logFueling(volumeValue);
        else
            FirebaseAnalyticsUtils.logEditing();

        // The clicked save button is passed on so the keyboard can be hidden before the screen
        // closes.
        MyUtils.hideKeyboard(this, view);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without saving anything typed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
