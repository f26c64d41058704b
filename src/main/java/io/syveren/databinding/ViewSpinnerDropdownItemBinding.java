/*
 * Binds the view_spinner_dropdown_item layout, whose whole tree is a single TextView. inflate
 * builds it detached and optionally adds it to parent. bind casts the root, so rootView and
 * spinnerItem hold the same instance. With no children to look up, bind can fail only on a null
 * root or on a root that is not a TextView.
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

public final class ViewSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView spinnerItem;

  private ViewSpinnerDropdownItemBinding(@NonNull TextView rootView,
      @NonNull TextView spinnerItem) {
    this.rootView = rootView;
    this.spinnerItem = spinnerItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent contributes only layout params; adding is done on request
    // below.
    View root = inflater.inflate(R.layout.view_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // With no lookups there is no id to name, so a null root raises NullPointerException with the
    // parameter name as message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the spinner item itself; any root that is not a TextView throws
    // ClassCastException here.
    TextView spinnerItem = (TextView) rootView;

    return new ViewSpinnerDropdownItemBinding((TextView) rootView, spinnerItem);
  }
}
