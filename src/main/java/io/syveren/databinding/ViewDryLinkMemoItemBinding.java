/*
 * Wraps the view_dry_link_memo_item layout, exposing two ImageViews and three TextViews as
 * non-null fields. Callers reach it through inflate, which inflates the layout and forwards the
 * root to bind, or call bind directly on an existing tree. bind checks ivMore, ivProfile, tvDate,
 * tvDesc and tvName in that order; the first one not found aborts binding with a
 * NullPointerException that names it.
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
 * Holds typed references to the views of view_dry_link_memo_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkMemoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so the only way to obtain an instance is through bind, which ensures every argument
   * is non-null.
   */
  private ViewDryLinkMemoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMore,
      @NonNull ImageView ivProfile, @NonNull TextView tvDate, @NonNull TextView tvDesc,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkMemoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkMemoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters but is not attached to here; attachment, when requested,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.view_dry_link_memo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkMemoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivMore;
      // findChildViewById is generic, so if the view with this ID is not an ImageView the
      // assignment throws ClassCastException rather than yielding null.
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new ViewDryLinkMemoItemBinding((ConstraintLayout) rootView, ivMore, ivProfile, tvDate,
          tvDesc, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking tvDesc arrives here with id = R.id.tvDesc, so the message is the prefix
    // followed by that ID's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
