/*
 * Shows a SublimePicker inside a dialog fragment. onCreateView builds the picker from the
 * SublimeOptions parcel stored in the arguments, then passes either outcome to the Callback given
 * through setCallback and dismisses the dialog. The callback is optional. Without one, the dialog
 * still closes and the pick is dropped.
 */
package io.syveren.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

/**
 * Dialog around a SublimePicker. The options come in the arguments under "SUBLIME_OPTIONS"; the
 * picked date and time, or a cancel, go to the callback, and the dialog closes either way.
 */
public class SublimePickerFragment extends DialogFragment {

    /**
     * The picker's own listener receives the same two events plus the picker itself; this
     * interface leaves the picker out.
     */
    public interface Callback {
        void onCancelled();

        void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
    }

    /**
     * Kept only in this field and not in the arguments. A fragment that the system recreates
     * therefore has no callback until setCallback is called again.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SublimePicker picker = new SublimePicker(requireContext());
        // Without arguments, or without that key, the picker is initialised with null options.
        SublimeOptions options = getArguments() != null ? getArguments().getParcelable("SUBLIME_OPTIONS") : null;
        picker.initializePicker(options, new SublimeListener() {
            @Override
            public void onCancelled(SublimePicker sublimeMaterialPicker) {
                if (callback != null) callback.onCancelled();
                // The callback runs before dismiss(), so it still sees the fragment attached.
                dismiss();
            }

            @Override
            public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate, int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                // The recurrence option and rule are passed on unchanged, including a null rule.
                if (callback != null) callback.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule);
                dismiss();
            }
        });
        return picker;
    }
}
