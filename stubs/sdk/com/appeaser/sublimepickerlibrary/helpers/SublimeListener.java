// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary): what the picker reports when it closes.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

public abstract class SublimeListener {
    public abstract void onCancelled(SublimePicker sublimeMaterialPicker);

    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate,
            int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
}
