/*
 * Wraps the view_radio layout, a ConstraintLayout root with a RadioButton and a title TextView.
 * bind requires both children and throws otherwise, and both inflate methods delegate to bind.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton rbItem;

  @NonNull
  public final TextView tvTitle;

  private ViewRadioBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton rbItem,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rbItem = rbItem;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and lacks LayoutParams from its layout_ attributes
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding to the parent is done here by addView, not by the inflater, so bind always receives
    // the inflated root.
    View root = inflater.inflate(R.layout.view_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRadioBinding bind(@NonNull View rootView) {
    int id;
    // rbItem is searched first, so if both children are missing the exception names rbItem.
    missingId: {
      id = R.id.rbItem;
      RadioButton rbItem = ViewBindings.findChildViewById(rootView, id);
      if (rbItem == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only now, so a root of the wrong type throws ClassCastException after
      // both lookups have succeeded.
      return new ViewRadioBinding((ConstraintLayout) rootView, rbItem, tvTitle);
    }
    // id here is the one set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
