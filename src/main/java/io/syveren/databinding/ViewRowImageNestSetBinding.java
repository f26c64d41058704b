/*
 * Wraps the view_row_image_nest_set layout in a view binding. Either inflate variant builds the
 * view tree and hands it to bind, which looks up each required child by id and stores the views in
 * final fields. The root LinearLayout is exposed both through getRoot and as lyImageSet, so those
 * two refer to the same object. Binding fails with a NullPointerException naming the first id that
 * was not found.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowImageNestSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyImageSet;

  @NonNull
  public final ConstraintLayout lyListImage;

  @NonNull
  public final RecyclerView rvListImage;

  @NonNull
  public final TextView tvCount;

  private ViewRowImageNestSetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyImageSet, @NonNull ConstraintLayout lyListImage,
      @NonNull RecyclerView rvListImage, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.lyImageSet = lyImageSet;
    this.lyListImage = lyListImage;
    this.rvListImage = rvListImage;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowImageNestSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowImageNestSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, because attachToRoot is false, so parent only supplies
    // layout parameters. Attaching is done separately below, and passing attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_row_image_nest_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowImageNestSetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out while id still holds the id that was
    // searched. The message below therefore names the first missing view, checked in the order
    // lyListImage, rvListImage, tvCount.
    missingId: {
      // The root is cast, not looked up, and a root of another type throws ClassCastException
      // here.
      LinearLayout lyImageSet = (LinearLayout) rootView;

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

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ViewRowImageNestSetBinding((LinearLayout) rootView, lyImageSet, lyListImage,
          rvListImage, tvCount);
    }
    // getResourceName turns the int id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
