/*
 * Wraps the view_qna layout: three TextViews for title, status and creation date, and a plain
 * View, under a ConstraintLayout root. Both inflate overloads delegate to bind, and bind succeeds
 * only when all four children are found.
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

public final class ViewQnaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Held as plain View, so bind accepts any widget type carrying this id.
   */
  @NonNull
  public final View view6;

  private ViewQnaBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCreateDate,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle, @NonNull View view6) {
    this.rootView = rootView;
    this.tvCreateDate = tvCreateDate;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.view6 = view6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQnaBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQnaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is handled below with addView rather than by the inflater, so a true value
    // with a null parent fails at that call.
    View root = inflater.inflate(R.layout.view_qna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQnaBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked as tvCreateDate, tvStatus, tvTitle, view6. The first null breaks out
    // with id still naming that child, so the later ones are not searched.
    missingId: {
      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout throws ClassCastException
      // only after all four lookups pass.
      return new ViewQnaBinding((ConstraintLayout) rootView, tvCreateDate, tvStatus, tvTitle,
          view6);
    }
    // Reached only through a break, with id set to the child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
