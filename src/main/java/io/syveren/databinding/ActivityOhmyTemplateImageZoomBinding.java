/*
 * Finds the views of R.layout.activity_ohmy_template_image_zoom: a PhotoView, a close icon, and a
 * ViewPager2 with its container and counter text. It stores them in final fields. Either inflate
 * overload inflates the layout and passes the root to bind. bind looks up the five children by id
 * in alphabetical order of id name and throws, naming the first one missing, before any binding is
 * built.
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

public final class ActivityOhmyTemplateImageZoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * PhotoView comes from the PhotoView library and extends ImageView. bind expects the view under
   * R.id.imageView to be of this type.
   */
  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final ViewPager2 vpImageSet;

  /**
   * Reached only from bind, after all five lookups succeed.
   */
  private ActivityOhmyTemplateImageZoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull PhotoView imageView, @NonNull ImageView ivClose,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull TextView tvImageSetCnt,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.ivClose = ivClose;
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
  public static ActivityOhmyTemplateImageZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyTemplateImageZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent provide layout params. Adding the view to
    // the parent is left to the check below, which requires a parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ohmy_template_image_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout for the cast in the return. A missing child is reported
   * first, since the cast only runs after every lookup.
   */
  @NonNull
  public static ActivityOhmyTemplateImageZoomBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imageView;
      PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      // This is the only return path; falling out of the block means some lookup failed.
      return new ActivityOhmyTemplateImageZoomBinding((ConstraintLayout) rootView, imageView,
          ivClose, lyImageSetViewPager, tvImageSetCnt, vpImageSet);
    }
    // id holds the last value set before the break. For example, a missing ivClose yields a
    // message ending in its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
