/*
 * Wraps the playback speed rate bottom sheet layout: a Material Slider and two text views under a
 * ConstraintLayout root, which is also exposed as lyConstraint. bind casts the root, then finds
 * slider, tvFrom and tvTo in that order. The instance is built only when all three exist, and the
 * first absent id ends the build with a NullPointerException naming it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.slider.Slider;

import io.syveren.R;

/**
 * Holds typed references to the views of dialog_ohmy_bottom_sheet_music_speed_rate, rooted at a ConstraintLayout.
 */
public final class DialogOhmyBottomSheetMusicSpeedRateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvTo;

  private DialogOhmyBottomSheetMusicSpeedRateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull Slider slider, @NonNull TextView tvFrom,
      @NonNull TextView tvTo) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.slider = slider;
    this.tvFrom = tvFrom;
    this.tvTo = tvTo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOhmyBottomSheetMusicSpeedRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOhmyBottomSheetMusicSpeedRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. The parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_ohmy_bottom_sheet_music_speed_rate, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOhmyBottomSheetMusicSpeedRateBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root of another type throws ClassCastException before any lookup
    // runs.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
    missingId: {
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

      return new DialogOhmyBottomSheetMusicSpeedRateBinding((ConstraintLayout) rootView,
          lyConstraint, slider, tvFrom, tvTo);
    }
    // id names whichever of slider, tvFrom or tvTo was absent first. A missing slider is reported
    // even if tvTo is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
