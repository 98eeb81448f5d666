/*
 * Shows a date picker dialog seeded with a date taken from the fragment arguments and sends the
 * picked date, formatted by DateUtils, as a string to a listener. The listener is the one given to
 * newInstance or, when that is gone, the hosting activity.
 */
package com.nortenex.carfuellog.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.nortenex.carfuellog.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentDatePicker  extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Key under which newInstance stores the initial date and onCreateDialog reads it back.
     */
    static String MOVE_IN_DATE_KEY = "KEY_DATA";
    /**
     * The listener is kept in a field rather than in the arguments. After the fragment is
     * re-created from saved state, aParent is null until onDateSet takes the activity, which
     * passed itself.
     */
    static public FragmentDatePicker newInstance(Date moveInDate, FragmentDatePicker.OnDateChangeListener currentContext){
        FragmentDatePicker f = new FragmentDatePicker();
        Bundle args = new Bundle();
        args.putSerializable(MOVE_IN_DATE_KEY, moveInDate);
        f.setArguments(args);

        f.setOnDateChangeListener(currentContext);

        return f;
    }

    public interface OnDateChangeListener {
        public void onDataChange(String date);
    }

    FragmentDatePicker.OnDateChangeListener aParent;

    private void setOnDateChangeListener(FragmentDatePicker.OnDateChangeListener currentContext){
        aParent = currentContext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The date must have been stored by newInstance; Calendar.setTime needs a non-null Date.
        final Date moveInDate =
                (Date) this.getArguments().getSerializable(MOVE_IN_DATE_KEY);

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(moveInDate);

        // Calendar months are zero-based, as DatePickerDialog expects, so the month passes through
        // unchanged.
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // The date is read back from the picker view, which holds the same values as the year,
        // month and day parameters.
        int tmpDay = view.getDayOfMonth();
        int tmpMonth = view.getMonth();
        int tmpYear = view.getYear();

        // get manipulatable date
        Calendar calendar = Calendar.getInstance();

        // update the date
        calendar.set(tmpYear, tmpMonth, tmpDay);
        // Only year, month and day are replaced, so the date keeps the current time of day.
        Date date = calendar.getTime();

        String newDate = DateUtils.formatDate(date);

        // pass the new date to the listener
        if (aParent == null)
            aParent = (FragmentDatePicker.OnDateChangeListener) getActivity();
        // With no listener from newInstance, the hosting activity must implement
        // OnDateChangeListener, otherwise the cast above throws ClassCastException.
        aParent.onDataChange(newDate);
    }
}
