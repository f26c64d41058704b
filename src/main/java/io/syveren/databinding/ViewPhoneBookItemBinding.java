/*
 * Binds the view_phone_book_item layout: a profile image, name and phone text, a CheckBox and a
 * RadioButton, plus an inner ConstraintLayout. bind checks six child ids in a fixed order and
 * builds the holder only when all six resolve; otherwise it throws, naming the first missing id.
 * The root ConstraintLayout is exposed twice, through getRoot() and through lyConstraint.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewPhoneBookItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final ImageView ivProfile;

  /**
   * A child container found by id, unlike lyConstraint, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout lyCheck;

  /**
   * Filled by casting the root, so any change to this view also changes getRoot().
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RadioButton rbCheck;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhoneNumber;

  private ViewPhoneBookItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbCheck,
      @NonNull ImageView ivProfile, @NonNull ConstraintLayout lyCheck,
      @NonNull ConstraintLayout lyConstraint, @NonNull RadioButton rbCheck,
      @NonNull TextView tvName, @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.ivProfile = ivProfile;
    this.lyCheck = lyCheck;
    this.lyConstraint = lyConstraint;
    this.rbCheck = rbCheck;
    this.tvName = tvName;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhoneBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhoneBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attachToParent true calls parent.addView, so that combination needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_phone_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhoneBookItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cbCheck, ivProfile, lyCheck, rbCheck, tvName, tvPhoneNumber. If the row had no
    // CheckBox and no name text, the error would name cbCheck, because id is overwritten only just
    // before each search.
    missingId: {
      id = R.id.cbCheck;
      // The lookup result is assigned without a checked cast, so a view with this id but of
      // another widget type fails here with ClassCastException.
      CheckBox cbCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.lyCheck;
      ConstraintLayout lyCheck = ViewBindings.findChildViewById(rootView, id);
      if (lyCheck == null) {
        break missingId;
      }

      // No lookup and no null check: the root is reused, and the cast requires the inflated root
      // to be a ConstraintLayout.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rbCheck;
      RadioButton rbCheck = ViewBindings.findChildViewById(rootView, id);
      if (rbCheck == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      return new ViewPhoneBookItemBinding((ConstraintLayout) rootView, cbCheck, ivProfile, lyCheck,
          lyConstraint, rbCheck, tvName, tvPhoneNumber);
    }
    // Only reached by a break, so id here is always the id of a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
