/*
 * Provides one ImageView and four TextViews from the view_dry_link_my_dry_item layout through a
 * single holder. inflate produces the view tree and passes its root to bind, which resolves
 * ivProfile, tvComplete, tvDate, tvName and tvTime in turn. The holder is built only after all
 * five are found; otherwise a NullPointerException reports the first ID that was missing, and
 * views after it are not looked up.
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
 * Holds typed references to the views of view_dry_link_my_dry_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkMyDryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Each argument becomes a public final field, so the references cannot be reassigned after bind
   * returns.
   */
  private ViewDryLinkMyDryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProfile, @NonNull TextView tvComplete, @NonNull TextView tvDate,
      @NonNull TextView tvName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
    this.tvComplete = tvComplete;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkMyDryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The resulting root has no layout parameters from a parent and is not attached to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkMyDryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dry_link_my_dry_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkMyDryItemBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so the error path after it can read the last ID
    // tried.
    int id;
    missingId: {
      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.tvComplete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Only reached when none of the five checks broke out, so every argument here is non-null.
      return new ViewDryLinkMyDryItemBinding((ConstraintLayout) rootView, ivProfile, tvComplete,
          tvDate, tvName, tvTime);
    }
    // With tvName missing, id is R.id.tvName here; getResourceName turns that int into its
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
