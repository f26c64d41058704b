/*
 * Wraps view_calendar_event_text, exposing a ConstraintLayout and a TextView found under the root
 * ConstraintLayout as typed fields. inflate builds the tree and defers to bind, which checks both
 * IDs in order and either returns the binding or throws naming the first missing one.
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

/**
 * Holds typed references to the views of view_calendar_event_text, rooted at a ConstraintLayout.
 */
public final class ViewCalendarEventTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by ID below the root, so it is a descendant separate from the root itself. This differs
   * from the lyConstraint fields elsewhere in this package, which are filled by casting the root.
   */
  @NonNull
  public final ConstraintLayout lyConstraintLayout;

  @NonNull
  public final TextView textView51;

  private ViewCalendarEventTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraintLayout, @NonNull TextView textView51) {
    this.rootView = rootView;
    this.lyConstraintLayout = lyConstraintLayout;
    this.textView51 = textView51;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarEventTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarEventTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_calendar_event_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarEventTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lyConstraintLayout;
      // If lyConstraintLayout is absent, the error reports it even when textView51 is also
      // missing, since the block is left at the first null.
      ConstraintLayout lyConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraintLayout == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      return new ViewCalendarEventTextBinding((ConstraintLayout) rootView, lyConstraintLayout,
          textView51);
    }
    // Reached only through a break. getResourceName turns the int ID into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
