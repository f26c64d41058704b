/*
 * Binds the view_spinner_text layout, a single TextView with no children. inflate creates the view
 * detached, adds it to parent when attachToParent is true, and passes it to bind. bind casts the
 * root and stores it both as rootView and as spinnerItem, so both fields refer to one view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.syveren.R;

public final class ViewSpinnerTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView spinnerItem;

  private ViewSpinnerTextBinding(@NonNull TextView rootView, @NonNull TextView spinnerItem) {
    this.rootView = rootView;
    this.spinnerItem = spinnerItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpinnerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpinnerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only shapes the layout params and the view is added
    // separately below.
    View root = inflater.inflate(R.layout.view_spinner_text, parent, false);
    // A true attachToParent with a null parent makes the addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpinnerTextBinding bind(@NonNull View rootView) {
    // A null root is rejected here with a NullPointerException naming the parameter, since no
    // lookup id exists to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search happens: spinnerItem is the root itself, so a root that is not a TextView
    // throws ClassCastException.
    TextView spinnerItem = (TextView) rootView;

    return new ViewSpinnerTextBinding((TextView) rootView, spinnerItem);
  }
}
