/*
 * Binds the view_ref_item layout, whose ConstraintLayout root is exposed both through getRoot and
 * as lyRefItem, alongside a text view and a view named view4. Both inflate overloads funnel into
 * bind, which checks the two children and throws if either id is absent.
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

import io.syveren.R;

public final class ViewRefItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyRefItem;

  @NonNull
  public final TextView tvRefItem;

  @NonNull
  public final View view4;

  private ViewRefItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyRefItem, @NonNull TextView tvRefItem, @NonNull View view4) {
    this.rootView = rootView;
    this.lyRefItem = lyRefItem;
    this.tvRefItem = tvRefItem;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRefItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRefItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually only when asked; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_ref_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRefItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout lyRefItem = (ConstraintLayout) rootView;

      id = R.id.tvRefItem;
      TextView tvRefItem = ViewBindings.findChildViewById(rootView, id);
      if (tvRefItem == null) {
        break missingId;
      }

      id = R.id.view4;
      // Looked up as a plain View, so any widget type with this id satisfies the check.
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      return new ViewRefItemBinding((ConstraintLayout) rootView, lyRefItem, tvRefItem, view4);
    }
    // id still holds the last id assigned before the break, so the message names the first missing
    // child, with tvRefItem checked before view4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
