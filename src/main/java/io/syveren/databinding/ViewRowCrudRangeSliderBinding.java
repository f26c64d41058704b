/*
 * Binds a range-slider row whose LinearLayout root holds a nested LinearLayout, a Material
 * RangeSlider and two text views, tvFrom and tvTo. The inflate overloads inflate the layout and
 * hand the root to bind. Bind looks the four children up in order and stops at the first one that
 * is missing. That missing view's resource name goes into a NullPointerException, so construction
 * happens only with every field found.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;

import io.syveren.R;

public final class ViewRowCrudRangeSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final LinearLayout lyRangeSlider;

  @NonNull
  public final RangeSlider rangeSlider;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvTo;

  private ViewRowCrudRangeSliderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull LinearLayout lyRangeSlider,
      @NonNull RangeSlider rangeSlider, @NonNull TextView tvFrom, @NonNull TextView tvTo) {
    // Bind supplies the same root object for rootView and lyConstraint.
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.lyRangeSlider = lyRangeSlider;
    this.rangeSlider = rangeSlider;
    this.tvFrom = tvFrom;
    this.tvTo = tvTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudRangeSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent: the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudRangeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind always receives the layout root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_row_crud_range_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudRangeSliderBinding bind(@NonNull View rootView) {
    // id tracks the lookup currently running, so a break leaves it set to the missing view's id.
    // Example: if lyRange_slider and range_slider are found but tvFrom is not, id is R.id.tvFrom
    // at the exception.
    int id;
    missingId: {
      // Here lyConstraint is the root itself, cast to LinearLayout; any other root type throws
      // ClassCastException.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.lyRange_slider;
      LinearLayout lyRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (lyRangeSlider == null) {
        break missingId;
      }

      // range_slider must resolve to a RangeSlider; the lookup's result is assigned to that type.
      id = R.id.range_slider;
      RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.tvFrom;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tvTo;
      TextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null views.
      return new ViewRowCrudRangeSliderBinding((LinearLayout) rootView, lyConstraint, lyRangeSlider,
          rangeSlider, tvFrom, tvTo);
    }
    // Runs only after a break, turning the remembered id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
