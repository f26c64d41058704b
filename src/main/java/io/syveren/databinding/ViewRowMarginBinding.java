/*
 * Binds the view_row_margin layout, a LinearLayout root that holds one required child view. bind
 * needs only a single lookup, and the root doubles as lyConstraint. inflate always routes through
 * bind, so both creation paths run the same check.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowMarginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final View viewMargin;

  private ViewRowMarginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyConstraint,
      @NonNull View viewMargin) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.viewMargin = viewMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowMarginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowMarginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only lends layout parameters, and addView attaches the
    // view when requested.
    View root = inflater.inflate(R.layout.view_row_margin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowMarginBinding bind(@NonNull View rootView) {
    // The cast comes before the labeled block, so a root that is not a LinearLayout throws
    // ClassCastException before viewMargin is searched.
    LinearLayout lyConstraint = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.viewMargin;
      View viewMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewMargin == null) {
        break missingId;
      }

      return new ViewRowMarginBinding((LinearLayout) rootView, lyConstraint, viewMargin);
    }
    // Only viewMargin can be missing here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
