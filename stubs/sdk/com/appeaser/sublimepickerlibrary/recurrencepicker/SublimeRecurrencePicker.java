// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary): only the recurrence choices that the picker
// callback reports; the stand-in has no recurrence picker view.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {
    private SublimeRecurrencePicker() {
    }

    public enum RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
