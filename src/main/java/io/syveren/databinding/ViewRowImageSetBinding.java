/*
 * Binds the view_row_image_set layout. inflate builds the tree from the layout resource and bind
 * resolves eight required views: seven by id lookup under the root, and lyImageSet as the root
 * LinearLayout itself. The fields are final and set once in the private constructor, so callers
 * get instances only through inflate or bind. A missing id makes bind throw a NullPointerException
 * carrying that id's resource name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

public final class ViewRowImageSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyImageSet;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final ConstraintLayout lyListImage;

  @NonNull
  public final RecyclerView rvListImage;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final ViewPager2 vpImageSet;

  private ViewRowImageSetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivImageSet,
      @NonNull ConstraintLayout lyConstraint, @NonNull LinearLayout lyImageSet,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull ConstraintLayout lyListImage,
      @NonNull RecyclerView rvListImage, @NonNull TextView tvImageSetCnt,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.ivImageSet = ivImageSet;
    this.lyConstraint = lyConstraint;
    this.lyImageSet = lyImageSet;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyListImage = lyListImage;
    this.rvListImage = rvListImage;
    this.tvImageSetCnt = tvImageSetCnt;
    this.vpImageSet = vpImageSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowImageSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowImageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent, if given, only supplies layout parameters for the root.
    // Attaching happens through addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_image_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowImageSetBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in field order: ivImageSet, lyConstraint, lyImageSetViewPager,
    // lyListImage, rvListImage, tvImageSetCnt, vpImageSet. id is updated before each lookup, so a
    // break leaves it on the first absent view. For example, a layout missing both tvImageSetCnt
    // and vpImageSet reports only tvImageSetCnt.
    missingId: {
      id = R.id.ivImageSet;
      // findChildViewById returns null instead of throwing when the id is absent, which the null
      // checks rely on.
      ImageView ivImageSet = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSet == null) {
        break missingId;
      }

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      // lyImageSet is the root itself. If the root is not a LinearLayout, this cast throws
      // ClassCastException after the first two lookups have already succeeded.
      LinearLayout lyImageSet = (LinearLayout) rootView;

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      id = R.id.lyListImage;
      ConstraintLayout lyListImage = ViewBindings.findChildViewById(rootView, id);
      if (lyListImage == null) {
        break missingId;
      }

      id = R.id.rvListImage;
      RecyclerView rvListImage = ViewBindings.findChildViewById(rootView, id);
      if (rvListImage == null) {
        break missingId;
      }

      id = R.id.tvImageSetCnt;
      TextView tvImageSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSetCnt == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, and both casts yield the same
      // object, so getRoot() == lyImageSet.
      return new ViewRowImageSetBinding((LinearLayout) rootView, ivImageSet, lyConstraint,
          lyImageSet, lyImageSetViewPager, lyListImage, rvListImage, tvImageSetCnt, vpImageSet);
    }
    // Reached only through a break, and getResourceName turns the int id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
