/*
 * Binds the view_dry_link_user_review layout. Its root ConstraintLayout also serves as the
 * lyConstraint field, alongside an image, an inner item layout, a RecyclerView and three text
 * views. inflate builds the tree, and bind resolves each child by id in declaration order. Any
 * missing child ends in a NullPointerException that carries its resource name. Nothing is kept
 * beyond the final fields, which the private constructor sets once.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewDryLinkUserReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  /**
   * Same object as rootView, so getRoot() and lyConstraint are interchangeable, and changing the
   * properties of one changes the other.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyItem;

  /**
   * Only the RecyclerView instance is held here, and nothing in this class sets its adapter or
   * layout manager.
   */
  @NonNull
  public final RecyclerView rvTag;

  @NonNull
  public final TextView textView171;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCount;

  private ViewDryLinkUserReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImage, @NonNull ConstraintLayout lyConstraint,
      @NonNull ConstraintLayout lyItem, @NonNull RecyclerView rvTag,
      @NonNull TextView textView171, @NonNull TextView tvComment, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.lyConstraint = lyConstraint;
    this.lyItem = lyItem;
    this.rvTag = rvTag;
    this.textView171 = textView171;
    this.tvComment = tvComment;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkUserReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkUserReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. With attachToParent true and parent null,
    // addView is reached on a null reference.
    View root = inflater.inflate(R.layout.view_dry_link_user_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkUserReviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root itself is used for lyConstraint, so no lookup is done and no null check can fail
      // here. id still holds R.id.ivImage, but it is overwritten before the next possible break.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyItem;
      ConstraintLayout lyItem = ViewBindings.findChildViewById(rootView, id);
      if (lyItem == null) {
        break missingId;
      }

      id = R.id.rvTag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      id = R.id.textView171;
      TextView textView171 = ViewBindings.findChildViewById(rootView, id);
      if (textView171 == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ViewDryLinkUserReviewBinding((ConstraintLayout) rootView, ivImage, lyConstraint,
          lyItem, rvTag, textView171, tvComment, tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
