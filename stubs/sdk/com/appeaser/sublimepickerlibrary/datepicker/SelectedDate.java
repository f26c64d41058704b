// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary): the picked date.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private final Calendar firstDate;

    public SelectedDate(Calendar date) {
        this.firstDate = date;
    }

    public Calendar getFirstDate() {
        return firstDate;
    }
}
