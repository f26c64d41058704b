/*
 * Binds view_row_icon: a LinearLayout root, also exposed as lyHeaderButton, holding a badge
 * container, a CheckBox, an inner ConstraintLayout and two count TextViews. bind checks badge,
 * cbHeaderButton, lyIconButton, tvBadgeCount and tvCount in that order. The first absent one ends
 * the labeled block, and its resource name is thrown in a NullPointerException. A fully bound
 * instance has every field non-null.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout badge;

  @NonNull
  public final CheckBox cbHeaderButton;

  /**
   * Same object as rootView; bind casts the root into both.
   */
  @NonNull
  public final LinearLayout lyHeaderButton;

  @NonNull
  public final ConstraintLayout lyIconButton;

  @NonNull
  public final TextView tvBadgeCount;

  @NonNull
  public final TextView tvCount;

  private ViewRowIconBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout badge,
      @NonNull CheckBox cbHeaderButton, @NonNull LinearLayout lyHeaderButton,
      @NonNull ConstraintLayout lyIconButton, @NonNull TextView tvBadgeCount,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.badge = badge;
    this.cbHeaderButton = cbHeaderButton;
    this.lyHeaderButton = lyHeaderButton;
    this.lyIconButton = lyIconButton;
    this.tvBadgeCount = tvBadgeCount;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are taken from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowIconBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.badge;
      // Here badge is a LinearLayout child. A view with this id but of another type fails the
      // assignment with ClassCastException rather than breaking out.
      LinearLayout badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.cbHeaderButton;
      CheckBox cbHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderButton == null) {
        break missingId;
      }

      // The lyHeaderButton id is on the root, so it is handled by a cast between lookups. This
      // step leaves id at R.id.cbHeaderButton until the next one sets it.
      LinearLayout lyHeaderButton = (LinearLayout) rootView;

      id = R.id.lyIconButton;
      ConstraintLayout lyIconButton = ViewBindings.findChildViewById(rootView, id);
      if (lyIconButton == null) {
        break missingId;
      }

      id = R.id.tvBadgeCount;
      TextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeCount == null) {
        break missingId;
      }

      id = R.id.tvCount;
      // Last lookup: with every earlier view present and tvCount absent, id is R.id.tvCount and
      // the message ends with its resource name.
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The root is cast again for the root field, matching lyHeaderButton.
      return new ViewRowIconBinding((LinearLayout) rootView, badge, cbHeaderButton, lyHeaderButton,
          lyIconButton, tvBadgeCount, tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
