/*
 * Binds the views of a header button layout whose root is a LinearLayout: a checkbox, an icon
 * container, a badge with its count text, and a second count text. The inflate overloads inflate
 * the layout resource and defer to bind. bind fetches five children in field order, reuses the
 * root for lyHeaderButton, and either returns a binding with no null fields or throws naming the
 * first absent id. The fields are final, so a binding stays tied to the views it was built from.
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

public final class ViewHeaderButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout badge;

  @NonNull
  public final CheckBox cbHeaderButton;

  /**
   * Same instance as rootView; the root is cast rather than found by id.
   */
  @NonNull
  public final LinearLayout lyHeaderButton;

  @NonNull
  public final ConstraintLayout lyIconButton;

  @NonNull
  public final TextView tvBadgeCount;

  @NonNull
  public final TextView tvCount;

  private ViewHeaderButtonBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout badge,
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
  public static ViewHeaderButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the addView below, so the parent only shapes layout params; with
    // attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.view_header_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.badge;
      LinearLayout badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.cbHeaderButton;
      CheckBox cbHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderButton == null) {
        break missingId;
      }

      // The root's own id is never searched for, so this is just the cast root. A root that is not
      // a LinearLayout makes the cast throw ClassCastException before any later lookup runs.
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
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ViewHeaderButtonBinding((LinearLayout) rootView, badge, cbHeaderButton,
          lyHeaderButton, lyIconButton, tvBadgeCount, tvCount);
    }
    // Turns the numeric id left by the failed lookup into its package:type/entry resource name for
    // the message. For example, if badge is found but cbHeaderButton is not, id still holds
    // R.id.cbHeaderButton here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
