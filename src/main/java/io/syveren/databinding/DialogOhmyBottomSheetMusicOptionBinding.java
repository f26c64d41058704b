/*
 * Wraps the music option bottom sheet layout: repeat and shuffle image views and two text views
 * under a ConstraintLayout root, which is also exposed as lyConstraint. Inflation leads into bind,
 * which casts the root first and then finds the four children in order. The instance is built only
 * when all four exist. The first absent id ends the build with a NullPointerException naming it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of dialog_ohmy_bottom_sheet_music_option, rooted at a ConstraintLayout.
 */
public final class DialogOhmyBottomSheetMusicOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView exoRepeatToggle;

  @NonNull
  public final ImageView exoShuffle;

  /**
   * Same object as rootView, because bind stores the cast root in both fields.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView textView55;

  private DialogOhmyBottomSheetMusicOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView exoRepeatToggle, @NonNull ImageView exoShuffle,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView textView54,
      @NonNull TextView textView55) {
    this.rootView = rootView;
    this.exoRepeatToggle = exoRepeatToggle;
    this.exoShuffle = exoShuffle;
    this.lyConstraint = lyConstraint;
    this.textView54 = textView54;
    this.textView55 = textView55;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOhmyBottomSheetMusicOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOhmyBottomSheetMusicOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. bind gets the layout root because attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_ohmy_bottom_sheet_music_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOhmyBottomSheetMusicOptionBinding bind(@NonNull View rootView) {
    // The cast comes before the lookups, so a root of another type throws ClassCastException
    // before any missing child is detected.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
    // Each lookup stores its id first, so breaking out of this block leaves id on the view that
    // failed.
    missingId: {
      id = R.id.exoRepeatToggle;
      ImageView exoRepeatToggle = ViewBindings.findChildViewById(rootView, id);
      if (exoRepeatToggle == null) {
        break missingId;
      }

      id = R.id.exoShuffle;
      ImageView exoShuffle = ViewBindings.findChildViewById(rootView, id);
      if (exoShuffle == null) {
        break missingId;
      }

      id = R.id.textView54;
      TextView textView54 = ViewBindings.findChildViewById(rootView, id);
      if (textView54 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      return new DialogOhmyBottomSheetMusicOptionBinding((ConstraintLayout) rootView,
          exoRepeatToggle, exoShuffle, lyConstraint, textView54, textView55);
    }
    // getResourceName turns the numeric id into its resource name. For example, with exoShuffle
    // and textView55 both absent, the message names only exoShuffle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
