/*
 * Holds typed references to the views of the view_row_dry_link_user_info layout, so callers reach
 * them without repeated lookups. Either inflate overload inflates that layout and passes the root
 * to bind. bind also works on a root inflated elsewhere: it looks up each required child by id in
 * a fixed order and builds the holder. The first child not found stops the lookup, and its
 * resource name goes into a NullPointerException, so a partly bound object is never returned.
 * Every field is final and is set once in the private constructor.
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

public final class ViewRowDryLinkUserInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as lyConstraint, because bind casts the root into
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView26;

  @NonNull
  public final ImageView imageView27;

  @NonNull
  public final ImageView imageView28;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Not a looked-up child: bind sets this to the root view itself.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyInstarLink;

  @NonNull
  public final ConstraintLayout lyOtherSnsLink;

  @NonNull
  public final ConstraintLayout lySns;

  @NonNull
  public final ConstraintLayout lyYoutubeLink;

  @NonNull
  public final TextView textView100;

  @NonNull
  public final TextView textView101;

  @NonNull
  public final TextView textView106;

  @NonNull
  public final TextView textView108;

  @NonNull
  public final TextView textView99;

  @NonNull
  public final TextView tvHoliday;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private ViewRowDryLinkUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView26, @NonNull ImageView imageView27,
      @NonNull ImageView imageView28, @NonNull ImageView ivProfile,
      @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lyInstarLink,
      @NonNull ConstraintLayout lyOtherSnsLink, @NonNull ConstraintLayout lySns,
      @NonNull ConstraintLayout lyYoutubeLink, @NonNull TextView textView100,
      @NonNull TextView textView101, @NonNull TextView textView106, @NonNull TextView textView108,
      @NonNull TextView textView99, @NonNull TextView tvHoliday, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.imageView26 = imageView26;
    this.imageView27 = imageView27;
    this.imageView28 = imageView28;
    this.ivProfile = ivProfile;
    this.lyConstraint = lyConstraint;
    this.lyInstarLink = lyInstarLink;
    this.lyOtherSnsLink = lyOtherSnsLink;
    this.lySns = lySns;
    this.lyYoutubeLink = lyYoutubeLink;
    this.textView100 = textView100;
    this.textView101 = textView101;
    this.textView106 = textView106;
    this.textView108 = textView108;
    this.textView99 = textView99;
    this.tvHoliday = tvHoliday;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowDryLinkUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowDryLinkUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params. Attaching
    // inside inflate would make it return the parent instead of the row root, and bind would then
    // cast the wrong view.
    View root = inflater.inflate(R.layout.view_row_dry_link_user_info, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowDryLinkUserInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each step stores the id before its lookup, so after a break id holds the one that failed.
    // For example, if imageView27 is absent, imageView26 was found, id is R.id.imageView27, and
    // every later lookup is skipped.
    missingId: {
      id = R.id.imageView26;
      // findChildViewById searches below rootView, not the root itself. A view with this id but of
      // another type fails the assignment with ClassCastException instead of breaking out.
      ImageView imageView26 = ViewBindings.findChildViewById(rootView, id);
      if (imageView26 == null) {
        break missingId;
      }

      id = R.id.imageView27;
      ImageView imageView27 = ViewBindings.findChildViewById(rootView, id);
      if (imageView27 == null) {
        break missingId;
      }

      id = R.id.imageView28;
      ImageView imageView28 = ViewBindings.findChildViewById(rootView, id);
      if (imageView28 == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // The root carries the lyConstraint id, so it is cast rather than looked up. A root that is
      // not a ConstraintLayout throws ClassCastException here, and id is left unchanged.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyInstarLink;
      ConstraintLayout lyInstarLink = ViewBindings.findChildViewById(rootView, id);
      if (lyInstarLink == null) {
        break missingId;
      }

      id = R.id.lyOtherSnsLink;
      ConstraintLayout lyOtherSnsLink = ViewBindings.findChildViewById(rootView, id);
      if (lyOtherSnsLink == null) {
        break missingId;
      }

      id = R.id.lySns;
      ConstraintLayout lySns = ViewBindings.findChildViewById(rootView, id);
      if (lySns == null) {
        break missingId;
      }

      id = R.id.lyYoutubeLink;
      ConstraintLayout lyYoutubeLink = ViewBindings.findChildViewById(rootView, id);
      if (lyYoutubeLink == null) {
        break missingId;
      }

      id = R.id.textView100;
      TextView textView100 = ViewBindings.findChildViewById(rootView, id);
      if (textView100 == null) {
        break missingId;
      }

      id = R.id.textView101;
      TextView textView101 = ViewBindings.findChildViewById(rootView, id);
      if (textView101 == null) {
        break missingId;
      }

      id = R.id.textView106;
      TextView textView106 = ViewBindings.findChildViewById(rootView, id);
      if (textView106 == null) {
        break missingId;
      }

      id = R.id.textView108;
      TextView textView108 = ViewBindings.findChildViewById(rootView, id);
      if (textView108 == null) {
        break missingId;
      }

      id = R.id.textView99;
      TextView textView99 = ViewBindings.findChildViewById(rootView, id);
      if (textView99 == null) {
        break missingId;
      }

      id = R.id.tvHoliday;
      TextView tvHoliday = ViewBindings.findChildViewById(rootView, id);
      if (tvHoliday == null) {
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

      // Reached only when all sixteen lookups succeeded. rootView is cast again for the root
      // field, so rootView and lyConstraint are the same object.
      return new ViewRowDryLinkUserInfoBinding((ConstraintLayout) rootView, imageView26, imageView27,
          imageView28, ivProfile, lyConstraint, lyInstarLink, lyOtherSnsLink, lySns, lyYoutubeLink,
          textView100, textView101, textView106, textView108, textView99, tvHoliday, tvName,
          tvTime);
    }
    // getResourceName returns package:type/entry. For example, a missing tvName gives "Missing
    // required view with ID: io.syveren:id/tvName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
