// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary): the picker view, built from the platform
// DatePicker and TimePicker. It shows the picker the options ask for first; with both date and time active,
// OK on the date goes on to the time. Recurrence is not offered: it reports DOES_NOT_REPEAT and an empty rule.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends FrameLayout {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final Button okButton;
    private final Button cancelButton;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(datePicker);
        column.addView(timePicker);
        column.addView(buttons);
        addView(column);
    }

    public void initializePicker(SublimeOptions options, SublimeListener listener) {
        if (options == null) {
            options = new SublimeOptions();
        }
        final boolean dateActive = (options.getDisplayOptions() & SublimeOptions.ACTIVATE_DATE_PICKER) != 0;
        final boolean timeActive = (options.getDisplayOptions() & SublimeOptions.ACTIVATE_TIME_PICKER) != 0;
        boolean showTime = timeActive && (!dateActive || options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER);
        show(showTime);
        cancelButton.setOnClickListener(v -> listener.onCancelled(this));
        okButton.setOnClickListener(v -> {
            if (datePicker.getVisibility() == View.VISIBLE && timeActive) {
                show(true);
                return;
            }
            Calendar date = Calendar.getInstance();
            date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(date), timePicker.getHour(), timePicker.getMinute(),
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, "");
        });
    }

    private void show(boolean time) {
        datePicker.setVisibility(time ? View.GONE : View.VISIBLE);
        timePicker.setVisibility(time ? View.VISIBLE : View.GONE);
    }
}
