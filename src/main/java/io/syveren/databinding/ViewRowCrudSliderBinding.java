/*
 * Binds a single-value slider row: a LinearLayout root holding a nested LinearLayout, a Material
 * Slider and the tvFrom and tvTo text views. Both inflate overloads inflate the layout and route
 * the root to bind. Bind resolves the four children in a fixed order and throws on the first one
 * it cannot find. It names that view's resource in a NullPointerException, so every field of a
 * returned binding is set.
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

import com.google.android.material.slider.Slider;

import io.syveren.R;

public final class ViewRowCrudSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final LinearLayout lySlider;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvTo;

  private ViewRowCrudSliderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull LinearLayout lySlider, @NonNull Slider slider,
      @NonNull TextView tvFrom, @NonNull TextView tvTo) {
    // Bind passes the root as both rootView and lyConstraint, so they are one object.
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.lySlider = lySlider;
    this.slider = slider;
    this.tvFrom = tvFrom;
    this.tvTo = tvTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the root gets no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params. addView below does the attaching and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_crud_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudSliderBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so on a break it names the missing child. Example: lySlider
    // and slider found but tvFrom absent leaves id as R.id.tvFrom.
    int id;
    missingId: {
      // lyConstraint is the root itself; a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.lySlider;
      LinearLayout lySlider = ViewBindings.findChildViewById(rootView, id);
      if (lySlider == null) {
        break missingId;
      }

      // The view with id slider must be a Slider, matching the declared type of the field.
      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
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

      // Reached only after all four lookups succeed.
      return new ViewRowCrudSliderBinding((LinearLayout) rootView, lyConstraint, lySlider, slider,
          tvFrom, tvTo);
    }
    // Runs only after a break, naming the failed lookup's resource in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
