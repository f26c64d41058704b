/*
 * Gives typed access to the views of the activity_image_zoom layout, so callers need not look each
 * one up again. Both inflate overloads end in bind. bind looks up six child views by id in a fixed
 * order, casts the root to ConstraintLayout and hands everything to the private constructor.
 * Because that constructor is reachable only through bind and every field is final, each instance
 * holds all six views. The first child that cannot be found stops the lookups and is reported as a
 * NullPointerException naming its id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;

import io.syveren.R;

public final class ActivityImageZoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final ViewPager2 vpImageSet;

  private ActivityImageZoomBinding(@NonNull ConstraintLayout rootView, @NonNull PhotoView imageView,
      @NonNull ImageView ivClose, @NonNull ImageView ivDownload,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull TextView tvImageSetCnt,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.ivClose = ivClose;
    this.ivDownload = ivDownload;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.tvImageSetCnt = tvImageSetCnt;
    this.vpImageSet = vpImageSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageZoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout parameters.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_image_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageZoomBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.imageView;
      // The generic result is cast to PhotoView on assignment. A view with this id but of another
      // class therefore throws ClassCastException rather than breaking out of the block.
      PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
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

      // This cast holds only if the layout's top element is a ConstraintLayout; any other root
      // throws ClassCastException here.
      return new ActivityImageZoomBinding((ConstraintLayout) rootView, imageView, ivClose,
          ivDownload, lyImageSetViewPager, tvImageSetCnt, vpImageSet);
    }
    // Example: imageView is found but ivClose is not. id still holds R.id.ivClose, getResourceName
    // gives a name of the form package:id/ivClose, and the message ends with it. ivDownload and
    // the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
